/*
 * Invalidates one experiment, named by a project code and an experiment code, through the service,
 * passing an optional reason, and prints a confirmation. execute parses the arguments into
 * Parameters, builds the ExperimentIdentifier from the codes the parameter base class provides,
 * and calls the service once.
 */
package ch.torrivo.cisd.lims.client.commands;

import ch.torrivo.cisd.common.exceptions.EnvironmentFailureException;
import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.lims.base.ExperimentIdentifier;
import ch.torrivo.cisd.lims.base.ILIMSService;
import ch.torrivo.cisd.lims.client.parameters.AbstractExperimentParameters;

import org.kohsuke.args4j.Option;

/**
 * Command for invalidating an experiment.
 * 
 */
public class InvalidateExperimentCommand extends AbstractCommandWithSessionToken
{
    private static final String NAME = "invalidate-experiment";

    //
    // Singleton pattern
    //

    private static InvalidateExperimentCommand instance;

    /**
     * Synchronized lazy creation keeps a single shared instance.
     */
    public final static synchronized InvalidateExperimentCommand getInstance()
    {
        if (instance == null)
        {
            instance = new InvalidateExperimentCommand();
        }
        return instance;
    }

    private InvalidateExperimentCommand()
    {
        super(NAME);
    }

    //
    // AbstractCommandWithSessionToken
    //

    @Override
    protected int execute(String sessionToken, String[] args) throws UserFailureException,
            EnvironmentFailureException
    {
        Parameters parameters = new Parameters(args);
        ILIMSService limsService = getLIMSService(parameters);

        // Both codes come from AbstractExperimentParameters.
        ExperimentIdentifier experimentIdentifier =
                new ExperimentIdentifier(parameters.getProjectCode(), parameters
                        .getExperimentCode());
        // The reason is null when -r is not given, and it is passed on as it is.
        limsService.invalidateExperiment(sessionToken, experimentIdentifier, parameters
                .getInvalidationReason());
        // Reached only if the service call returns; an exception from it propagates and skips the
        // message.
        System.out.println("Experiment " + experimentIdentifier
                + " successfully invalidated.");
        return 0;
    }

    // Command parameters
    private final static class Parameters extends AbstractExperimentParameters
    {
        @Option(name = "r", longName = "invalidation-reason", metaVar = "<invalidation-reason>", usage = "Description of the invalidation reason")
        private String invalidationReason;

        public Parameters(String[] args)
        {
            super(args, NAME, "<project-code> <experiment-code>");
            // Only fewer than two positional arguments are rejected here; extra arguments pass
            // this check.
            if (getArgs().size() < 2)
            {
                System.err
                        .println("Exactly one <project-code> and at least one <experiment-code> needs to be specified.");
                printHelp(true);
            }
        }

        public final String getInvalidationReason()
        {
            return invalidationReason;
        }
    }

}
