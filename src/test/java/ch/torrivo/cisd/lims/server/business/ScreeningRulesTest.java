/*
 * Tests the screening rules of the sample and property managers on a fixture built once per class.
 * setUpScreen registers two property types, genes G1 and G2 inhibited by oligos O1 and O2, a
 * control layout CL holding O2 in A01, and project PRJ. It then builds two complete screens, S1
 * and S2, through registerScreen. Each test works on its own part of the fixture. Only
 * testInvalidationAndPlateLocations changes S2, and VOLUME and AMOUNT are each assigned in a
 * single test. Two tests also write to the database with SQL directly, to set states no manager
 * call here sets.
 */
package ch.torrivo.cisd.lims.server.business;

import static ch.torrivo.cisd.lims.server.TestServer.assertFails;
import static ch.torrivo.cisd.lims.server.TestServer.component;
import static ch.torrivo.cisd.lims.server.TestServer.material;
import static ch.torrivo.cisd.lims.server.TestServer.newExperiment;
import static ch.torrivo.cisd.lims.server.TestServer.newSample;
import static ch.torrivo.cisd.lims.server.TestServer.property;
import static ch.torrivo.cisd.lims.server.TestServer.propertyType;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ch.torrivo.cisd.lims.base.EntityPropertyFiller;
import ch.torrivo.cisd.lims.base.ExperimentIdentifier;
import ch.torrivo.cisd.lims.base.ExperimentPlatesFilter;
import ch.torrivo.cisd.lims.base.Material;
import ch.torrivo.cisd.lims.base.MoleculeCriteria;
import ch.torrivo.cisd.lims.base.NewExperiment;
import ch.torrivo.cisd.lims.base.NewSample;
import ch.torrivo.cisd.lims.base.NewSampleComponent;
import ch.torrivo.cisd.lims.base.PlateDimension;
import ch.torrivo.cisd.lims.base.PlateLocation;
import ch.torrivo.cisd.lims.base.Sample;
import ch.torrivo.cisd.lims.base.SampleComponent;
import ch.torrivo.cisd.lims.base.SampleComponentsLayout;
import ch.torrivo.cisd.lims.base.SampleFilter;
import ch.torrivo.cisd.lims.base.SampleGeneration;
import ch.torrivo.cisd.lims.base.properties.EntityKind;
import ch.torrivo.cisd.lims.base.properties.PropertyType;
import ch.torrivo.cisd.lims.base.properties.SimpleEntityProperty;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.simple.SimpleJdbcTemplate;

/**
 * The rules the screening jobs rest on: plate hierarchy and layouts, property type assignments and
 * values, registration checks, invalidation and plate locations.
 */
public final class ScreeningRulesTest extends AbstractDomainModelTestCase
{
    private static final String GEOMETRY = "PLATE_GEOMETRY";

    /**
     * The control layout and every valid master plate here use this geometry, reported by
     * getPlateDimension as 16 rows by 24 columns.
     */
    private static final SimpleEntityProperty GEOMETRY_384 =
            property(GEOMETRY, "384_WELLS_16X24");

    /**
     * Empty filler array for assignments that set no per-entity values.
     */
    private static final EntityPropertyFiller[] NO_FILLERS = new EntityPropertyFiller[0];

    /**
     * Set in setUpScreen from the shared domain model before any test runs.
     */
    private static ISampleManager samples;

    private static IEntityPropertyManager properties;

    /**
     * Registers the plate geometry, oligos inhibiting genes, a control layout and the plates
     * <code>prefix_MP</code> (master plate with the control layout), <code>prefix_DP</code>,
     * <code>prefix_CP</code>, and an experiment <code>prefix_E</code> screening the cell plate.
     */
    private static void registerScreen(String prefix)
    {
        // The master plate names CL as its control layout and has CL's geometry; its own component
        // sits in B01, a well CL leaves empty.
        samples.registerSampleWithComponents(session, newSample(prefix + "_MP", "MASTER_PLATE",
                null, "CL", GEOMETRY_384), new NewSampleComponent[]
            { component("B01", "O1", "OLIGO") }, null);
        // The cell plate's parent is the dilution plate registered in the same call, whose parent
        // is the master plate.
        samples.registerSamples(session, new NewSample[]
            { newSample(prefix + "_DP", "DILUTION_PLATE", prefix + "_MP", null),
                    newSample(prefix + "_CP", "CELL_PLATE", prefix + "_DP", null) });
        // The study object G1 is the gene O1 inhibits, and the experiment screens this screen's
        // cell plate.
        domainModel.getExperimentManager().registerExperiments(session, new NewExperiment[]
            { newExperiment("PRJ", prefix + "_E", "G1", prefix + "_CP") });
    }

