/*
 * Lists the property types attached to sample entity types and presents them as plate property
 * types. The superclass listing is fetched first. Then each relation's entity types are cut down
 * to those whose code matches a supported sample type code. By default every SampleTypeCode except
 * CONTROL_LAYOUT is supported, but the package-private constructor accepts another name and
 * another set of codes. A single shared instance is created lazily by getInstance, and the
 * validator built in the constructor is reused on every listing.
 */
package ch.torrivo.cisd.lims.client.commands;

import ch.torrivo.cisd.common.collections.FilteredList;
import ch.torrivo.cisd.common.collections.Validator;
import ch.torrivo.cisd.lims.base.EntityTypeMandatorilyRelation;
import ch.torrivo.cisd.lims.base.ILIMSService;
import ch.torrivo.cisd.lims.base.PropertyTypeEntityTypeRelation;
import ch.torrivo.cisd.lims.base.SampleTypeCode;
import ch.torrivo.cisd.lims.base.properties.EntityKind;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;

/**
 * The <i>list-plate-property-types</i> command lists all the property types attached to an entity
 * type of a plate.
 */
public class ListPlatePropertyTypesCommand extends AbstractListEntityPropertyTypesCommand
{
    private static final String NAME = "list-plate-property-types";

    private static ListPlatePropertyTypesCommand instance;

    /**
     * Decides which entity type relations survive the filtering; it is fixed at construction and
     * never replaced.
     */
    private final Validator<EntityTypeMandatorilyRelation> validator;

    private static final class EntityTypeRelationValidator implements
            Validator<EntityTypeMandatorilyRelation>
    {
        private final SampleTypeCode[] supportedSampleTypes;

        EntityTypeRelationValidator(final SampleTypeCode[] supportedSampleTypes)
        {
            this.supportedSampleTypes = supportedSampleTypes;
        }

        /**
         * Linear scan that returns true only when the entity type code equals the code of some
         * supported sample type; with an empty supported array every relation is rejected.
         */
        public final boolean isValid(final EntityTypeMandatorilyRelation object)
        {
            final String entityTypeCode = object.getEntityType().getCode();
            for (final SampleTypeCode sampleType : supportedSampleTypes)
            {
                if (entityTypeCode.equals(sampleType.getCode()))
                {
                    return true;
                }
            }
            return false;
        }
    }

    ListPlatePropertyTypesCommand()
    {
        // Uses the default command name together with every sample type code except
        // CONTROL_LAYOUT.
        this(NAME, getSupportedSampleTypes());
    }

    ListPlatePropertyTypesCommand(final String name, final SampleTypeCode... supportedSampleTypes)
    {
        super(name);
        validator = new EntityTypeRelationValidator(supportedSampleTypes);
    }

    private final static SampleTypeCode[] getSupportedSampleTypes()
    {
        // removeElement yields a copy of the enum values without CONTROL_LAYOUT and leaves the
        // array from values() untouched.
        return (SampleTypeCode[]) ArrayUtils.removeElement(SampleTypeCode.values(),
                SampleTypeCode.CONTROL_LAYOUT);
    }

    /** Converts the specified <var>objects</var> to a {@link List} of <var>T</var> objects. */
    private final static <T> List<T> createModifiableList(final T[] objects)
    {
        // Copying into an ArrayList gives a list that can grow and shrink, which the fixed-size
        // view from Arrays.asList alone does not.
        return new ArrayList<T>(Arrays.asList(objects));
    }

    public static synchronized ListPlatePropertyTypesCommand getInstance()
    {
        // Synchronized on the class, so concurrent first calls still create exactly one instance.
        if (instance == null)
        {
            instance = new ListPlatePropertyTypesCommand();
        }
        return instance;
    }

    @Override
    final PropertyTypeEntityTypeRelation[] listPropertyTypeRelations(final String sessionToken,
            final ILIMSService limsService, final EntityKind entityKind)
    {
        // Works on a copy of the superclass result, so the returned array is built fresh here.
        final List<PropertyTypeEntityTypeRelation> propertyTypeRelations =
                createModifiableList(super.listPropertyTypeRelations(sessionToken, limsService,
                        entityKind));
        // Each relation object is changed in place through setRelations, and none is removed from
        // the outer list, so a property type whose entity types are all filtered out stays in the
        // result with an empty relations array.
        for (final Iterator<PropertyTypeEntityTypeRelation> iterator =
                propertyTypeRelations.iterator(); iterator.hasNext();)
        {
            final PropertyTypeEntityTypeRelation propertyTypeEntityTypeRelation = iterator.next();
            // The relations are wrapped with the shared validator, then turned back into an array
            // and stored on the same relation object.
            final List<EntityTypeMandatorilyRelation> filteredList =
                    FilteredList.decorate(
                            createModifiableList(propertyTypeEntityTypeRelation.getRelations()),
                            validator);
            propertyTypeEntityTypeRelation.setRelations(filteredList
                    .toArray(EntityTypeMandatorilyRelation.EMPTY_ARRAY));
        }
        return propertyTypeRelations
                .toArray(PropertyTypeEntityTypeRelation.EMPTY_ARRAY);
    }

    @Override
    String getEntityKindLabel(final EntityKind entityKind)
    {
        // Returns the same label whatever entity kind is passed.
        return "Plate";
    }

    @Override
    final EntityKind getEntityKind()
    {
        // Plates are queried as samples, so the superclass listing asks the service for sample
        // property types.
        return EntityKind.SAMPLE;
    }

}
