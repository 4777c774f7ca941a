/*
 * Gathers samples into an id-keyed table by loading one sample by code and then, recursively,
 * every sample generated from it. It can then invalidate each gathered sample that is not already
 * invalid. An invalidation is written through the sample DAO first and then set on the in-memory
 * object, and the results come back in table iteration order. The table is the state the methods
 * share: loading must come before invalidate, and repeated loads add to it without duplicating
 * samples already present.
 */
package ch.torrivo.cisd.lims.server.business.bo;

import ch.torrivo.cisd.common.collections.IKeyExtractor;
import ch.torrivo.cisd.common.collections.TableMap;
import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.lims.server.business.ParameterChecker;
import ch.torrivo.cisd.lims.server.business.Session;
import ch.torrivo.cisd.lims.server.dataaccess.IDAOFactory;
import ch.torrivo.cisd.lims.server.dataaccess.ISampleDAO;
import ch.torrivo.cisd.lims.server.dto.InvalidationDTO;
import ch.torrivo.cisd.lims.server.dto.SampleDTO;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A <i>Business Object</i> class for a tree of samples.
 */
class SampleTree extends AbstractBusinessObject implements ISampleTree
{
    /**
     * Samples are keyed by their id.
     */
    private final TableMap<Long, SampleDTO> samplesByID =
            new TableMap<Long, SampleDTO>(new IKeyExtractor<Long, SampleDTO>()
                {
                    public Long getKey(SampleDTO s)
                    {
                        return s.getId();
                    }
                });

    //
    // AbstractBusinessObject
    //

    SampleTree(IDAOFactory daoFactory, Session session)
    {
        super(daoFactory, session);
    }

    //
    // ISampleTree
    //

    public Iterator<SampleDTO> iterator()
    {
        return samplesByID.iterator();
    }

    public void loadAndAddSampleAndDescendantsByCode(String sampleCode)
    {
        ParameterChecker.checkIfNotNull(sampleCode, "sample code");
        final SampleDTO sample = getSampleDAO().tryFindSampleByCode(sampleCode);
        // An unknown code ends the call with a user failure, and nothing is added.
        if (sample == null)
        {
            throw UserFailureException.fromTemplate(
                    "No sample with code '%s' could be found in the database.", sampleCode);
        }
        addSampleAndLoadSubTree(sample);
    }

    private void addSampleAndLoadSubTree(SampleDTO sample)
    {
        // An id already present ends this branch, so a sample reached twice, or subtrees that
        // overlap across calls, are added only once.
        if (samplesByID.tryGet(sample.getId()) != null)
        {
            return;
        }
        // The sample is added before its children are listed, so the presence check above already
        // sees it during the recursion.
        samplesByID.add(sample);
        List<SampleDTO> children = getSampleDAO().listSampleByGeneratedFrom(sample.getId());
        for (SampleDTO child : children)
        {
            addSampleAndLoadSubTree(child);
        }
    }

    public Collection<SampleDTO> invalidate(InvalidationDTO invalidation, String... codesOfUninvalidatableSampleTypes)
    {
        assert invalidation != null : "Unspecified invalidation.";

        final Set<SampleDTO> invalidatedSamples = new LinkedHashSet<SampleDTO>();
        final Set<String> sampleTypeCodesOfUninvalidatable = new HashSet<String>();
        // An empty varargs array blocks no sample type.
        sampleTypeCodesOfUninvalidatable.addAll(Arrays.asList(codesOfUninvalidatableSampleTypes));
        for (SampleDTO sample : samplesByID)
        {
            // Samples that already carry an invalidation id are skipped rather than reported.
            if (sample.getInvalidationId() == null)
            {
                invalidate(sample, invalidation, sampleTypeCodesOfUninvalidatable, invalidatedSamples);
            }
        }
        return invalidatedSamples;
    }

    private void invalidate(SampleDTO sample, InvalidationDTO invalidation,
            Set<String> sampleTypeCodesOfUninvalidatable, Set<SampleDTO> invalidatedSamples)
    {
        final String sampleCode = sample.getCode();
        final String sampleTypeCode = sample.getSampleType().getCode();
        // A blocked type throws at the first such sample; samples handled before it keep their
        // invalidation in the DAO and in memory.
        if (sampleTypeCodesOfUninvalidatable.contains(sampleTypeCode))
        {
            throw UserFailureException.fromTemplate(
                    "Cannot invalidate the sample '%s', it has a wrong type '%s'.", sampleCode,
                    sampleTypeCode);
        }
        ISampleDAO sampleDAO = getSampleDAO();
        boolean updated = sampleDAO.updateSampleInvalidation(sample.getId(), invalidation.getId());
        // False means the stored sample was already invalid even though its in-memory invalidation
        // id was null.
        if (updated == false)
        {
            throw UserFailureException.fromTemplate("Sample '%s' is already invalid.", sampleCode);
        }
        // The in-memory object is updated only after the DAO update succeeded.
        sample.setInvalidation(invalidation);
        invalidatedSamples.add(sample);
    }

}
