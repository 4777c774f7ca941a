/*
 * Checks the sample DAOs and their related procedure, material batch, component and external data
 * DAOs against a throwaway database. The class setup builds one sample hierarchy shared by all
 * tests. MP1 is a master plate and CL1 a control layout. DP1 was generated from MP1, with MP1 as
 * its top. CP1 was generated from DP1, has MP1 as its top and uses CL1 as its control layout. CP1
 * is also an input of one data-acquisition procedure in group HERE. The tests add their own rows
 * on top of this: more cell plates and a second procedure, an invalidated plate, a batch and a
 * component, and two data sets, one measured and one derived.
 */
package ch.torrivo.cisd.lims.server.dataaccess.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ch.torrivo.cisd.common.types.BooleanOrUnknown;
import ch.torrivo.cisd.lims.base.SearchHitDescription;
import ch.torrivo.cisd.lims.server.dataaccess.IDAOFactory;
import ch.torrivo.cisd.lims.server.dataaccess.IExternalDataDAO.SourceType;
import ch.torrivo.cisd.lims.server.dataaccess.IMaterialBatchDAO;
import ch.torrivo.cisd.lims.server.dataaccess.ISampleComponentDAO;
import ch.torrivo.cisd.lims.server.dataaccess.ISampleDAO;
import ch.torrivo.cisd.lims.server.dto.ExternalDataDTO;
import ch.torrivo.cisd.lims.server.dto.InvalidationDTO;
import ch.torrivo.cisd.lims.server.dto.MaterialBatchDTO;
import ch.torrivo.cisd.lims.server.dto.ProcedureDTO;
import ch.torrivo.cisd.lims.server.dto.SampleComponentDTO;
import ch.torrivo.cisd.lims.server.dto.SampleDTO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Samples with their hierarchy, procedures, invalidation, components and data sets, through the
 * {@link DAOFactory} on a database made from the shipped schema.
 */
public class SampleDAOTest
{
    /**
     * Created in createDatabase and dropped in dropDatabase; the shared sample hierarchy lives
     * here.
     */
    private static TestDatabase database;

    private static IDAOFactory factory;

    /**
     * Id of bob, the registrator of every sample, gene, batch and invalidation.
     */
    private static long personId;

    /**
     * The data-acquisition procedure in group HERE that CP1, and later CL1, are inputs of; the
     * data sets are produced by it.
     */
    private static long procedureId;

    private static long masterPlateId;

    private static long dilutionPlateId;

    private static long cellPlateId;

    private static long controlLayoutId;

    /**
     * Runs once before any test, creating parents before the samples that point to them: MP1 and
     * CL1 first, then DP1, then CP1.
     */
    @BeforeClass
    public static void createDatabase() throws Exception
    {
        database = new TestDatabase("sample_dao_test");
        factory = new DAOFactory(database.getDataSource());
        personId = database.createPerson("bob");
        procedureId = createProcedure("HERE", "EXPHERE");
        masterPlateId = createSample("MP1", "MASTER_PLATE", null, null, null);
        controlLayoutId = createSample("CL1", "CONTROL_LAYOUT", null, null, null);
        dilutionPlateId = createSample("DP1", "DILUTION_PLATE", masterPlateId, masterPlateId, null);
        cellPlateId = createSample("CP1", "CELL_PLATE", dilutionPlateId, masterPlateId,
                controlLayoutId);
        // This sample_inputs row is what gives CP1 a procedure id when it is loaded.
        database.update("insert into sample_inputs (samp_id, proc_id) values (?, ?)",
                cellPlateId, procedureId);
    }

    @AfterClass
    public static void dropDatabase() throws Exception
    {
        database.drop();
    }

