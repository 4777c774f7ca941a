/*
 * Builds a QueryRestriction from the -p project option, the -o study-object option and the
 * inherited time-interval option. The fields are filled during the superclass constructor's parse,
 * so the getters and getQueryRestriction only give results after construction.
 */
package ch.torrivo.cisd.lims.client.parameters;

import ch.torrivo.cisd.common.utilities.IExitHandler;
import ch.torrivo.cisd.lims.base.MaterialCriteria;
import ch.torrivo.cisd.lims.base.QueryRestriction;

import org.kohsuke.args4j.Option;

/**
 * Default parameter object used as input for commands in commands.
 * 
 */
public class AbstractExperimentFilterParameter extends AbstractTimeIntervalParameter
{
    @Option(name = "p", longName = "project", metaVar = "CODE", usage = "Project code")
    private String projectCode;

    @Option(name = "o", longName = "study-object", metaVar = "CODE", usage = "Code of studied object")
    private String studyObjectCode;

    public AbstractExperimentFilterParameter(String[] args, final String limsCommandName, String genericArgs)
    {
        super(args, limsCommandName, genericArgs);
    }

    public AbstractExperimentFilterParameter(final String[] args, final String limsCommandName, final String genericArgs,
            final IExitHandler exitHandler)
    {
        super(args, limsCommandName, genericArgs, exitHandler);
    }

    public final String getProjectCode()
    {
        return projectCode;
    }

    public final String getStudyObjectCode()
    {
        return studyObjectCode;
    }

    /**
     * Each call builds a new restriction. The project code may be null, and the time interval is
     * parsed again from its raw option string on every call.
     */
    public QueryRestriction getQueryRestriction()
    {
        QueryRestriction queryRestriction = new QueryRestriction();
        queryRestriction.setProjectCode(projectCode);
        queryRestriction.setMaterialCriteria(tryCreateMaterialCriteria());
        queryRestriction.setTimeInterval(getTimeInterval());
        return queryRestriction;
    }

    private final MaterialCriteria tryCreateMaterialCriteria()
    {
        // A MaterialCriteria is created only when -o was given. Otherwise the restriction gets
        // null material criteria.
        if (studyObjectCode != null)
        {
            MaterialCriteria materialCriteria = new MaterialCriteria();
            materialCriteria.setCode(studyObjectCode);
            return materialCriteria;
        } else
        {
            return null;
        }
    }
}
