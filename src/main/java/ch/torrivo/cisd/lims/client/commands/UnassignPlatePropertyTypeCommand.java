/*
 * Unassigns a property type from a plate type that is given as an argument. getEntityTypeCode
 * first runs two EntityTypeUtils checks, each given the name of another unassign command, and only
 * then resolves the sample type code. A check that throws stops the command.
 */
package ch.torrivo.cisd.lims.client.commands;

import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.lims.base.properties.EntityKind;

/**
 * Command for unassigning a property type from a plate type; the mirror of
 * {@link AssignPlatePropertyTypeCommand}.
 */
public final class UnassignPlatePropertyTypeCommand extends AbstractUnassignPropertyTypeCommand
{
    private static UnassignPlatePropertyTypeCommand instance;

    private UnassignPlatePropertyTypeCommand()
    {
        // Gives the name "unassign-plate-property-type".
        super("plate", EntityKind.SAMPLE);
    }

    /**
     * Returns the singleton.
     */
    public final static synchronized UnassignPlatePropertyTypeCommand getInstance()
    {
        if (instance == null)
        {
            instance = new UnassignPlatePropertyTypeCommand();
        }
        return instance;
    }

    @Override
    UnassignPropertyTypeParameters createParameters(final String[] args)
    {
        // Uses the generic parameters, with <plate-type-code> as the usage text for the type
        // argument.
        return new UnassignPropertyTypeParameters(args, "<plate-type-code>");
    }

    @Override
    String getEntityTypeCode(final IEntityTypeCodeProvider entityTypeCodeProvider)
            throws UserFailureException
    {
        // The two singletons are fetched only to read their names.
        EntityTypeUtils.checkScreeningPlate(entityTypeCodeProvider,
                UnassignSamplePropertyTypeCommand.getInstance().getName());
        EntityTypeUtils.checkNoControlLayoutPlate(entityTypeCodeProvider,
                UnassignControlLayoutPropertyTypeCommand.getInstance().getName());
        // Returns the code of the resolved sample type rather than the raw argument.
        return EntityTypeUtils.getSampleTypeCode(entityTypeCodeProvider).getCode();
    }
}
