/*
 * Shared steps for commands that show one experiment. createParameters turns the raw arguments
 * into ExperimentInfoParameters, and tryFetchExperimentBasicAndPrintHeader builds an identifier
 * from the project and experiment codes, asks the LIMS service for the experiment's basic data,
 * checks that the returned code matches the requested one and prints a key-value header. A lookup
 * that fails with a UserFailureException, or returns another code, is reported on standard error
 * and gives null instead of an exception. A subclass should therefore print its own table only
 * when a non-null experiment comes back.
 */
package ch.torrivo.cisd.lims.client.commands;

import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.lims.base.Experiment;
import ch.torrivo.cisd.lims.base.ExperimentIdentifier;
import ch.torrivo.cisd.lims.base.FieldName;
import ch.torrivo.cisd.lims.base.Project;
import ch.torrivo.cisd.lims.base.properties.SimpleEntityProperty;
import ch.torrivo.cisd.lims.client.output.IOutputPrinter;
import ch.torrivo.cisd.lims.client.utilities.PersonDescriptor;
import ch.torrivo.cisd.lims.client.utilities.Utilities;

import java.util.Arrays;

import org.apache.commons.lang.BooleanUtils;

/**
 * Super class of the commands which show information about one experiment. They print a header
 * with the experiment's data, followed by their own table.
 */
public abstract class AbstractExperimentInfoCommand extends AbstractCommandWithSessionToken
{
    AbstractExperimentInfoCommand(final String name)
    {
        super(name);
    }

    /**
     * The parameters' constructor checks that exactly two positional arguments were given and
     * labels its help with this command's name.
     */
    protected ExperimentInfoParameters createParameters(final String[] arguments)
    {
        return new ExperimentInfoParameters(arguments, getName());
    }

    /**
     * Fetches the basic information of the experiment and prints it.
     * 
     * @return <code>null</code> if the experiment could not be fetched (the reason has been
     *         printed).
     */
    protected final Experiment tryFetchExperimentBasicAndPrintHeader(final String sessionToken,
            final ExperimentInfoParameters parameters)
    {
        // Built before the try so that the catch block can name the experiment in its message.
        final ExperimentIdentifier identifier = createExperimentIdentifier(parameters);
        try
        {
            final Experiment experiment =
                    getLIMSService(parameters).getExperimentInfoBasic(sessionToken, identifier);
            // A returned code that differs from the requested one counts as not found: asking for
            // 'EXP1' and getting 'EXP2' prints a message and returns null before any header is
            // printed.
            if (ensureCodeEqual(identifier, experiment.getCode()) == false)
            {
                return null;
            }
            printExperimentInformation(experiment, parameters);
            return experiment;
        } catch (final UserFailureException ex)
        {
            // Only UserFailureException is turned into a printed message;
            // EnvironmentFailureException and runtime exceptions from the service still reach the
            // caller.
            printFetchingException(identifier, ex);
            return null;
        }
    }

    final ExperimentIdentifier createExperimentIdentifier(final ExperimentInfoParameters parameters)
    {
        return new ExperimentIdentifier(parameters.getProjectCode(), parameters
                .getExperimentCode());
    }

    /**
     * Returns <code>true</code> if <var>fetchedCode</var> is the code of the experiment asked for
     * (ignoring case); otherwise prints a message and returns <code>false</code>.
     */
    final boolean ensureCodeEqual(final ExperimentIdentifier identifier, final String fetchedCode)
    {
        // The comparison ignores case, so a request for 'exp1' accepts 'EXP1'; a null fetched code
        // gives false and prints 'null' as the code it got.
        if (identifier.getExperimentCode().equalsIgnoreCase(fetchedCode))
        {
            return true;
        }
        System.err.println(String.format("Experiment '%s' has not been found (got '%s').",
                identifier, fetchedCode));
        return false;
    }

    final void printFetchingException(final ExperimentIdentifier identifier,
            final UserFailureException ex)
    {
        System.err.println(String.format("Experiment '%s' could not be fetched: %s", identifier,
                ex.getMessage()));
    }

    /**
     * Prints code, project, group, study object, registration, invalidation and properties of
     * <var>experiment</var>.
     */
    final void printExperimentInformation(final Experiment experiment,
            final ExperimentInfoParameters parameters)
    {
        // Decides for every key below whether the readable label or the plain code is printed.
        final boolean prettyMode = parameters.isPrettyPrinted();
        final IOutputPrinter printer =
                createPrinter(parameters, createSimpleLinePrinter(),
                        "<<<Experiment Information for %s '%s'>>>");
        printer.printKeyValuePair(FieldName.EXPERIMENT.getName(prettyMode), experiment.getCode());
        final Project project = experiment.getProject();
        // A missing project still prints a row, with a null value.
        printer.printKeyValuePair(FieldName.PROJECT.getName(prettyMode), project == null ? null
                : project.getCode());
        // The group row also prints null when the project is missing or has no group.
        printer.printKeyValuePair(FieldName.PROJECT_GROUP.getName(prettyMode),
                project == null || project.getGroup() == null ? null : project.getGroup()
                        .getCode());
        // Unlike the project rows, both study object rows are left out entirely when there is no
        // study object.
        if (experiment.getStudyObject() != null)
        {
            printer.printKeyValuePair(FieldName.STUDY_OBJECT.getName(prettyMode), experiment
                    .getStudyObject().getCode());
            printer.printKeyValuePair(FieldName.STUDY_OBJECT_TYPE.getName(prettyMode),
                    experiment.getStudyObject().getMaterialType() == null ? null : experiment
                            .getStudyObject().getMaterialType().getCode());
        }
        PersonDescriptor.printKeyValueRegisterer(printer, experiment.getRegistrator(), prettyMode);
        printer.printKeyValuePair(FieldName.REGISTRATION_DATE.getName(prettyMode), Utilities
                .formatDate(experiment.getRegistrationDate()));
        // BooleanUtils.toStringYesNo prints the flag as 'yes' or 'no'.
        printer.printKeyValuePair(FieldName.INVALIDATED.getName(prettyMode), BooleanUtils
                .toStringYesNo(experiment.isInvalidated()));
        final SimpleEntityProperty[] properties = experiment.getProperties();
        if (properties != null)
        {
            // Sorts the array returned by getProperties in place, using the plate info comparator
            // so both commands list properties in the same order.
            Arrays.sort(properties, GetPlateInfoCommand.SimpleEntityPropertyComparator.INSTANCE);
            for (final SimpleEntityProperty property : properties)
            {
                // In pretty mode the user label is the key, otherwise the property code.
                printer.printKeyValuePair(prettyMode ? property.getUserLabel() : property
                        .getCode(), property.getUntypedValue());
            }
        }
    }
}
