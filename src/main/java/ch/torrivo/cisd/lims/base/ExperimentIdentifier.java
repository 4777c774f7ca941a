/*
 * Names an experiment by a project code and an experiment code, turns text into that pair through
 * parse and back through describe, and compares pairs by value. Both use the same separator, so
 * parsing P/E and then calling describe gives P/E again.
 */
package ch.torrivo.cisd.lims.base;

import ch.torrivo.cisd.common.exceptions.UserFailureException;

import java.io.Serializable;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Identifies an experiment by its project code and its code. The string form is
 * <code>PROJECT/EXPERIMENT</code>.
 */
public class ExperimentIdentifier implements Serializable
{
    private static final long serialVersionUID = 1L;

    private static final String SEPARATOR = "/";

    private String projectCode;

    private String experimentCode;

    /**
     * Leaves both codes null; describe then yields null/null.
     */
    public ExperimentIdentifier()
    {
    }

    public ExperimentIdentifier(String projectCode, String experimentCode)
    {
        this.projectCode = projectCode;
        this.experimentCode = experimentCode;
    }

    /**
     * Parses an identifier of the form <code>PROJECT/EXPERIMENT</code>.
     * 
     * @throws UserFailureException if <var>identifier</var> is not of this form.
     */
    public static ExperimentIdentifier parse(String identifier) throws UserFailureException
    {
        // Empty tokens are kept, so A//B splits into three parts and A/ into A and an empty code,
        // and both are rejected below; a null identifier yields null and is rejected too.
        final String[] codes = StringUtils.splitPreserveAllTokens(identifier, SEPARATOR);
        if (codes == null || codes.length != 2 || StringUtils.isBlank(codes[0])
                || StringUtils.isBlank(codes[1]))
        {
            throw UserFailureException.fromTemplate(
                    "Experiment identifier '%s' is not of the form 'PROJECT/EXPERIMENT'.",
                    identifier);
        }
        // Codes are taken as split, without trimming, so " A/B" keeps the leading space in the
        // project code.
        return new ExperimentIdentifier(codes[0], codes[1]);
    }

    public String getProjectCode()
    {
        return projectCode;
    }

    public void setProjectCode(String projectCode)
    {
        this.projectCode = projectCode;
    }

    public String getExperimentCode()
    {
        return experimentCode;
    }

    public void setExperimentCode(String experimentCode)
    {
        this.experimentCode = experimentCode;
    }

    /**
     * Returns the string form, e.g. <code>PROJ/EXP</code>.
     */
    public String describe()
    {
        return projectCode + SEPARATOR + experimentCode;
    }

    @Override
    public boolean equals(Object obj)
    {
        // Also false for null, as instanceof fails on it.
        if (obj instanceof ExperimentIdentifier == false)
        {
            return false;
        }
        final ExperimentIdentifier other = (ExperimentIdentifier) obj;
        return ObjectUtils.equals(projectCode, other.projectCode)
                && ObjectUtils.equals(experimentCode, other.experimentCode);
    }

    @Override
    public int hashCode()
    {
        // ObjectUtils.hashCode maps null to 0, so an identifier with both codes null hashes to 0;
        // equal pairs always give equal hashes, matching equals.
        return 31 * ObjectUtils.hashCode(projectCode) + ObjectUtils.hashCode(experimentCode);
    }

    @Override
    public String toString()
    {
        return describe();
    }
}
