/*
 * Unassigns a property type from the control layout sample type. Its Parameters class takes only
 * the property code and fixes the entity type code to CONTROL_LAYOUT. getEntityTypeCode returns
 * that code without the plate checks that the plate command runs.
 */
package ch.torrivo.cisd.lims.client.commands;

import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.lims.base.SampleTypeCode;
import ch.torrivo.cisd.lims.base.properties.EntityKind;

/**
 * Command for unassigning a property type from the control layouts; the mirror of
 * {@link AssignControlLayoutPropertyTypeCommand}.
 */
public final class UnassignControlLayoutPropertyTypeCommand extends
        AbstractUnassignPropertyTypeCommand
{
    private static UnassignControlLayoutPropertyTypeCommand instance;

    /**
     * An inner class rather than a static one, so it is created through an instance of the
     * command, in createParameters.
     */
    private final class Parameters extends UnassignPropertyTypeParameters
    {
        Parameters(final String[] args)
        {
            // No entity type argument: the type is always the control layout.
            super(args);
        }

        @Override
        int getArgCount()
        {
            // Only the property code is expected, since the entity type is not given on the
            // command line.
            return 1;
        }

        @Override
        String getTooFewArgumentsErrorMessage()
        {
            return "Specify the code of the property, which should be unassigned from it!";
        }

        @Override
        public String getEntityTypeCode()
        {
            // Always the CONTROL_LAYOUT code, whatever the arguments are.
            return SampleTypeCode.CONTROL_LAYOUT.getCode();
        }
    }

    private UnassignControlLayoutPropertyTypeCommand()
    {
        // Gives the name "unassign-control-layout-property-type".
        super("control-layout", EntityKind.SAMPLE);
    }

    /**
     * Returns the singleton.
     */
    public final static synchronized UnassignControlLayoutPropertyTypeCommand getInstance()
    {
        if (instance == null)
        {
            instance = new UnassignControlLayoutPropertyTypeCommand();
        }
        return instance;
    }

    @Override
    UnassignPropertyTypeParameters createParameters(final String[] args)
    {
        return new Parameters(args);
    }

    @Override
    String getEntityTypeCode(final IEntityTypeCodeProvider entityTypeCodeProvider)
            throws UserFailureException
    {
        // Returns the provider's code as it is; with the Parameters above, this is the control
        // layout code.
        return entityTypeCodeProvider.getEntityTypeCode();
    }
}