    @BeforeClass
    public static void setUpScreen()
    {
        samples = domainModel.getSampleManager();
        properties = domainModel.getEntityPropertyManager();
        // VOLUME and AMOUNT start unassigned to any entity type; the tests assign them.
        domainModel.getPropertyTypeManager().registerPropertyTypes(session, new PropertyType[]
            { propertyType("VOLUME", "INTEGER"), propertyType("AMOUNT", "INTEGER") });
        final Material g1 = material("G1", "GENE", null);
        final Material g2 = material("G2", "GENE", null);
        // The genes must be registered before the oligos, since each oligo names its gene as the
        // material it inhibits.
        domainModel.getMaterialManager().registerMaterials(session, new Material[]
            { g1, g2 }, "GENE");
        domainModel.getMaterialManager().registerMaterials(session, new Material[]
            { material("O1", "OLIGO", g1), material("O2", "OLIGO", g2) }, "OLIGO");
        // CL must exist before any master plate names it, and PRJ before the experiments, so both
        // come before registerScreen.
        samples.registerSampleWithComponents(session, newSample("CL", "CONTROL_LAYOUT", null,
                null, GEOMETRY_384), new NewSampleComponent[]
            { component("A01", "O2", "OLIGO") }, null);
        domainModel.getProjectManager().registerProject(session, "PRJ");
        registerScreen("S1");
        registerScreen("S2");
    }

    @Test
    public void testHierarchyAndMergedLayout()
    {
        final SampleComponentsLayout layout = samples.getSampleMergedLayout(session, "S1_CP", false);
        assertEquals("CL", layout.getConnectedControlSamples()[0].getCode());
        assertEquals("S1_MP", layout.getMainSample().getCode());
        // A TreeSet sorts the entries as strings, so the assertion does not depend on the order
        // the components come back in.
        final Set<String> components = new TreeSet<String>();
        for (SampleComponent component : layout.getComponents())
        {
            components.add(component.getSampleCriteria().getCode() + ":" + component.getCode()
                    + "@" + component.getWellCoordinates().getRow() + ","
                    + component.getWellCoordinates().getColumn() + "="
                    + component.getMaterialBatch().getMaterial().getCode());
        }
        // Wells are read as a letter row and a number column, both counted from 1: A01 is row 1,
        // column 1 and B01 is row 2, column 1. The layout of the cell plate merges CL's component
        // with the master plate's own.
        assertEquals("[CL:A01@1,1=O2, S1_MP:B01@2,1=O1]", components.toString());

        final SampleGeneration generation = samples.getSampleInfo(session, "S1_DP");
        // getGeneratedFrom() walks up from S1_DP to its parent S1_MP, and getGenerated() walks
        // down to its child S1_CP.
        assertEquals("S1_MP", generation.getGenerator().getGeneratedFrom().getCode());
        assertEquals("S1_CP", generation.getGenerated()[0].getCode());
        // The cell plate has no geometry of its own: it is the one of its top, the master plate.
        assertEquals(new PlateDimension(16, 24), samples.getPlateDimension(session, "S1_CP"));
        // The cell plate's generating procedure belongs to the experiment that lists S1_CP as its
        // cell plate.
        assertEquals("S1_E", samples.getSampleInfo(session, "S1_CP").getGenerator().getProcedure()
                .getExperiment().getCode());
    }

