/*
 * Keeps an in-memory list of samples, filled by loadBySampleType or addSamples, and offers
 * enrichment and queries over it. findPlateLocationsFor collects the distinct top samples of the
 * listed samples. It builds one plate location for each top whose components use any of the given
 * materials and attaches the matching samples to it. Loading with relations also attaches
 * procedures and collapses entries that share a sample id. The other enrichments hand the current
 * samples to shared helpers, and save is not supported.
 */
package ch.torrivo.cisd.lims.server.business.bo;

import ch.torrivo.cisd.common.collections.TableMap;
import ch.torrivo.cisd.lims.server.business.Session;
import ch.torrivo.cisd.lims.server.dataaccess.IDAOFactory;
import ch.torrivo.cisd.lims.server.dataaccess.ISampleComponentDAO;
import ch.torrivo.cisd.lims.server.dataaccess.ISampleDAO;
import ch.torrivo.cisd.lims.server.dto.MaterialBatchDTO;
import ch.torrivo.cisd.lims.server.dto.MaterialDTO;
import ch.torrivo.cisd.lims.server.dto.PlateLocationDTO;
import ch.torrivo.cisd.lims.server.dto.ProcedureDTO;
import ch.torrivo.cisd.lims.server.dto.SampleComponentDTO;
import ch.torrivo.cisd.lims.server.dto.SampleDTO;
import ch.torrivo.cisd.lims.server.util.KeyExtractorFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reference implementation for {@link ISampleTable}.
 */
final class SampleTable extends AbstractSampleBusinessObject implements ISampleTable
{

    /**
     * Replaced as a whole by the loaders and by enrichWithProcedures, and appended to by
     * addSamples.
     */
    private List<SampleDTO> samples = new ArrayList<SampleDTO>();

    SampleTable(final IDAOFactory daoFactory, Session session)
    {
        super(daoFactory, session);
    }

    /**
     * Create {@link PlateLocationDTO}s.
     * 
     * @param topIds <em>All</em> top ids.
     * @param inhibitors The materials that form the inhibitor set.
     * @return The plate locations by top id.
     */
    private final Map<Long/* topID */, PlateLocationDTO> createPlateLocations(
            Set<Long> topIds, Collection<MaterialDTO> inhibitors)
    {
        final ISampleComponentDAO sampleComponentDAO = getSampleComponentDAO();
        final ISampleDAO sampleDAO = getSampleDAO();
        Map<Long/* topID */, PlateLocationDTO> map = new HashMap<Long/* topID */, PlateLocationDTO>();

        // Each top id costs one DAO call for its components; each component is then compared
        // against every inhibitor, so a component matching two inhibitor entries with the same id
        // is added twice.
        for (Long topID : topIds)
        {
            final List<SampleComponentDTO> matches = new ArrayList<SampleComponentDTO>();
            for (SampleComponentDTO componentDTO : sampleComponentDAO
                    .listSampleComponents(topID))
            {
                for (MaterialDTO inhibitor : inhibitors)
                {
                    MaterialBatchDTO materialBatch = componentDTO.getMaterialBatch();
                    // The ids are compared as long values, because == on two Long objects would
                    // compare references.
                    if (materialBatch.getMaterial().getId().longValue() == inhibitor.getId()
                            .longValue())
                    {
                        matches.add(componentDTO);
                    }
                }
            }
            // Tops without a matching component get no map entry, so their samples are skipped
            // later.
            if (matches.size() > 0)
            {
                // Each matching top needs two more lookups: its code by id, then the sample by
                // that code to read its invalidation.
                String topSampleCode = sampleDAO.getSampleCodeById(topID);
                boolean masterPlateInvalidated = isSampleInvalidated(topSampleCode);
                final PlateLocationDTO plateLocation = new PlateLocationDTO();
                plateLocation.setMasterPlateCode(topSampleCode);
                plateLocation.setMasterPlateInvalidated(masterPlateInvalidated);
                plateLocation.setSampleComponents(matches.toArray(new SampleComponentDTO[0]));
                map.put(topID, plateLocation);
            }
        }
        return map;
    }

    private final boolean isSampleInvalidated(String sampleCode)
    {
        SampleDTO sample = getSampleDAO().tryFindSampleByCode(sampleCode);
        assert sample != null : "Top sample can not be null.";
        // Any non-null invalidation counts as invalidated.
        if (sample.getInvalidation() != null)
        {
            return true;
        }
        return false;
    }

