/*
 * Checks how MasterPlateLoader.createTable turns sample components into a ListSet table of a
 * plate: a row-letter column plus one column per plate column, each cell listing the material
 * codes placed in that well. Components of the control layout get an asterisk when the flag is
 * set. Row letters and column names are checked to keep working beyond one letter and two digits.
 */
package ch.torrivo.cisd.lims.base.masterplate;

import static org.junit.Assert.assertEquals;

import ch.torrivo.cisd.lims.base.ListSet;
import ch.torrivo.cisd.lims.base.Material;
import ch.torrivo.cisd.lims.base.MaterialBatch;
import ch.torrivo.cisd.lims.base.SampleComponent;
import ch.torrivo.cisd.lims.base.SampleCriteria;
import ch.torrivo.cisd.lims.base.WellCoordinates;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Test cases for {@link MasterPlateLoader}.
 */
public class MasterPlateLoaderTest
{
    /**
     * Builds a component at the given well, whose material batch has the given material code and
     * whose criteria name sample P1 with the given type; the type tells control wells from
     * master-plate wells.
     */
    private static SampleComponent component(int row, int column, String materialCode,
            String sampleTypeCode)
    {
        final Material material = new Material();
        material.setCode(materialCode);
        final MaterialBatch batch = new MaterialBatch();
        batch.setMaterial(material);
        final SampleComponent component = new SampleComponent();
        component.setWellCoordinates(new WellCoordinates(row, column));
        component.setMaterialBatch(batch);
        component.setSampleCriteria(new SampleCriteria("P1", sampleTypeCode));
        return component;
    }

    /**
     * Reads one table row as the values of the non-empty columns, in column order.
     */
    private static List<String> row(ListSet table, int row)
    {
        final List<String> values = new ArrayList<String>();
        for (final String column : table.getNamesOfNonEmptyColumns())
        {
            values.add(table.tryGetValueAt(column, row));
        }
        return values;
    }

    @Test
    public void testLayoutWithMarkedControlWells()
    {
        final SampleComponent[] components =
            { component(1, 1, "G1", "MASTER_PLATE"), component(2, 3, "C1", "CONTROL_LAYOUT"),
                    component(2, 3, "G2", "MASTER_PLATE") };

        // With true, components of type CONTROL_LAYOUT are marked in their cells.
        final ListSet table = MasterPlateLoader.createTable(components, true);

        // Columns run up to the highest column used, 3, including the unused 02, each named with
        // two digits; the row count is the highest row used, 2.
        assertEquals(Arrays.asList(MasterPlateLoader.ROW_COLUMN, "01", "02", "03"), table
                .getNamesOfNonEmptyColumns());
        assertEquals(2, table.getRowCount());
        assertEquals(Arrays.asList("A", "G1", "", ""), row(table, 0));
        // Well (2,3) holds both C1 and G2, joined by a comma and space, with the control C1 first
        // and marked; unused wells read as empty strings.
        assertEquals(Arrays.asList("B", "", "", "C1*, G2"), row(table, 1));
        // Without the flag the same cell lists the codes unmarked.
        assertEquals("C1, G2", MasterPlateLoader.createTable(components, false).tryGetValueAt(
                "03", 1));
    }

    @Test
    public void testRowLettersAndColumnNamesSortBeyondOneCharacter()
    {
        // One well at row 28, column 100 makes the table fill every row and column before it.
        final ListSet table =
                MasterPlateLoader.createTable(new SampleComponent[]
                    { component(28, 100, "G1", "MASTER_PLATE") }, true);

        // Row 28, index 27, reads AB, after Z at row 26, index 25; column names pad to the width
        // of the largest, so 99 reads 099 beside 100.
        assertEquals("AB", table.tryGetValueAt(MasterPlateLoader.ROW_COLUMN, 27));
        assertEquals("Z", table.tryGetValueAt(MasterPlateLoader.ROW_COLUMN, 25));
        assertEquals("G1", table.tryGetValueAt("100", 27));
        assertEquals("", table.tryGetValueAt("099", 27));
    }
}
