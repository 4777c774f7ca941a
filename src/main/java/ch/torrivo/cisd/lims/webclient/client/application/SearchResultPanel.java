/*
 * Presents a search result as a stack panel item whose content is a centered title, notes on hits
 * found but not returned, and three tables for experiments, samples and materials, in that order.
 * Everything is built from the search result and query given to the constructor. Each table shows
 * either a grid from SearchHitDescriptionGridModel or a "No results." line. The item has no
 * explorer panel.
 */
package ch.torrivo.cisd.lims.webclient.client.application;

import ch.torrivo.cisd.lims.webclient.client.application.context.ViewContext;
import ch.torrivo.cisd.lims.webclient.client.application.model.IDataGridModel;
import ch.torrivo.cisd.lims.webclient.client.application.model.SearchHitDescriptionGridModel;
import ch.torrivo.cisd.lims.webclient.client.dto.SearchHitDescription;
import ch.torrivo.cisd.lims.webclient.client.dto.SearchResult;

import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;
import com.gwtext.client.widgets.grid.Grid;

/**
 * {@link IStackPanelItem} implementation of a view displaying the search result.
 * 
 */
class SearchResultPanel implements IStackPanelItem
{
    private final ViewContext viewContext;

    private final SearchResult searchResult;

    private final String query;

    public SearchResultPanel(ViewContext viewContext, SearchResult searchResult, String query)
    {
        this.viewContext = viewContext;
        this.searchResult = searchResult;
        this.query = query;
    }

    /**
     * The part title is the entity label plus "s", for example "Sample" gives "Samples".
     */
    private Widget createTable(String entityLabel, SearchHitDescription[] hits)
    {
        VerticalPanel verticalPanel = ExperimentContentPanel.createVerticalPanelPart();
        verticalPanel.setWidth("100%");
        verticalPanel.setSpacing(5);
        verticalPanel.add(ExperimentContentPanel.createPartTitle(entityLabel + "s"));
        int len = hits.length;
        if (len == 0)
        {
            verticalPanel.add(new HTML("No results."));
        } else
        {
            IDataGridModel gridModel = new SearchHitDescriptionGridModel(viewContext.getMessageResources(), entityLabel);
            // The model-based grid takes the hits as rows and the model for its columns.
            Grid grid = new ModelBasedGrid(viewContext.getMessageResources(), hits, gridModel, null);
            verticalPanel.add(grid);
        }
        return verticalPanel;
    }

    public Widget getContentWidget(Object result)
    {
        VerticalPanel panel = new VerticalPanel();
        panel.setWidth("100%");
        panel.setSpacing(5);
        panel.add(createTitle());
        // Hits not shown are the found count minus the returned array length; for example, 120
        // found and 100 returned give a note about 20, while zero or less adds no note.
        int experimentsNotShown = searchResult.getExperimentsFound() - searchResult.getExperiments().length;
        if (experimentsNotShown > 0)
        {
            panel.add(new HTML(getMoreHitsNote("experiments", experimentsNotShown)));
        }
        int samplesNotShown = searchResult.getSamplesFound() - searchResult.getSamples().length;
        if (samplesNotShown > 0)
        {
            panel.add(new HTML(getMoreHitsNote("samples", samplesNotShown)));
        }
        int materialsNotShown = searchResult.getMaterialsFound() - searchResult.getMaterials().length;
        if (materialsNotShown > 0)
        {
            panel.add(new HTML(getMoreHitsNote("materials", materialsNotShown)));
        }
        // Tables follow the notes, in the order experiments, samples, materials.
        panel.add(createTable(viewContext.getMessageResources().getSearchExperimentColumnLabel(), searchResult.getExperiments()));
        panel.add(createTable(viewContext.getMessageResources().getSearchSampleColumnLabel(), searchResult.getSamples()));
        panel.add(createTable(viewContext.getMessageResources().getSearchMaterialColumnLabel(), searchResult.getMaterials()));
        return panel;
    }

    public AbstractTreePanel getExplorerPanel(IResultDisplayer resultDisplayer)
    {
        // Search results offer no explorer panel, so null is returned.
        return null;
    }

    public String getTitle()
    {
        // Uses the raw query, while the HTML title escapes it first.
        return viewContext.getMessageResources().getSearchPanelTitle(query);
    }

    public String getMoreHitsNote(String entityType, int hitsNotShown)
    {
        return viewContext.getMessageResources().getMoreHits(entityType, hitsNotShown);
    }

    private final Widget createTitle()
    {
        final HorizontalPanel outerPanel = new HorizontalPanel();
        final HorizontalPanel innerPanel = new HorizontalPanel();
        outerPanel.setWidth("100%");
        outerPanel.setHorizontalAlignment(HorizontalPanel.ALIGN_CENTER);
        outerPanel.add(innerPanel);
        // The query is escaped before it enters HTML, so characters such as "<" in a search term
        // are shown as text.
        final String title = viewContext.getMessageResources().getSearchPanelTitle(escapeHtml(query));
        final HTML html = new HTML(title);
        html.setStyleName("lims-font-big");
        innerPanel.add(html);
        return outerPanel;
    }

    private static String escapeHtml(final String text)
    {
        // A null query is passed through as null.
        if (text == null)
        {
            return null;
        }
        // "&" is replaced first, so the ampersands in entities produced by later replacements are
        // not escaped again. For example, "<" becomes "&lt;", not "&amp;lt;".
        return text.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;").replaceAll("\"",
                "&quot;").replaceAll("'", "&#39;");
    }

}
