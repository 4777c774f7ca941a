package ch.torrivo.cisd.lims.server.dto;

/**
 * A type of observables, i.e. of what a data set measures.
 */
public final class ObservableTypeDTO extends EntityTypeDTO
{
}
