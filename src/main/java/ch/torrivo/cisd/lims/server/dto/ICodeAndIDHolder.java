package ch.torrivo.cisd.lims.server.dto;

/**
 * An entity known by its database id and its code.
 */
public interface ICodeAndIDHolder
{
    public Long getId();

    public String getCode();
}
