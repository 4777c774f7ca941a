/*
 * Lists how property types are assigned to entity types of one kind. execute rejects positional
 * arguments, fetches the relations for the subclass's entity kind from the LIMS service, and
 * prints them as a table. The table is labelled with the capitalized kind label.
 * listPropertyTypeRelations, getEntityKindLabel and createTableModel are the separate steps
 * execute goes through, so subclasses in the package can override any one of them. In pretty mode
 * an empty result prints a message instead of a table.
 */
package ch.torrivo.cisd.lims.client.commands;

import ch.torrivo.cisd.common.exceptions.EnvironmentFailureException;
import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.common.utilities.StringUtilities;
import ch.torrivo.cisd.lims.base.ILIMSService;
import ch.torrivo.cisd.lims.base.PropertyTypeEntityTypeRelation;
import ch.torrivo.cisd.lims.base.properties.EntityKind;
import ch.torrivo.cisd.lims.client.model.PropertyRelationTableModel;
import ch.torrivo.cisd.lims.client.parameters.EmptyParameters;
import ch.torrivo.cisd.lims.client.parameters.OutputTypeParameters;

public abstract class AbstractListEntityPropertyTypesCommand extends AbstractCommandWithSessionToken
{
    /**
     * Filled with the capitalized entity kind label produced by getEntityKindLabel.
     */
    private static final String NO_ENTITY_PROPERTY_RELATION =
            "No property types found for %s";

    AbstractListEntityPropertyTypesCommand(String name)
    {
        super(name);
    }

    PropertyTypeEntityTypeRelation[] listPropertyTypeRelations(String sessionToken,
            ILIMSService limsService, EntityKind entityKind)
    {
        return limsService.listPropertyTypeRelations(sessionToken, entityKind);
    }

    abstract EntityKind getEntityKind();

    /**
     * The same capitalized label feeds both the table model and the empty-result message, so
     * overriding this changes both.
     */
    String getEntityKindLabel(EntityKind entityKind)
    {
        return StringUtilities.capitalize(entityKind.getLabel());
    }

    PropertyRelationTableModel createTableModel(final OutputTypeParameters parameters,
            final PropertyTypeEntityTypeRelation[] relations, final String entityKindLabel)
    {
        return new PropertyRelationTableModel(relations, entityKindLabel, parameters
                .isPrettyPrinted());
    }

    @Override
    protected final int execute(String sessionToken, String[] arguments)
            throws UserFailureException, EnvironmentFailureException
    {
        final OutputTypeParameters parameters = new OutputTypeParameters(arguments, getName());
        // The command accepts only options; any positional argument is rejected here, before the
        // LIMS service is contacted.
        EmptyParameters.assertArgsEmpty(parameters);
        final ILIMSService limsService = getLIMSService(parameters);
        final EntityKind entityKind = getEntityKind();
        final PropertyTypeEntityTypeRelation[] relations =
                listPropertyTypeRelations(sessionToken, limsService, entityKind);
        final String entityKindLabel = getEntityKindLabel(entityKind);
        // Only pretty output gets the message; in any other mode an empty relation array is still
        // handed to the table model and printed.
        if (relations.length == 0 && parameters.isPrettyPrinted())
        {
            System.out.println(String.format(NO_ENTITY_PROPERTY_RELATION, entityKindLabel));
        } else
        {
            printTable(createTableModel(parameters, relations, entityKindLabel), parameters);
        }
        return 0;
    }

}
