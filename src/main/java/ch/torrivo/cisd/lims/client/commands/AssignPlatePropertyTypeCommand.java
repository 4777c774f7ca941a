/*
 * Assigns a property type to a plate sample type that the user names as the first argument.
 * getEntityTypeCode rejects types that are not screening plates or that are control-layout plates,
 * then returns the sample type code. A single lazily created instance is returned by
 * getPlateInstance and by this class's getInstance.
 */
package ch.torrivo.cisd.lims.client.commands;

import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.lims.base.properties.EntityKind;

import org.kohsuke.args4j.Option;

public final class AssignPlatePropertyTypeCommand extends AssignSamplePropertyTypeCommand
{
    private final class AssignPlatePropertyTypeParameters extends AbstractAssignPropertyTypeParameters
    {
        AssignPlatePropertyTypeParameters(final String[] args)
        {
            // Uses the static NAME directly; the type-code argument is labelled
            // "<plate-type-code>".
            super(args, NAME, EntityKind.SAMPLE, "<plate-type-code>");
        }

        @Override
        @Option(name = "f", longName = "load-values", metaVar = "load-values", usage = "The file with two columns: code and value. Value will be used to set appropriate property for a plate with a given code")
        final void setFile(String filePath)
        {
            super.setFile(filePath);
        }

        @Override
        final String getTooFewArgumentsErrorMessage()
        {
            return "Specify the plate type and the code of the property, which should be assigned to it!";
        }
    }

    private static AssignPlatePropertyTypeCommand instance;

    /**
     * Synchronized lazy creation, so only one instance exists.
     */
    public final static synchronized AssignPlatePropertyTypeCommand getPlateInstance()
    {
        if (instance == null)
        {
            instance = new AssignPlatePropertyTypeCommand();
        }
        return instance;
    }

    private final static String NAME = "assign-plate-property-type";

    AssignPlatePropertyTypeCommand()
    {
        super(NAME);
    }

    @Override
    final AbstractAssignPropertyTypeParameters createParameters(String[] arguments)
    {
        return new AssignPlatePropertyTypeParameters(arguments);
    }

    @Override
    final String getEntityTypeCode(IEntityTypeCodeProvider entityTypeCodeProvider)
            throws UserFailureException
    {
        // Both checks run before the code is returned. They receive the names of the generic
        // sample command and the control-layout command.
        // AssignSamplePropertyTypeCommand.getInstance resolves statically to the base class, so it
        // yields the sample command, not this one.
        EntityTypeUtils.checkScreeningPlate(entityTypeCodeProvider, AssignSamplePropertyTypeCommand
                .getInstance().getName());
        EntityTypeUtils.checkNoControlLayoutPlate(entityTypeCodeProvider, AssignControlLayoutPropertyTypeCommand
                .getControlLayoutInstance().getName());
        return EntityTypeUtils.getSampleTypeCode(entityTypeCodeProvider).getCode();
    }

    /**
     * Returns the singleton instance of this command.
     */
    public static synchronized AssignSamplePropertyTypeCommand getInstance()
    {
        // This hides the base class's static getInstance, so the result depends on the class named
        // in the call.
        return getPlateInstance();
    }
}
