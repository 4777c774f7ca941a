/*
 * Removes a property type from an entity type of one entity kind, asking first when existing
 * property values would be lost. The command name is built from the format using either the given
 * label or the kind's own label. execute parses the arguments, lets the subclass resolve the
 * entity type code, and counts the entities holding the property. It either stops after a declined
 * prompt, or calls unassignEntityPropertyType and reports how many values went. Subclasses supply
 * getEntityTypeCode and may override createParameters, and the parameters class has an overridable
 * argument count and error message.
 */
package ch.torrivo.cisd.lims.client.commands;

import ch.torrivo.cisd.common.exceptions.EnvironmentFailureException;
import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.lims.base.ILIMSService;
import ch.torrivo.cisd.lims.base.properties.EntityKind;
import ch.torrivo.cisd.lims.client.parameters.AbstractParameters;

import java.io.IOException;

import jline.ConsoleReader;

import org.apache.commons.lang.StringUtils;
import org.kohsuke.args4j.Option;

/**
 * Unassign a property type from an entity type
 */
abstract class AbstractUnassignPropertyTypeCommand extends AbstractCommandWithSessionToken
{

    private static final String COMMAND_NAME_FORMAT = "unassign-%s-property-type";

    final EntityKind entityKind;

    AbstractUnassignPropertyTypeCommand(String entityKindLabel, EntityKind entityKind)
    {
        super(getCommandName(entityKindLabel, entityKind));
        this.entityKind = entityKind;
    }

    /**
     * Label "sample" gives "unassign-sample-property-type"; a null label falls back to
     * entityKind.getLabel().
     */
    private static final String getCommandName(String entityKindLabel, EntityKind entityKind)
    {
        return String.format(COMMAND_NAME_FORMAT, entityKindLabel == null ? entityKind.getLabel()
                : entityKindLabel);
    }

    /**
     * Non-static inner class so that its error message can read the enclosing command's
     * entityKind.
     */
    class UnassignPropertyTypeParameters extends AbstractParameters implements
            IEntityTypeCodeProvider
    {
        @Option(longName = "force", usage = "Attempt to unassign the property type without prompting for confirmation.")
        private boolean force;

        UnassignPropertyTypeParameters(String[] args)
        {
            this(args, null);
        }

        /**
         * The argument template comes from AbstractAssignPropertyTypeParameters.getGenericArgs.
         * Too few or too many positional arguments print a message and then printHelp(true).
         */
        UnassignPropertyTypeParameters(String[] args, String entityCodeGenericArgLabel)
        {
            super(args, getName(),
                    AbstractAssignPropertyTypeCommand.AbstractAssignPropertyTypeParameters.getGenericArgs(
                            entityCodeGenericArgLabel, "<property-code>"));
            int numberOfArgs = getArgs().size();
            if (numberOfArgs < getArgCount())
            {
                System.err.println(getTooFewArgumentsErrorMessage());
                printHelp(true);
            }
            if (numberOfArgs > getArgCount())
            {
                System.err.println("Too many parameters");
                printHelp(true);
            }
        }

        /**
         * The property code is the last positional argument: index 1 with the default count of 2,
         * and further on if a subclass raises getArgCount().
         */
        private final String getPropertyName()
        {
            return getArgs().get(getArgCount() - 1);
        }

        /**
         * Expected number of positional arguments, used by the constructor checks and by
         * getPropertyName.
         */
        int getArgCount()
        {
            return 2;
        }

        String getTooFewArgumentsErrorMessage()
        {
            return "Specify the " + entityKind.getLabel()
                    + " type and the code of the property, which should be unassigned from it!";
        }

        final boolean isForce()
        {
            return force;
        }

        /**
         * The entity type code is taken from the first positional argument.
         */
        public String getEntityTypeCode()
        {
            return getArgs().get(0);
        }
    }

    UnassignPropertyTypeParameters createParameters(String[] args)
    {
        return new UnassignPropertyTypeParameters(args,
                AbstractAssignPropertyTypeCommand.AbstractAssignPropertyTypeParameters
                        .getEntityCodeGenericArgLabel(entityKind));
    }

    @Override
    protected int execute(String sessionToken, String[] args) throws UserFailureException,
            EnvironmentFailureException
    {
        UnassignPropertyTypeParameters parameters = createParameters(args);
        String propertyType = parameters.getPropertyName();
        String entityTypeCode = getEntityTypeCode(parameters);
        ILIMSService limsService = getLIMSService(parameters);
        // Counted before the unassignment so that the same number can appear in the confirmation
        // prompt and in the final report.
        long numberOfEntities =
                getNumberOfEntities(sessionToken, propertyType, entityTypeCode, limsService);
        // The prompt appears only when values exist and --force was not given. Declining still
        // returns 0 and prints a notice, not an error code.
        if (numberOfEntities > 0 && false == parameters.isForce()
                && false == confirmUnassigment(numberOfEntities))
        {
            System.out.println(String.format(NO_ACTION_UNDERTAKEN));
            return 0;
        }

        limsService.unassignEntityPropertyType(sessionToken, entityKind, entityTypeCode,
                propertyType);
        System.out.println(String.format(UNASSIGN_SUCCESSFUL_FMT, propertyType,
                entityKind.getLabel(), entityTypeCode));
        // The extra line about removed values is printed only when the earlier count was positive.
        if (numberOfEntities > 0)
        {
            System.out.println(String.format(REMOVED_PROPERTY_VALUES_FMT, numberOfEntities,
                    entityKind.getLabel()));
        }

        return 0;

    }

    abstract String getEntityTypeCode(IEntityTypeCodeProvider entityCodeProvider)
            throws UserFailureException;

    private long getNumberOfEntities(String sessionToken, String propertyType,
            String entityTypeCode, ILIMSService limsService)
    {
        return limsService.countPropertyTypedEntities(sessionToken, entityKind, entityTypeCode,
                propertyType);
    }

    private static final String CONFIRM_UNASSIGNMENT_FMT =
            "This will remove %d %s property values. Do you want to proceed? (y/n [n]) ";

    private static final String NO_ACTION_UNDERTAKEN = "No action has been undertaken.";

    /**
     * Only an answer starting with 'y' or 'Y' confirms, e.g. "Yes" gives true. An empty line, a
     * null read (trimmed to "") or " n" all give false. An IOException is rethrown as
     * EnvironmentFailureException.
     */
    private final boolean confirmUnassigment(long numberOfEntities)
    {
        final ConsoleReader consoleReader = getConsoleReader();
        try
        {
            final String confirmationPrompt =
                    String.format(CONFIRM_UNASSIGNMENT_FMT, numberOfEntities, entityKind.getLabel());
            final String answer =
                    StringUtils.trimToEmpty(consoleReader.readLine(confirmationPrompt));
            if (answer.length() > 0 && answer.toLowerCase().charAt(0) == 'y')
            {
                return true;
            } else
            {
                return false;
            }
        } catch (IOException ex)
        {
            throw new EnvironmentFailureException("Could not read line using ConsoleReader.", ex);
        }

    }

    /**
     * Package-visible message format; "%ss" appends an s to the entity kind label, e.g. "samples".
     */
    final static String UNASSIGN_SUCCESSFUL_FMT =
            "Property type '%s' has been successfully unassigned from %ss of type '%s'.";

    final static String REMOVED_PROPERTY_VALUES_FMT =
            " %d %s property values has(have) been removed from the database.";

}
