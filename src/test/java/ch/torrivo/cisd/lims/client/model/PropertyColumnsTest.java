/*
 * Builds a sample table model and an experiment table model from two entities each, the first
 * without properties and the second with one NOTE property, and checks both through one shared
 * assertion.
 */
package ch.torrivo.cisd.lims.client.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import ch.torrivo.cisd.lims.base.BaseExperiment;
import ch.torrivo.cisd.lims.base.Sample;
import ch.torrivo.cisd.lims.base.properties.EntityDataType;
import ch.torrivo.cisd.lims.base.properties.SimpleEntityProperty;
import ch.torrivo.cisd.lims.client.table.AbstractTableModel;

import org.junit.Test;

/**
 * The property columns of the sample and experiment tables show each value in the row of its
 * entity, also when an earlier entity has no properties.
 */
public class PropertyColumnsTest
{
    private static final SimpleEntityProperty[] NOTE_RED =
        { new SimpleEntityProperty("NOTE", "Note", EntityDataType.VARCHAR, "red") };

    private static void assertNoteOfSecondRowOnly(AbstractTableModel model)
    {
        // The NOTE column is expected as the last one, after the fixed columns, and its header is
        // the property code rather than the label "Note".
        final int column = model.getColumnCount() - 1;
        assertEquals("NOTE", model.getColumnName(column));
        // Row 0 is the entity without properties, so its cell is null while row 1 holds the value
        // "red".
        assertNull(model.getValueAt(0, column));
        assertEquals("red", model.getValueAt(1, column));
    }

    @Test
    public void testSampleWithoutPropertiesBeforeOneWithThem()
    {
        final Sample second = new Sample();
        second.setProperties(NOTE_RED);
        assertNoteOfSecondRowOnly(new SampleTableModel(new Sample[]
            { new Sample(), second }, "", false));
    }

    @Test
    public void testExperimentWithoutPropertiesBeforeOneWithThem()
    {
        final BaseExperiment second = new BaseExperiment();
        second.setProperties(NOTE_RED);
        assertNoteOfSecondRowOnly(new BaseExperimentTableModel(new BaseExperiment[]
            { new BaseExperiment(), second }, "", false));
    }
}