    private final void enrichWithProcedures()
    {
        // The same sample id may occur more than once in samples. Example: entries for id 7 with
        // procedure ids 1, 2 and null give id 7 a list holding procedures 1 and 2, and the first
        // entry for 7 is the one enriched with both.
        TableMap<Long, ProcedureDTO> proceduresById = new TableMap<Long, ProcedureDTO>(
                getProcedureDAO().listSampleInputProcedures(),
                KeyExtractorFactory.getProcedureByIdKeyExtractor());
        // KEEP_FIRST keeps the first sample seen for an id, and later entries with that id are
        // dropped from the table.
        TableMap<Long, SampleDTO> samplesById = new TableMap<Long, SampleDTO>(samples,
                KeyExtractorFactory.getSampleByIdKeyExtractor(),
                TableMap.UniqueKeyViolationStrategy.KEEP_FIRST);
        Map<Long, List<ProcedureDTO>> sampleIdsToProcedureList =
                new HashMap<Long, List<ProcedureDTO>>();
        for (SampleDTO sample : samples)
        {
            Long sampleId = sample.getId();
            // Every id gets a list, even one with no procedure; empty lists are skipped in the
            // second loop.
            List<ProcedureDTO> procedures = sampleIdsToProcedureList.get(sampleId);
            if (procedures == null)
            {
                procedures = new ArrayList<ProcedureDTO>();
                sampleIdsToProcedureList.put(sampleId, procedures);
            }
            Long procedureID = sample.getProcedureID();
            if (procedureID != null)
            {
                ProcedureDTO procedure = proceduresById.tryGet(procedureID);
                assert procedure != null : "Unspecified procedure.";
                procedures.add(procedure);
            }
        }
        for (Map.Entry<Long, List<ProcedureDTO>> entry : sampleIdsToProcedureList.entrySet())
        {
            List<ProcedureDTO> procedures = entry.getValue();
            if (procedures.size() > 0)
            {
                SampleDTO sample = samplesById.tryGet(entry.getKey());
                sample.setProcedureID(null);
                enrichWithProcedure(sample, procedures);
            }
        }
        // Rebuilding from the table leaves one sample for each id.
        samples = new ArrayList<SampleDTO>(samplesById.values());
    }

    //
    // ISampleTable
    //

    public final void addSamples(SampleDTO... sample)
    {
        for (SampleDTO sampleDTO : sample)
        {
            samples.add(sampleDTO);
        }
    }

    public final Collection<PlateLocationDTO> findPlateLocationsFor(
            Collection<MaterialDTO> molecules, boolean showInvalidated)
    {
        // The set lets each top be queried once, even when many samples share it.
        final Set<Long> topIDs = new HashSet<Long>();
        for (SampleDTO sample : samples)
        {
            // Less calls by filtering out invalidated samples.
            if (showInvalidated == false && sample.getInvalidation() != null)
            {
                continue;
            }
            final Long topID = sample.getTopID();
            // Every sample that passes the filter must have a top.
            assert topID != null : "Top id can not be null.";
            topIDs.add(topID);
        }
        final Map<Long/* topID */, PlateLocationDTO> map = createPlateLocations(topIDs, molecules);
        for (SampleDTO sample : samples)
        {
            // Less calls by filtering out invalidated samples.
            if (showInvalidated == false && sample.getInvalidation() != null)
            {
                continue;
            }
            final Long topID = sample.getTopID();
            // The same invalidation filter as in the first pass, so only samples whose top was
            // collected reach this lookup.
            final PlateLocationDTO plateLocation = map.get(topID);
            if (plateLocation != null)
            {
                plateLocation.addSample(sample);
            }
        }
        // Holds only the tops with matches; it is empty when there are no samples or no component
        // matches.
        return map.values();
    }

    public final void save()
    {
        throw new UnsupportedOperationException();
    }

    public final Iterator<SampleDTO> iterator()
    {
        return samples.iterator();
    }

    public final List<SampleDTO> getSamples()
    {
        // The list is a copy, so callers cannot change the table's contents, but the sample
        // objects are shared.
        return new ArrayList<SampleDTO>(samples);
    }

    public final void loadBySampleType(String sampleTypeCode, boolean enrichWithRelations)
    {
        final ISampleDAO sampleDAO = getSampleDAO();
        final Long sampleTypeId = getSampleType(sampleTypeCode).getId();
        if (enrichWithRelations)
        {
            // With relations, the query is limited to the session's group and procedures are
            // merged in; without them, samples are listed by type only.
            samples = sampleDAO.listSamplesByType(sampleTypeId, session.getGroupId());
            enrichWithProcedures();
        } else
        {
            samples = sampleDAO.listSamplesByType(sampleTypeId);
        }
    }

    public final void enrichParentAndTopWithInvalidation()
    {
        // Passes an array snapshot of the current samples to the inherited overload.
        enrichParentAndTopWithInvalidation(samples.toArray(SampleDTO.EMPTY_ARRAY));
    }

    public final void enrichWithProperties()
    {
        if (samples != null)
        {
            EntityPropertyFiller.fillPropertyFor(samples, getSampleDAO());
        }
    }
    
    public final void enrichWithFullHierarchy()
    {
        // Passing this as the Iterable makes the filler walk the current list through iterator(),
        // using its cached finder, which loads every sample once.
        Iterable<SampleDTO> samplesToEnrich = this;
        SampleHierarchyFiller.enrichWithFullHierarchy(samplesToEnrich, getSampleDAO());
    }
}
