package ch.torrivo.cisd.lims.client.commands;

import org.junit.rules.TemporaryFolder;

/**
 * A temporary folder that is the user's home while it lives: the session token file lies in the
 * user's home, and tests must not touch the real one.
 */
public final class TemporaryHome extends TemporaryFolder
{
    private String realHome;

    @Override
    protected void before() throws Throwable
    {
        super.before();
        realHome = System.getProperty("user.home");
        System.setProperty("user.home", getRoot().getPath());
    }

    @Override
    protected void after()
    {
        System.setProperty("user.home", realHome);
        super.after();
    }

    public String getRealHome()
    {
        return realHome;
    }
}
