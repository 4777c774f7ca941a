/*
 * Command that assigns a property type to an entity type. execute first builds the parameters
 * through the subclass, which checks the argument count. It then reads the property code from the
 * last argument and asks the subclass for the entity type code. Next it reads optional value rows
 * from a tab file into fillers. Finally it sends everything to the LIMS service and prints the
 * message the service returns. The entity kind given to the constructor is the one sent to the
 * service.
 */
package ch.torrivo.cisd.lims.client.commands;

import ch.torrivo.cisd.common.exceptions.EnvironmentFailureException;
import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.common.parser.IParserObjectFactory;
import ch.torrivo.cisd.common.parser.IParserObjectFactoryFactory;
import ch.torrivo.cisd.common.parser.IPropertyMapper;
import ch.torrivo.cisd.lims.base.EntityPropertyFiller;
import ch.torrivo.cisd.lims.base.ILIMSService;
import ch.torrivo.cisd.lims.base.properties.EntityKind;
import ch.torrivo.cisd.lims.client.commands.factory.EntityPropertyFillerFactory;
import ch.torrivo.cisd.lims.client.parameters.AbstractParameters;
import ch.torrivo.cisd.lims.client.utilities.Utilities;

import java.util.List;

import org.kohsuke.args4j.Option;

/**
 * Assigns a property type to an entity type. Values for existing entities may be given in a file
 * with the columns <code>code</code> and <code>value</code>.
 */
abstract class AbstractAssignPropertyTypeCommand extends AbstractCommandWithSessionToken
{
    final EntityKind entityKind;

    AbstractAssignPropertyTypeCommand(final String name, final EntityKind entityKind)
    {
        super(name);
        this.entityKind = entityKind;
    }

    static abstract class AbstractAssignPropertyTypeParameters extends AbstractParameters
            implements IEntityTypeCodeProvider
    {
        /**
         * A Boolean rather than a boolean, so a missing option leaves null; isMandatory turns that
         * into false.
         */
        @Option(name = "m", longName = "mandatory", usage = "Make the property type mandatory.")
        private Boolean mandatory;

        private String filePathOrNull;

        private final EntityKind entityKind;

        AbstractAssignPropertyTypeParameters(final String[] args, final String limsCommandName,
                final EntityKind entityKind, final String entityCodeGenericArgLabelOrNull)
        {
            super(args, limsCommandName, getGenericArgs(entityCodeGenericArgLabelOrNull,
                    "<property-code>"));
            // Must be set before the count check below, because getTooFewArgumentsErrorMessage
            // reads entityKind.
            this.entityKind = entityKind;
            // getArgCount is called from this constructor, so an override must not depend on
            // the subclass's own fields.
            final int numberOfArgs = getArgs().size();
            // With the default count of 2, a single argument gets the too-few message and three
            // arguments get the too-many message.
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
         * Returns e.g. <code>"&lt;sample-type-code&gt; &lt;property-code&gt;"</code>, or only
         * <var>propertyLabel</var> if <var>entityCodeGenericArgLabelOrNull</var> is
         * <code>null</code>.
         */
        static String getGenericArgs(final String entityCodeGenericArgLabelOrNull,
                final String propertyLabel)
        {
            return entityCodeGenericArgLabelOrNull == null ? propertyLabel
                    : entityCodeGenericArgLabelOrNull + " " + propertyLabel;
        }

        /**
         * Returns e.g. <code>"&lt;sample-type-code&gt;"</code>.
         */
        static String getEntityCodeGenericArgLabel(final EntityKind entityKind)
        {
            return "<" + entityKind.getLabel() + "-type-code>";
        }

        /**
         * Sets the file with the values (subclasses declare the option).
         */
        void setFile(final String filePath)
        {
            this.filePathOrNull = filePath;
        }

        final String tryGetFilePath()
        {
            return filePathOrNull;
        }

        final boolean isMandatory()
        {
            // Unboxing is reached only when mandatory is non-null, so a missing option gives false
            // instead of a NullPointerException.
            return mandatory != null && mandatory;
        }

        /**
         * The property code is always the last argument.
         */
        final String getPropertyTypeCode()
        {
            // With the default count of 2 this reads index 1. An override returning 1 makes index
            // 0 the property code.
            return getArgs().get(getArgCount() - 1);
        }

        /**
         * Two arguments are expected by default: the entity type code, then the property code. An
         * override changes both the count check and the position of the property code.
         */
        int getArgCount()
        {
            return 2;
        }

        String getTooFewArgumentsErrorMessage()
        {
            return "Specify the " + entityKind.getLabel()
                    + " type and the code of the property, which should be assigned to it!";
        }

        public String getEntityTypeCode()
        {
            // The entity type code is always the first argument.
            return getArgs().get(0);
        }
    }

    abstract AbstractAssignPropertyTypeParameters createParameters(String[] arguments);

    /**
     * Turns the parsed arguments into the entity type code; may reject them.
     */
    abstract String getEntityTypeCode(IEntityTypeCodeProvider entityTypeCodeProvider)
            throws UserFailureException;

    private final static EntityPropertyFiller[] loadFillers(final String filePathOrNull)
    {
        if (filePathOrNull == null)
        {
            // With no file, the service receives an empty array rather than null.
            return new EntityPropertyFiller[0];
        }
        // Each row of the file becomes an EntityPropertyFiller through an
        // EntityPropertyFillerFactory built around the loader's property mapper. The file path
        // first goes through Utilities.getFileCheckAccesible.
        final BisTabFileLoader<EntityPropertyFiller> loader =
                new BisTabFileLoader<EntityPropertyFiller>(
                        new IParserObjectFactoryFactory<EntityPropertyFiller>()
                            {
                                public final IParserObjectFactory<EntityPropertyFiller> createFactory(
                                        final IPropertyMapper propertyMapper)
                                {
                                    return new EntityPropertyFillerFactory(propertyMapper);
                                }
                            });
        final List<EntityPropertyFiller> fillers =
                loader.load(Utilities.getFileCheckAccesible(filePathOrNull));
        return fillers.toArray(new EntityPropertyFiller[fillers.size()]);
    }

    @Override
    protected int execute(final String sessionToken, final String[] arguments)
            throws UserFailureException, EnvironmentFailureException
    {
        final AbstractAssignPropertyTypeParameters parameters = createParameters(arguments);
        final String propertyTypeCode = parameters.getPropertyTypeCode();
        // The subclass may reject the arguments here, before the file is read or the service is
        // looked up.
        final String entityTypeCode = getEntityTypeCode(parameters);
        final EntityPropertyFiller[] fillers = loadFillers(parameters.tryGetFilePath());
        final ILIMSService limsService = getLIMSService(parameters);
        // The service describes the outcome in the message it returns.
        System.out.println(limsService.assignEntityPropertyType(sessionToken, entityKind,
                propertyTypeCode, entityTypeCode, parameters.isMandatory(), fillers, null));
        // Returns 0 whatever the message says; failures reach the caller as the declared
        // exceptions.
        return 0;
    }
}