    @Test
    public void testLayoutChecks()
    {
        // A control layout component on a well of the master plate makes the layout inconsistent.
        assertFails("inconsistent", () -> samples.registerSampleWithComponents(session,
                newSample("BAD_MP1", "MASTER_PLATE", null, "CL", GEOMETRY_384),
                new NewSampleComponent[] { component("A01", "O1", "OLIGO") }, null));
        // CL has 384 wells, so a 96-well master plate cannot use it, even with no components.
        assertFails("Plate sizes do not match", () -> samples.registerSampleWithComponents(
                session, newSample("BAD_MP2", "MASTER_PLATE", null, "CL", property(GEOMETRY,
                        "96_WELLS_8X12")), NewSampleComponent.EMPTY_ARRAY, null));
        // Row Q comes after the 16 rows A to P of a 384-well plate.
        assertFails("outside", () -> samples.registerSampleWithComponents(session, newSample(
                "BAD_MP3", "MASTER_PLATE", null, null, GEOMETRY_384), new NewSampleComponent[]
            { component("Q01", "O1", "OLIGO") }, null));
        // C01 and C1 must count as the same well, so the second component repeats it.
        assertFails("more than once", () -> samples.registerSampleWithComponents(session,
                newSample("BAD_MP4", "MASTER_PLATE", null, null, GEOMETRY_384),
                new NewSampleComponent[] { component("C01", "O1", "OLIGO"),
                        component("C1", "O2", "OLIGO") }, null));
    }

    @Test
    public void testRegistrationChecks()
    {
        // Each registration differs from a valid one in a single point: an unknown parent, an
        // existing code, and a cell plate whose parent is a master plate instead of a dilution
        // plate.
        assertFails("NO_SUCH_PLATE", () -> samples.registerSamples(session, new NewSample[]
            { newSample("ORPHAN", "DILUTION_PLATE", "NO_SUCH_PLATE", null) }));
        assertFails("already exists", () -> samples.registerSamples(session, new NewSample[]
            { newSample("S1_DP", "DILUTION_PLATE", "S1_MP", null) }));
        assertFails("needs to be of type", () -> samples.registerSamples(session, new NewSample[]
            { newSample("WRONG_CP", "CELL_PLATE", "S1_MP", null) }));
    }

    @Test
    public void testAssignmentStatuses()
    {
        // Ordinary outcomes come back as status text instead of exceptions: the same call gives
        // "successfully assigned" the first time and "already assigned" the second.
        assertTrue(properties.assignPropertyType(session, EntityKind.SAMPLE, "DILUTION_PLATE",
                "VOLUME", false, NO_FILLERS, null).contains("successfully assigned"));
        assertTrue(properties.assignPropertyType(session, EntityKind.SAMPLE, "DILUTION_PLATE",
                "VOLUME", false, NO_FILLERS, null).contains("already assigned"));
        // The dilution plates have no value yet, so the property can not become mandatory
        // without one.
        assertFails("S1_DP", () -> properties.assignPropertyType(session, EntityKind.SAMPLE,
                "DILUTION_PLATE", "VOLUME", true, NO_FILLERS, null));
        // With "5" as the value, the assignment can become mandatory, and the count of 2 is S1_DP
        // and S2_DP, the only dilution plates registered.
        assertTrue(properties.assignPropertyType(session, EntityKind.SAMPLE, "DILUTION_PLATE",
                "VOLUME", true, NO_FILLERS, "5").contains("has been changed"));
        assertEquals(2, properties.countPropertyTypedEntities(session, EntityKind.SAMPLE,
                "DILUTION_PLATE", "VOLUME"));

        // Plain SQL sets the flag because no manager call here sets it; after it, assigning VOLUME
        // to another sample type reports "managed internally" in the status text.
        new SimpleJdbcTemplate(database.getDataSource()).update(
                "update property_types set is_managed_internally = true where code = 'VOLUME'");
        assertTrue(properties.assignPropertyType(session, EntityKind.SAMPLE, "CELL_PLATE",
                "VOLUME", false, NO_FILLERS, null).contains("managed internally"));
    }

