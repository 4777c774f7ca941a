package ch.torrivo.cisd.lims.client.commands;

import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.lims.base.properties.EntityKind;

/**
 * Command for unassigning a property type from a sample type; the mirror of
 * {@link AssignSamplePropertyTypeCommand}.
 */
public final class UnassignSamplePropertyTypeCommand extends AbstractUnassignPropertyTypeCommand
{
    private static UnassignSamplePropertyTypeCommand instance;

    private UnassignSamplePropertyTypeCommand()
    {
        // Gives the name "unassign-sample-property-type".
        super(null, EntityKind.SAMPLE);
    }

    /**
     * Returns the singleton.
     */
    public final static synchronized UnassignSamplePropertyTypeCommand getInstance()
    {
        if (instance == null)
        {
            instance = new UnassignSamplePropertyTypeCommand();
        }
        return instance;
    }

    @Override
    String getEntityTypeCode(final IEntityTypeCodeProvider entityTypeCodeProvider)
            throws UserFailureException
    {
        return EntityTypeUtils.getSampleTypeCode(entityTypeCodeProvider).getCode();
    }
}