    /**
     * Builds a group with a project, an experiment of type SIRNA_HCS studying a new gene named "G"
     * plus the experiment code, and a data-acquisition procedure for it. The gene name therefore
     * differs between calls.
     */
    private static long createProcedure(final String groupCode, final String experimentCode)
    {
        final long groupId = database.createGroupWithProject(groupCode);
        final long experimentId =
                database.insert("experiments", "experiment_id_seq",
                        "code, exty_id, mate_id_study_object, pers_id_registerer, proj_id",
                        experimentCode, database.typeId("experiment_types", "SIRNA_HCS"),
                        database.createGene("G" + experimentCode, personId), personId,
                        database.queryForLong("select id from projects where grou_id = ?",
                                groupId));
        return database.insert("procedures", "procedure_id_seq", "expe_id, pcty_id",
                experimentId, database.typeId("procedure_types", "DATA_ACQUISITION"));
    }

    /**
     * The parent, top and control layout ids are boxed Longs, so passing null stores NULL for a
     * sample without that relation.
     */
    private static long createSample(final String code, final String typeCode,
            final Long generatedFromId, final Long topId, final Long controlLayoutIdOrNull)
    {
        return database.insert("samples", "sample_id_seq", "code, saty_id, "
                + "samp_id_generated_from, samp_id_top, samp_id_control_layout, "
                + "pers_id_registerer", code, database.typeId("sample_types", typeCode),
                generatedFromId, topId, controlLayoutIdOrNull, personId);
    }

    private static List<String> codes(final List<SampleDTO> samples)
    {
        final List<String> codes = new ArrayList<String>();
        for (final SampleDTO sample : samples)
        {
            codes.add(sample.getCode() + (sample.getProcedureID() == null ? "" : "@proc"));
        }
        Collections.sort(codes);
        return codes;
    }

    @Test
    public void testLoadSampleWithRelations()
    {
        final ISampleDAO dao = factory.getSampleDAO();
        // Looking up "cp1" finds CP1, so sample codes are expected to match regardless of case.
        final SampleDTO cellPlate = dao.tryFindSampleByCode("cp1");
        assertEquals("CELL_PLATE", cellPlate.getSampleType().getCode());
        assertEquals(Long.valueOf(dilutionPlateId), cellPlate.getGeneratedFromID());
        assertEquals(Long.valueOf(masterPlateId), cellPlate.getTopID());
        assertEquals(Long.valueOf(controlLayoutId), cellPlate.getControlLayoutId());
        assertEquals("CL1", cellPlate.getControlLayoutCode());
        // The procedure id comes from the sample_inputs row made in the class setup.
        assertEquals(Long.valueOf(procedureId), cellPlate.getProcedureID());
        assertEquals("bob", cellPlate.getRegistrator().getUserId());
        assertNull(cellPlate.getInvalidation());
        final SampleDTO masterPlate = dao.tryFindSampleById(masterPlateId);
        // MP1 is the root of the hierarchy, so it has no top and, lacking an input row, no
        // procedure.
        assertNull(masterPlate.getTopID());
        assertNull(masterPlate.getProcedureID());
        assertNull(dao.tryFindSampleByCode("NONE"));
        assertEquals("DP1", dao.getSampleCodeById(dilutionPlateId));
        // Only DP1 was generated directly from MP1; CP1 was generated from DP1.
        assertEquals("[DP1]", codes(dao.listSampleByGeneratedFrom(masterPlateId)).toString());
        assertTrue(dao.listAllSamples().size() >= 4);
        // The test expects exactly five sample types.
        assertEquals(5, factory.getSampleTypeDAO().listSampleTypes().size());
    }

