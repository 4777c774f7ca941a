/*
 * Lists property types, one row per relation between a property type and the entity types it is
 * assigned to. The rows are sorted by the relations' natural order in the constructor. Five of the
 * columns read from the property type. Column 3 formats the related entity type codes with
 * CollectionUtils.abbreviate, marking mandatory ones with an asterisk. That column's name is built
 * from the entity kind label: as given with a space in pretty mode, upper-cased with an underscore
 * in code mode. The class is not final, and getColumnCount, getColumnName, getColumnClass and
 * getValueAt can be overridden by subclasses.
 */
package ch.torrivo.cisd.lims.client.model;

import ch.torrivo.cisd.common.collections.CollectionStyle;
import ch.torrivo.cisd.common.collections.CollectionUtils;
import ch.torrivo.cisd.common.collections.IToStringConverter;
import ch.torrivo.cisd.lims.base.EntityTypeMandatorilyRelation;
import ch.torrivo.cisd.lims.base.FieldName;
import ch.torrivo.cisd.lims.base.Person;
import ch.torrivo.cisd.lims.base.PropertyTypeEntityTypeRelation;
import ch.torrivo.cisd.lims.base.properties.PropertyType;

import java.util.Arrays;
import java.util.Date;

import org.apache.commons.lang.StringUtils;

/**
 * BasicEntity property types table model. This is actually a base class, so for particular
 * bioentities a derived model can be implemented with columns appropriate for particular
 * bioentities.
 * 
 */
public class PropertyRelationTableModel extends ModalTableModel
{
    /**
     * Renders one entity type relation as its type code, with a trailing * when the relation is
     * mandatory; a mandatory type with code PLATE becomes PLATE*.
     */
    static final class EntityTypeMandatorilyRelationConverter implements
            IToStringConverter<EntityTypeMandatorilyRelation>
    {
        @Override
        public final String toString(final EntityTypeMandatorilyRelation entityTypeRelation)
        {
            final String code = entityTypeRelation.getEntityType().getCode();
            if (entityTypeRelation.isMandatory())
            {
                return code + "*";
            } else
            {
                return code;
            }
        }
    }

    /**
     * Kind of entity named in the column 3 heading; used as given in pretty mode and upper-cased
     * in code mode.
     */
    private final String entityKindLabel;

    /**
     * Sorted in place by the constructor; protected so subclasses can read the rows.
     */
    protected final PropertyTypeEntityTypeRelation[] relations;

    public PropertyRelationTableModel(final PropertyTypeEntityTypeRelation[] relations,
            final String entityKindLabel, final boolean prettyMode)
    {
        super(prettyMode);

        this.relations = relations;
        this.entityKindLabel = entityKindLabel;
        // Sorts the caller's array in place, so the caller sees the new order too. This needs
        // mutually comparable elements, otherwise Arrays.sort throws ClassCastException, and a
        // null array throws NullPointerException.
        Arrays.sort(relations);
    }

    private final static String getRelations(final PropertyTypeEntityTypeRelation relation)
    {
        final EntityTypeMandatorilyRelation[] typeRelations = relation.getRelations();
        // A property with no entity type relations gets a null cell rather than an empty string.
        if (typeRelations.length < 1)
        {
            return null;
        }
        // Sorted before formatting so the listed codes follow the relations' natural order,
        // whatever their original order.
        Arrays.sort(typeRelations);
        return CollectionUtils.abbreviate(typeRelations, -1,
                new EntityTypeMandatorilyRelationConverter(), CollectionStyle.NO_BOUNDARY);
    }

    private final String entityTypesColumnName()
    {
        String label = entityKindLabel;
        String separator = " ";
        // Example: with label Sample, pretty mode gives "Sample " followed by the pretty TYPES
        // name, and code mode gives "SAMPLE_" followed by the code TYPES name.
        if (false == prettyMode)
        {
            label = StringUtils.upperCase(entityKindLabel);
            separator = "_";
        }
        return label + separator + FieldName.TYPES.getName(prettyMode);
    }

    //
    // AbstractTableModel
    //

    @Override
    public Class<?> getColumnClass(final int columnIndex)
    {
        switch (columnIndex)
        {
            case 4:
                return Person.class;
            case 5:
                return Date.class;
            default:
                return String.class;
        }
    }

    @Override
    public final String getHeader()
    {
        // The header is the same fixed text in both modes.
        return "Property Types";
    }

    @Override
    public final int getRowCount()
    {
        return relations.length;
    }

    @Override
    public int getColumnCount()
    {
        // A subclass that adds columns must also override getColumnName, getColumnClass and
        // getValueAt, which throw or fall back to String past index 5.
        return 6;
    }

    @Override
    public String getColumnName(final int columnIndex)
    {
        switch (columnIndex)
        {
            case 0:
                return FieldName.CODE.getName(prettyMode);
            case 1:
                return FieldName.LABEL.getName(prettyMode);
            case 2:
                return FieldName.DATA_TYPE.getName(prettyMode);
            case 3:
                return entityTypesColumnName();
            case 4:
                return FieldName.REGISTRATOR.getName(prettyMode);
            case 5:
                return FieldName.REGISTRATION_DATE.getName(prettyMode);
            default:
                throw new IllegalArgumentException("columnIndex '" + columnIndex
                        + "' not allowed.");
        }
    }

    @Override
    public Object getValueAt(final int rowIndex, final int columnIndex)
    {
        final PropertyTypeEntityTypeRelation relation = relations[rowIndex];
        final PropertyType property = relation.getProperty();
        switch (columnIndex)
        {
            case 0:
                return property.getCode();
            case 1:
                return property.getUserLabel();
            case 2:
                // Shows the data type, followed by the vocabulary code in parentheses when the
                // property type has one.
                return PropertiesDescriptor.getTypeDescription(property);
            case 3:
                return getRelations(relation);
            case 4:
                return property.getRegistrator();
            case 5:
                return property.getRegistrationDate();
            default:
                throw new IllegalArgumentException("columnIndex '" + columnIndex
                        + "' not allowed.");
        }
    }
}
