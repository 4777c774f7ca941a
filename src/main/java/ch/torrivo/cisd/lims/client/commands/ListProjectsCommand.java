/*
 * Fetches every project from the service and prints them as a sorted table, or prints a sentence
 * when there are none and output is pretty-printed. Only output-type options are accepted, and a
 * single instance is created lazily.
 */
package ch.torrivo.cisd.lims.client.commands;

import ch.torrivo.cisd.common.exceptions.EnvironmentFailureException;
import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.lims.base.ILIMSService;
import ch.torrivo.cisd.lims.base.Project;
import ch.torrivo.cisd.lims.client.model.ProjectTableModel;
import ch.torrivo.cisd.lims.client.parameters.EmptyParameters;
import ch.torrivo.cisd.lims.client.parameters.OutputTypeParameters;
import ch.torrivo.cisd.lims.client.table.ITableModel;

import java.util.Arrays;

/**
 * The <i>list-projects</i> command lists all the projects.
 */
public final class ListProjectsCommand extends AbstractCommandWithSessionToken
{
    private static final String NAME = "list-projects";

    private static ListProjectsCommand instance;

    private ListProjectsCommand()
    {
        super(NAME);
    }

    @Override
    public final int execute(final String sessionToken, final String[] arguments)
            throws UserFailureException, EnvironmentFailureException
    {
        // parse command parameters and create LIMS service
        final OutputTypeParameters parameters = new OutputTypeParameters(arguments, getName());
        // Rejects any positional arguments, since this command lists everything and takes no
        // pattern.
        EmptyParameters.assertArgsEmpty(parameters);
        final ILIMSService limsService = getLIMSService(parameters);
        // list and sort projects
        final Project[] projects = limsService.listProjects(sessionToken);
        final int len = projects.length;
        // Only pretty-printed mode gets the sentence; other modes fall through and print a table
        // with no rows.
        if (len == 0 && parameters.isPrettyPrinted())
        {
            System.out.println("No project have been found in the database.");
            return 0;
        }
        // Sorts in place by the natural ordering of Project before the table model is built.
        Arrays.sort(projects);
        // display projects
        final ITableModel model = new ProjectTableModel(projects, "Projects", parameters.isPrettyPrinted());
        printTable(model, parameters);
        return 0;
    }

    /**
     * Lazily creates the shared instance under the class lock, so it is built only on first use.
     */
    public final static synchronized ListProjectsCommand getInstance()
    {
        if (instance == null)
        {
            instance = new ListProjectsCommand();
        }
        return instance;
    }
}