    @Test
    public void testListingByTypeAndGroupAndAsInputs()
    {
        // CP2 becomes an input of a second procedure in group THERE, and CP3 is an input of no
        // procedure.
        final long otherProcedureId = createProcedure("THERE", "EXPTHERE");
        final long otherCellPlateId = createSample("CP2", "CELL_PLATE", null, null, null);
        createSample("CP3", "CELL_PLATE", null, null, null);
        final ISampleDAO dao = factory.getSampleDAO();
        dao.createSampleInput(otherCellPlateId, otherProcedureId);
        final long groupId = database.queryForLong("select id from groups where code = 'HERE'");
        final long cellPlateTypeId = database.typeId("sample_types", "CELL_PLATE");

        // Filtered by group HERE, the test expects CP1 and CP3. CP2 is left out because its
        // procedure is in THERE, while CP3 appears even though it has no procedure.
        assertEquals("[CP1@proc, CP3]", codes(dao.listSamplesByType(cellPlateTypeId, groupId))
                .toString());
        // Without a group filter, all three cell plates are listed.
        assertEquals("[CP1@proc, CP2@proc, CP3]", codes(dao.listSamplesByType(cellPlateTypeId))
                .toString());
        assertEquals("[CP1@proc]", codes(dao.listSamplesAsInputs(procedureId)).toString());
        // No control layout is an input of the HERE procedure yet; once CL1 is added as an input,
        // it is listed.
        assertEquals("[]", codes(dao.listSamplesAsInputs(procedureId, "CONTROL_LAYOUT"))
                .toString());
        dao.createSampleInput(controlLayoutId, procedureId);
        assertEquals("[CL1@proc]", codes(dao.listSamplesAsInputs(procedureId, "CONTROL_LAYOUT"))
                .toString());

        // Exactly two procedures have sample inputs, HERE's and THERE's. Only HERE's is checked
        // for its joined experiment, group and type.
        final List<ProcedureDTO> procedures = factory.getProcedureDAO().listSampleInputProcedures();
        assertEquals(2, procedures.size());
        for (final ProcedureDTO procedure : procedures)
        {
            if (procedure.getId().longValue() == procedureId)
            {
                assertEquals("EXPHERE", procedure.getExperiment().getCode());
                assertEquals("HERE", procedure.getExperiment().getProject().getGroup().getCode());
                assertEquals("DATA_ACQUISITION", procedure.getProcedureType().getCode());
            }
        }
    }

    @Test
    public void testInvalidationAndSearch()
    {
        final long plateId = createSample("BADPLATE", "MASTER_PLATE", null, null, null);
        final InvalidationDTO invalidation = new InvalidationDTO(personId);
        invalidation.setReason("broken");
        factory.getInvalidationDAO().createInvalidation(invalidation);
        final ISampleDAO dao = factory.getSampleDAO();

        // The first call sets the invalidation and returns true; the second finds it already set
        // and returns false.
        assertTrue(dao.updateSampleInvalidation(plateId, invalidation.getId()));
        assertFalse(dao.updateSampleInvalidation(plateId, invalidation.getId()));
        final SampleDTO plate = dao.tryFindSampleByCode("BADPLATE");
        assertEquals(invalidation.getId(), plate.getInvalidationId());
        assertEquals("broken", plate.getInvalidation().getReason());

        // The lower-case "b?dpl*" is expected to match BADPLATE, with "?" standing for one
        // character and "*" for the rest. The hit marks the invalidated sample with " [INVALID]".
        final Collection<SearchHitDescription> hits = dao.searchForSamples("b?dpl*");
        assertEquals(1, hits.size());
        final SearchHitDescription hit = hits.iterator().next();
        assertEquals("BADPLATE (MASTER_PLATE) [INVALID]", hit.getEntity());
        assertEquals("Sample Code: BADPLATE", hit.getHitDescription());
        // "bad_plate" finds nothing.
        assertEquals(0, dao.searchForSamples("bad_plate").size());
        // Searching "Last" matches the registrator's name, which the hit reports as "First Last
        // [bob]".
        assertEquals("Registrator: First Last [bob]", dao.searchForSamples("Last").iterator()
                .next().getHitDescription());
    }

