/*
 * Assigns a property type to any sample type and serves as the base for the plate and
 * control-layout variants. Those subclasses change the parameters through createParameters and the
 * type-code lookup through getEntityTypeCode. The entity kind is fixed to SAMPLE, and getInstance
 * returns a lazily created singleton under the generic name.
 */
package ch.torrivo.cisd.lims.client.commands;

import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.lims.base.properties.EntityKind;

import org.kohsuke.args4j.Option;

public class AssignSamplePropertyTypeCommand extends AbstractAssignPropertyTypeCommand
{
    final class AssignSamplePropertyTypeParameters extends AbstractAssignPropertyTypeParameters
    {
        AssignSamplePropertyTypeParameters(final String[] args)
        {
            // The label for the type-code argument comes from getEntityCodeGenericArgLabel for
            // samples.
            super(args, AssignSamplePropertyTypeCommand.this.getName(), EntityKind.SAMPLE, getEntityCodeGenericArgLabel(EntityKind.SAMPLE));
        }

        @Override
        @Option(name = "f", longName = "load-values", metaVar = "load-values", usage = "The file with two columns: code and value. Value will be used to set appropriate property for a sample with a given code")
        final void setFile(String filePath)
        {
            super.setFile(filePath);
        }
    }

    private final static String NAME = "assign-sample-property-type";

    private static AssignSamplePropertyTypeCommand instance;

    /**
     * Package-private so that subclasses can register under their own command names.
     */
    AssignSamplePropertyTypeCommand(String commandName)
    {
        super(commandName, EntityKind.SAMPLE);
    }

    private AssignSamplePropertyTypeCommand()
    {
        this(NAME);
    }

    /**
     * This instance field is separate from the subclasses' own instance fields, so each command
     * class keeps its own singleton.
     */
    public static synchronized AssignSamplePropertyTypeCommand getInstance()
    {
        if (instance == null)
        {
            instance = new AssignSamplePropertyTypeCommand();
        }
        return instance;
    }

    @Override
    AbstractAssignPropertyTypeParameters createParameters(String[] arguments)
    {
        return new AssignSamplePropertyTypeParameters(arguments);
    }

    @Override
    String getEntityTypeCode(IEntityTypeCodeProvider entityTypeCodeProvider) throws UserFailureException
    {
        // Unlike the plate variant, no restriction on the kind of sample type is applied here.
        return EntityTypeUtils.getSampleTypeCode(entityTypeCodeProvider).getCode();
    }
}
