package ch.torrivo.cisd.lims.server.dto;

/**
 * A type of experiments.
 */
public final class ExperimentTypeDTO extends EntityTypeDTO
{
}