    @Test
    public void testComponentsAndMaterialBatches()
    {
        // Making the gene an inhibitor of itself gives the loaded material a non-null
        // inhibitorOfID to check through the component.
        final long geneId = database.createGene("INHIBITOR", personId);
        database.update("update materials set mate_id_inhibitor_of = ? where id = ?", geneId,
                geneId);
        final IMaterialBatchDAO batchDAO = factory.getMaterialBatchDAO();
        assertNull(batchDAO.tryFindMaterialBatchIdByCode("B1", geneId));
        final MaterialBatchDTO batch = new MaterialBatchDTO(personId);
        // Created as "b1" and found as "B1", so batch codes are expected to match regardless of
        // case.
        batch.setCode("b1");
        batch.setMaterialID(geneId);
        batchDAO.createMaterialBatch(batch);
        assertEquals(batch.getId(), batchDAO.tryFindMaterialBatchIdByCode("B1", geneId));
        final MaterialBatchDTO loadedBatch = batchDAO.getMaterialBatchForId(batch.getId());
        assertEquals("INHIBITOR", loadedBatch.getMaterial().getCode());

        final ISampleComponentDAO dao = factory.getSampleComponentDAO();
        final SampleComponentDTO component = new SampleComponentDTO();
        // Created as "a01" and listed as "A01", so component codes are expected to be stored in
        // upper case.
        component.setCode("a01");
        component.setSampleID(masterPlateId);
        component.setMaterialBatch(loadedBatch);
        dao.createSampleComponent(component);
        assertEquals("[A01]", dao.listSampleComponentCodes(masterPlateId).toString());
        final SampleComponentDTO loaded = dao.listSampleComponents(masterPlateId).get(0);
        assertEquals(Long.valueOf(masterPlateId), loaded.getSampleID());
        assertEquals(Long.valueOf(geneId), loaded.getMaterialBatch().getMaterial().getId());
        assertEquals(Long.valueOf(geneId), loaded.getMaterialBatch().getMaterial()
                .getInhibitorOfID());
        // Components were added to MP1 only, so CP1 has none.
        assertEquals(0, dao.listSampleComponents(cellPlateId).size());
    }

    @Test
    public void testExternalDataBySourceType()
    {
        // RAW1 is acquired from CP1 and is therefore a measurement. DERIVED1 is derived from CP1
        // with is_complete 'T', and the relationship row makes RAW1 its parent.
        final long measuredId =
                database.insert("data", "data_id_seq",
                        "code, proc_id_produced_by, samp_id_acquired_from", "RAW1", procedureId,
                        cellPlateId);
        final long derivedId =
                database.insert("data", "data_id_seq",
                        "code, proc_id_produced_by, samp_id_derived_from, is_complete",
                        "DERIVED1", procedureId, cellPlateId, "T");
        database.update("insert into data_set_relationships (data_id_parent, data_id_child) "
                + "values (?, ?)", measuredId, derivedId);

        final List<ExternalDataDTO> measured =
                factory.getExternalDataDAO().listExternalData(cellPlateId, SourceType.MEASUREMENT);
        assertEquals(1, measured.size());
        assertEquals("RAW1", measured.get(0).getCode());
        assertEquals(Long.valueOf(procedureId), measured.get(0).getProcedureID());
        // RAW1 was stored without is_complete, so it reads as UNKNOWN; it also has no parent data
        // set.
        assertEquals(BooleanOrUnknown.UNKNOWN, measured.get(0).getComplete());
        assertNull(measured.get(0).getParentDataSetCode());
        final ExternalDataDTO derived =
                factory.getExternalDataDAO().listExternalData(cellPlateId, SourceType.DERIVED)
                        .get(0);
        assertEquals("DERIVED1", derived.getCode());
        // The parent code comes through the data_set_relationships row, and 'T' reads as TRUE.
        assertEquals("RAW1", derived.getParentDataSetCode());
        assertEquals(BooleanOrUnknown.TRUE, derived.getComplete());
    }
}
