package ch.torrivo.cisd.lims.client.parameters;

/**
 * Parameters represent the output type: either pretty-printed or computer understandable.
 */
public interface IOutputTypeParameters
{
    /**
     * @return <code>true</code> if a pretty-printed output is requested.
     */
    public boolean isPrettyPrinted();
}
