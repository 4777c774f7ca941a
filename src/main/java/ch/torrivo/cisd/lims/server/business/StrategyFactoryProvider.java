package ch.torrivo.cisd.lims.server.business;

/**
 * Provides the strategy factory of a group. Every group gets the factory given here.
 */
public class StrategyFactoryProvider
{
    private final IStrategyFactory strategyFactory;

    public StrategyFactoryProvider(IStrategyFactory strategyFactory)
    {
        assert strategyFactory != null : "Undefined strategy factory";
        this.strategyFactory = strategyFactory;
    }

    /**
     * Returns the strategy factory for the group with <var>groupId</var>.
     */
    public IStrategyFactory getFactory(long groupId)
    {
        return strategyFactory;
    }
}
