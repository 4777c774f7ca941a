package ch.torrivo.cisd.lims.client.commands;

/**
 * Provides the expected entity type code.
 * 
 */
public interface IEntityTypeCodeProvider
{
    /** returns expected Entity Type Code */
    String getEntityTypeCode();
}
