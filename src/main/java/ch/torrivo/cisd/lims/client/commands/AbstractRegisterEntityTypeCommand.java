/*
 * Registers one entity type on the server from a type code and an optional description. execute
 * parses the arguments, gets the service, upper-cases the code and calls the subclass's
 * registerEntity, then prints a confirmation. Subclasses supply the entity name used in usage text
 * and messages, and perform the actual registration.
 */
package ch.torrivo.cisd.lims.client.commands;

import ch.torrivo.cisd.common.exceptions.EnvironmentFailureException;
import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.lims.base.ILIMSService;
import ch.torrivo.cisd.lims.client.parameters.AbstractParameters;

import org.apache.commons.lang.StringUtils;

/**
 * The super class of register entity type commands.
 * 
 * 
 */
public abstract class AbstractRegisterEntityTypeCommand extends AbstractCommandWithSessionToken
{

    private final class Parameters extends AbstractParameters
    {
        /**
         * At least one positional argument is required. Arguments after the second are ignored.
         */
        Parameters(final String commandName, final String[] args)
        {
            super(args, commandName, String.format("<%s-type-code> [<%s-type-description>]",
                    getEntityName(), getEntityName()));
            if (getArgs().size() < 1)
            {
                System.err.printf("At least the <%s-type-code> needs to be specified.\n",
                        getEntityName());
                printHelp(true);
            }
        }

        public final String getTypeCode()
        {
            // The code is upper-cased, so "abc" becomes "ABC".
            return StringUtils.upperCase(getArgs().get(0));
        }

        public final String tryGetTypeDescription()
        {
            // Only the second positional argument is read as the description.
            if (getArgs().size() > 1)
            {
                return getArgs().get(1);
            } else
            {
                return null;
            }
        }
    }

    protected AbstractRegisterEntityTypeCommand(final String commandName)
    {
        super(commandName);
    }

    //
    // AbstractCommand
    //

    @Override
    public final int execute(final String sessionToken, final String[] arguments)
            throws UserFailureException, EnvironmentFailureException
    {
        final Parameters parameters = new Parameters(getName(), arguments);
        final ILIMSService limsService = getLIMSService(parameters);
        final String code = parameters.getTypeCode();
        final String descriptionOrNull = parameters.tryGetTypeDescription();
        // The same upper-cased code is registered and shown in the confirmation message.
        registerEntity(limsService, sessionToken, code, descriptionOrNull);
        System.out.println("Successfully registered " + getEntityName() + " type " + code + ".");
        return 0;
    }

    protected abstract String getEntityName();

    protected abstract void registerEntity(ILIMSService limsService, String sessionToken,
            String code, String descriptionOrNull);

}
