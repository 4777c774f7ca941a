/*
 * Builds the experiment explorer tree in two asynchronous stages. loadNodes asks the service for
 * all projects and adds one node per project, with its group code as tooltip. For each project it
 * then starts a separate listExperiments call, whose callback adds that project's experiments as
 * children. Project nodes exist before their experiments arrive, so children fill in one project
 * at a time, in whatever order the answers come back. Each experiment node carries its Experiment
 * as user object.
 */
package ch.torrivo.cisd.lims.webclient.client.application;

import ch.torrivo.cisd.lims.webclient.client.application.context.ViewContext;
import ch.torrivo.cisd.lims.webclient.client.dto.Experiment;
import ch.torrivo.cisd.lims.webclient.client.dto.Project;

import com.google.gwt.user.client.ui.TreeItem;

/**
 * The tree of the experiment explorer: the projects, each holding its experiments. The user object
 * of an experiment node is its {@link Experiment}.
 */
final class ExperimentTreePanel extends AbstractTreePanel
{
    ExperimentTreePanel(final ViewContext viewContext, final IResultDisplayer resultDisplayer,
            final IStackPanelItem stackPanelItem)
    {
        super(viewContext, resultDisplayer, stackPanelItem);
    }

    /**
     * The callback keeps hold of projectItem, so experiments land under the right project even
     * when answers for several projects return out of order. An empty array adds no children and
     * leaves the project node a leaf.
     */
    private final void loadExperiments(final TreeItem projectItem, final String projectCode)
    {
        viewContext.getLimService().listExperiments(projectCode,
                new AbstractAsyncCallback(viewContext)
                    {
                        public final void onSuccess(final Object result)
                        {
                            final Experiment[] experiments = (Experiment[]) result;
                            for (int i = 0; i < experiments.length; i++)
                            {
                                final TreeItem item = projectItem.addTextItem(experiments[i].getCode());
                                item.setUserObject(experiments[i]);
                            }
                        }
                    });
    }

    //
    // AbstractTreePanel
    //

    @Override
    protected final void loadNodes()
    {
        viewContext.getLimService().listProjects(new AbstractAsyncCallback(viewContext)
            {
                public final void onSuccess(final Object result)
                {
                    final Project[] projects = (Project[]) result;
                    // The tree tooltip is built from the number of projects; three projects pass 3
                    // to the message resource.
                    tree.setTitle(viewContext.getMessageResources()
                            .getExperimentExplorerProjectTooltip(projects.length));
                    for (int i = 0; i < projects.length; i++)
                    {
                        final TreeItem projectItem = tree.addTextItem(projects[i].getCode());
                        projectItem.setTitle(projects[i].getGroupCode());
                        // One request per project, so n projects start n further calls after the
                        // first one.
                        loadExperiments(projectItem, projects[i].getCode());
                    }
                }
            });
    }
}
