/*
 * Checks that an experiment identifier prints as its project and experiment codes joined by a
 * slash, that parse reads that form back to an equal identifier, and that parse throws
 * UserFailureException for null, empty, one-part, three-part or half-empty input.
 */
package ch.torrivo.cisd.lims.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import ch.torrivo.cisd.common.exceptions.UserFailureException;

import org.junit.Test;

public class ExperimentIdentifierTest
{
    @Test
    public void testStringFormParsesBackToEqualIdentifier()
    {
        final ExperimentIdentifier identifier = new ExperimentIdentifier("PROJ", "EXP1");
        assertEquals("PROJ/EXP1", identifier.toString());
        assertEquals("PROJ/EXP1", identifier.describe());
        assertEquals(identifier, ExperimentIdentifier.parse(identifier.toString()));
    }

    @Test
    public void testParseRejectsMalformedIdentifiers()
    {
        // The last case expects a project code made of a single space to be refused as well.
        for (String malformed : new String[]
            { null, "", "EXP1", "PROJ/", "/EXP1", "GROUP/PROJ/EXP1", " /EXP1" })
        {
            try
            {
                ExperimentIdentifier.parse(malformed);
                // fail throws an AssertionError, which the catch below does not take, so any
                // accepted value ends the test.
                fail("Accepted '" + malformed + "'");
            } catch (UserFailureException ex)
            {
                // expected
            }
        }
    }
}
