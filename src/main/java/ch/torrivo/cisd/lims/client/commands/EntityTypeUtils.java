package ch.torrivo.cisd.lims.client.commands;

import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.lims.base.SampleTypeCode;

/**
 * Checks of the entity type codes given to the commands.
 */
final class EntityTypeUtils
{
    private EntityTypeUtils()
    {
        // Can not be instantiated.
    }

    /**
     * Returns the sample type code given by <var>provider</var>.
     * 
     * @throws UserFailureException if the code is not a valid sample type code.
     */
    static SampleTypeCode getSampleTypeCode(final IEntityTypeCodeProvider provider)
            throws UserFailureException
    {
        try
        {
            return SampleTypeCode.getSampleTypeCode(provider.getEntityTypeCode());
        } catch (final IllegalArgumentException ex)
        {
            throw new UserFailureException(ex.getMessage(), ex);
        }
    }

    /**
     * Returns the sample type code given by <var>provider</var>, which must not be the control
     * layout; for that <var>controlLayoutCommand</var> is named.
     */
    static SampleTypeCode getPlateTypeCode(final IEntityTypeCodeProvider provider,
            final ICommand controlLayoutCommand) throws UserFailureException
    {
        checkNoControlLayoutPlate(provider, controlLayoutCommand.getName());
        return getSampleTypeCode(provider);
    }

    /**
     * @throws UserFailureException if the type of <var>provider</var> is no screening plate; the
     *             message names <var>sampleCommandName</var>.
     */
    static void checkScreeningPlate(final IEntityTypeCodeProvider provider,
            final String sampleCommandName) throws UserFailureException
    {
        final SampleTypeCode sampleTypeCode = getSampleTypeCode(provider);
        if (sampleTypeCode.isScreeningPlate() == false)
        {
            throw UserFailureException.fromTemplate(
                    "Sample type '%s' is not a plate type. Use command '%s' instead.",
                    sampleTypeCode.getCode(), sampleCommandName);
        }
    }

    /**
     * @throws UserFailureException if the type of <var>provider</var> is the control layout; the
     *             message names <var>controlLayoutCommandName</var>.
     */
    static void checkNoControlLayoutPlate(final IEntityTypeCodeProvider provider,
            final String controlLayoutCommandName) throws UserFailureException
    {
        final SampleTypeCode sampleTypeCode = getSampleTypeCode(provider);
        if (SampleTypeCode.CONTROL_LAYOUT.equals(sampleTypeCode))
        {
            throw UserFailureException.fromTemplate(
                    "Sample type '%s' is a control layout. Use command '%s' instead.",
                    sampleTypeCode.getCode(), controlLayoutCommandName);
        }
    }
}
