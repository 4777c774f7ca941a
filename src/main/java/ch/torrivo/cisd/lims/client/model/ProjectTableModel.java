/*
 * Lists projects one per row under a caller-supplied header, with two text columns: the project
 * code and the code of its group. Column names follow the pretty or code mode, while the cell
 * values are codes in both modes.
 */
package ch.torrivo.cisd.lims.client.model;

import ch.torrivo.cisd.lims.base.FieldName;
import ch.torrivo.cisd.lims.base.Project;

/**
 * Class generating models for <code>Master Data Project</code> table.
 * 
 */
public class ProjectTableModel extends ModalTableModel
{

    /**
     * Shown in array order; held by reference, not copied.
     */
    private final Project[] projects;

    private final String header;

    public ProjectTableModel(final Project[] projects, final String header,
            final boolean prettyMode)
    {
        super(prettyMode);
        this.projects = projects;
        this.header = header;
    }

    //
    // AbstractTableModel
    //

    @Override
    public final Class<?> getColumnClass(final int columnIndex)
    {
        // Both columns hold codes, so every index is reported as String.
        return String.class;
    }

    @Override
    public final int getColumnCount()
    {
        return 2;
    }

    @Override
    public final String getHeader()
    {
        return header;
    }

    @Override
    public final int getRowCount()
    {
        return projects.length;
    }

    @Override
    public final String getColumnName(final int columnIndex)
    {
        switch (columnIndex)
        {
            case 0:
                return FieldName.CODE.getName(prettyMode);
            case 1:
                return FieldName.GROUP.getName(prettyMode);
            default:
                throw new IllegalArgumentException("columnIndex '" + columnIndex
                        + "' not allowed.");
        }
    }

    @Override
    public final Object getValueAt(final int rowIndex, final int columnIndex)
    {
        final Project project = projects[rowIndex];
        switch (columnIndex)
        {
            case 0:
                return project.getCode();
            case 1:
                // Reads through the project's group, so a project whose group is null throws
                // NullPointerException here.
                return project.getGroup().getCode();
            default:
                throw new IllegalArgumentException("columnIndex '" + columnIndex
                        + "' not allowed.");
        }
    }

}
