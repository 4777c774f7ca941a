/*
 * Swaps System.out and System.err for print streams writing into byte buffers before each test,
 * and puts the saved streams back afterwards. getOut and getErr return everything written since
 * before ran, decoded with the default charset; the buffers are never cleared.
 */
package ch.torrivo.cisd.lims.client.commands;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.rules.ExternalResource;

/**
 * A rule catching what a test writes to <code>System.out</code> and <code>System.err</code>.
 */
public final class CapturedOutput extends ExternalResource
{
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    private final ByteArrayOutputStream err = new ByteArrayOutputStream();

    private PrintStream systemOut;

    private PrintStream systemErr;

    @Override
    protected void before()
    {
        systemOut = System.out;
        systemErr = System.err;
        // Autoflush is on, so text written with println reaches the buffer at once.
        System.setOut(new PrintStream(out, true));
        System.setErr(new PrintStream(err, true));
    }

    @Override
    protected void after()
    {
        System.setOut(systemOut);
        System.setErr(systemErr);
    }

    public String getOut()
    {
        return out.toString();
    }

    public String getErr()
    {
        return err.toString();
    }
}