    @Test
    public void testPropertyValuesAreValidated()
    {
        properties.assignPropertyType(session, EntityKind.MATERIAL, "GENE", "AMOUNT", false,
                NO_FILLERS, null);
        // An empty expected text accepts any UserFailureException: the first update gives "many"
        // to an INTEGER type, the second sets PLATE_GEOMETRY on a gene.
        assertFails("", () -> properties.updateMaterialProperty(session, "G2", "GENE",
                property("AMOUNT", "many")));
        assertFails("", () -> properties.updateMaterialProperty(session, "G2", "GENE",
                property(GEOMETRY, "384_WELLS_16X24")));
        // After two updates of G2, one entity still has AMOUNT, so the second update replaced the
        // value instead of adding an entity.
        properties.updateMaterialProperty(session, "G2", "GENE", property("AMOUNT", "7"));
        properties.updateMaterialProperty(session, "G2", "GENE", property("AMOUNT", "8"));
        assertEquals(1, properties.countPropertyTypedEntities(session, EntityKind.MATERIAL,
                "GENE", "AMOUNT"));
        samples.registerSampleWithComponents(session, newSample("LONE_MP", "MASTER_PLATE", null,
                null, GEOMETRY_384), NewSampleComponent.EMPTY_ARRAY, null);
        // Updating the geometry changes the reported dimension from 16 by 24 to 8 by 12.
        properties.updateSampleProperty(session, "LONE_MP", property(GEOMETRY, "96_WELLS_8X12"));
        assertEquals(new PlateDimension(8, 12), samples.getPlateDimension(session, "LONE_MP"));
    }

    @Test
    public void testInvalidationAndPlateLocations()
    {
        final ExperimentIdentifier experiment = new ExperimentIdentifier("PRJ", "S2_E");
        final MoleculeCriteria gene = new MoleculeCriteria();
        gene.setCode("G1");
        gene.setTypeCode("GENE");
        // G1 is found through O1 in S2's master plate, and the location lists the cell plate under
        // that master plate.
        final PlateLocation[] locations = samples.getPlateLocations(session, experiment, gene, false);
        assertEquals(1, locations.length);
        assertEquals("S2_MP", locations[0].getMasterPlateCode());
        assertEquals("S2_CP", locations[0].getSamples()[0].getCode());

        // Invalidating a master plate reaches its descendants, but not its control layout.
        final String[] invalidated =
                samples.invalidateSamples(session, new String[] { "S2_MP" }, "broken");
        // Sorting makes the check independent of the order the codes come back in.
        Arrays.sort(invalidated);
        assertEquals("[S2_CP, S2_DP, S2_MP]", Arrays.asList(invalidated).toString());
        // With the last argument false, invalidated plates are left out; with true, they are
        // returned and flagged.
        assertEquals(0, samples.getPlateLocations(session, experiment, gene, false).length);
        assertTrue(samples.getPlateLocations(session, experiment, gene, true)[0]
                .isMasterPlateInvalidated());
        // A plate generated from an invalidated master plate is rejected.
        assertFails("invalid", () -> samples.registerSamples(session, new NewSample[]
            { newSample("S2_DP2", "DILUTION_PLATE", "S2_MP", null) }));

        // A plate counts as invalidated also when only its parent and top are.
        new SimpleJdbcTemplate(database.getDataSource()).update(
                "update samples set inva_id = null where code = 'S2_CP'");
        // The pattern S?_CP matches S1_CP and S2_CP; S2_CP is still left out through its
        // invalidated ancestors, which leaves S1_CP.
        final Sample[] cellPlates =
                samples.listSamples(session, "CELL_PLATE", new SampleFilter(new String[]
                    { "S?_CP" }, false, true), null, true);
        assertEquals(1, cellPlates.length);
        assertEquals("S1_CP", cellPlates[0].getCode());
        // The procedure of S2_E lists no result sample now that S2_CP counts as invalidated.
        assertEquals(0, domainModel.getExperimentManager().getExperimentInfoWithPlates(session,
                experiment, new ExperimentPlatesFilter(true)).getProcedures()[0]
                .getResultSamples().length);
    }
}
