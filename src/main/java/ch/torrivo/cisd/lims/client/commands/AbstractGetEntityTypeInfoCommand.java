/*
 * Prints the property schema assigned to one entity type. execute parses the arguments through the
 * subclass's getParameters and takes the type code from the first positional argument. It then
 * asks the LIMS service for the property types of that code under the subclass's entity kind and
 * prints them as a table. The kind's label is used in both the table header and the empty-result
 * message. When no properties exist and output is pretty-printed, a plain message replaces the
 * table.
 */
package ch.torrivo.cisd.lims.client.commands;

import ch.torrivo.cisd.common.exceptions.EnvironmentFailureException;
import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.lims.base.ILIMSService;
import ch.torrivo.cisd.lims.base.properties.EntityKind;
import ch.torrivo.cisd.lims.base.properties.SimpleEntityPropertySchema;
import ch.torrivo.cisd.lims.client.model.PropertySchemaTableModel;
import ch.torrivo.cisd.lims.client.parameters.OutputTypeParameters;

/**
 * Abstract superclass of commands which are used to get information about an entity type.
 */
public abstract class AbstractGetEntityTypeInfoCommand extends AbstractCommandWithSessionToken
{
    /**
     * Filled with the entity kind's label and then the type code, in that order.
     */
    final static String NO_PROPERTIES_ERROR_FORMAT = "No properties have been assigned to %s type %s";

    AbstractGetEntityTypeInfoCommand(final String name)
    {
        super(name);
    }

    @Override
    protected final int execute(final String sessionToken, final String[] arguments)
            throws UserFailureException, EnvironmentFailureException
    {
        final AbstractEntityTypeParameters parameters = getParameters(arguments);
        final ILIMSService limsService = getLIMSService(parameters);
        final String entityTypeCode = parameters.getEntityTypeCode();
        final SimpleEntityPropertySchema[] schemas =
                limsService.listEntityPropertyTypes(sessionToken, getEntityType(),
                        entityTypeCode);
        // The empty-result message is printed only in pretty mode; in any other mode the empty
        // schema array still goes through the table model and printTable.
        if (schemas.length == 0 && parameters.isPrettyPrinted())
        {
            System.out.println(String.format(NO_PROPERTIES_ERROR_FORMAT,
                    getEntityType().getLabel(), entityTypeCode));
            return 0;
        }
        // The header appends "s" to the kind label, so label "sample" with code "CELL" gives
        // "Properties of samples of type CELL".
        final String header =
                new StringBuilder("Properties of ").append(getEntityType().getLabel())
                        .append("s of type ").append(entityTypeCode).toString();
        // The pretty flag is passed to the model as well as to printTable, so the model can shape
        // its cells for the chosen output mode.
        final PropertySchemaTableModel tableModel =
                new PropertySchemaTableModel(schemas, header, parameters.isPrettyPrinted());
        printTable(tableModel, parameters);
        return 0;
    }

    abstract AbstractEntityTypeParameters getParameters(String[] arguments);

    abstract EntityKind getEntityType();

    //
    // AbstractEntityTypeParameters
    //

    static abstract class AbstractEntityTypeParameters extends OutputTypeParameters implements
            IEntityTypeCodeProvider
    {

        public AbstractEntityTypeParameters(final String[] args, final String limsCommandName,
                final String genericArgs)
        {
            super(args, limsCommandName, genericArgs);
        }

        /**
         * Gets the expected entity type code, most often used with the
         * {@link IEntityTypeCodeProvider} interface
         */
        public String getEntityTypeCode()
        {
            // Treats the first positional argument as the entity type code, so callers need at
            // least one positional argument to be present before calling this.
            return getArgs().get(0);
        }
    }
}
