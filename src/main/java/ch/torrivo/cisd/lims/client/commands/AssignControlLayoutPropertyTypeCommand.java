/*
 * Assigns a property type to the control-layout sample type. The entity type code is fixed to
 * CONTROL_LAYOUT, so the user supplies only the property code, and the -f option can load values
 * per control layout code. A single lazily created instance is returned by
 * getControlLayoutInstance and by this class's getInstance.
 */
package ch.torrivo.cisd.lims.client.commands;

import ch.torrivo.cisd.lims.base.SampleTypeCode;
import ch.torrivo.cisd.lims.base.properties.EntityKind;

import org.kohsuke.args4j.Option;

public final class AssignControlLayoutPropertyTypeCommand extends AssignSamplePropertyTypeCommand
{
    private final class AssignControlLayoutPropertyTypeParameters extends
            AbstractAssignPropertyTypeParameters
    {
        AssignControlLayoutPropertyTypeParameters(final String[] args)
        {
            // Passes null where the other assign commands pass a label for a type-code argument.
            super(args, AssignControlLayoutPropertyTypeCommand.this.getName(), EntityKind.SAMPLE, null);
        }

        @Override
        @Option(name = "f", longName = "load-values", metaVar = "load-values", usage = "The file with two columns: code and value. Value will be used to set appropriate property for a control layout with a given code")
        final void setFile(String filePath)
        {
            super.setFile(filePath);
        }

        /**
         * The code is fixed, not read from the arguments.
         */
        @Override
        public final String getEntityTypeCode()
        {
            return SampleTypeCode.CONTROL_LAYOUT.getCode();
        }

        @Override
        final int getArgCount()
        {
            // Only one positional argument is expected: the property code.
            return 1;
        }

        @Override
        final String getTooFewArgumentsErrorMessage()
        {
            return "Specify the code of the property, which should be assigned to it!";
        }
    }

    private static AssignControlLayoutPropertyTypeCommand instance;

    /**
     * Synchronized, so concurrent first calls receive the same instance.
     */
    public final static synchronized AssignControlLayoutPropertyTypeCommand getControlLayoutInstance()
    {
        if (instance == null)
        {
            instance = new AssignControlLayoutPropertyTypeCommand();
        }
        return instance;
    }

    private final static String NAME = "assign-control-layout-property-type";

    AssignControlLayoutPropertyTypeCommand()
    {
        super(NAME);
    }

    @Override
    final AbstractAssignPropertyTypeParameters createParameters(String[] arguments)
    {
        return new AssignControlLayoutPropertyTypeParameters(arguments);
    }

    /**
     * Returns the singleton instance of this command.
     */
    public static synchronized AssignSamplePropertyTypeCommand getInstance()
    {
        // This hides the superclass's static getInstance rather than overriding it. A call made
        // through AssignSamplePropertyTypeCommand.getInstance still returns the generic sample
        // singleton.
        return getControlLayoutInstance();
    }
}
