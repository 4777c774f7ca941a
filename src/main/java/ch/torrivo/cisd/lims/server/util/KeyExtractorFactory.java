/*
 * Supplies IKeyExtractor instances that reduce a DTO to a Long key for keyed collections. Most
 * extractors key by the DTO's own getId(). The extractor for SampleCriteriaWithId keys by the
 * sample ID instead. Each call builds a new anonymous extractor that holds no state, so one
 * extractor can serve any number of DTOs.
 */
package ch.torrivo.cisd.lims.server.util;

import ch.torrivo.cisd.common.collections.IKeyExtractor;
import ch.torrivo.cisd.lims.server.business.bo.SampleCriteriaWithId;
import ch.torrivo.cisd.lims.server.dto.BaseExperimentDTO;
import ch.torrivo.cisd.lims.server.dto.IEntityPropertiesHolderDTO;
import ch.torrivo.cisd.lims.server.dto.MaterialDTO;
import ch.torrivo.cisd.lims.server.dto.ProcedureDTO;
import ch.torrivo.cisd.lims.server.dto.ProjectDTO;
import ch.torrivo.cisd.lims.server.dto.SampleDTO;

/**
 * Key extractors that key DTOs by their database ID, for use with
 * {@link ch.torrivo.cisd.common.collections.TableMap}.
 */
public final class KeyExtractorFactory
{
    /**
     * Private, so the class is used only through its static methods.
     */
    private KeyExtractorFactory()
    {
        // Can not be instantiated.
    }

    public final static IKeyExtractor<Long, BaseExperimentDTO> getBaseExperimentByIdKeyExtractor()
    {
        return new IKeyExtractor<Long, BaseExperimentDTO>()
            {
                public final Long getKey(BaseExperimentDTO e)
                {
                    // Returns the ID as stored, so an experiment without an ID yields a null key;
                    // a null experiment throws NullPointerException.
                    return e.getId();
                }
            };
    }

    public final static IKeyExtractor<Long, ProjectDTO> getProjectByIdKeyExtractor()
    {
        return new IKeyExtractor<Long, ProjectDTO>()
            {
                public final Long getKey(ProjectDTO e)
                {
                    return e.getId();
                }
            };
    }

    public final static IKeyExtractor<Long, SampleDTO> getSampleByIdKeyExtractor()
    {
        return new IKeyExtractor<Long, SampleDTO>()
            {
                public final Long getKey(SampleDTO e)
                {
                    return e.getId();
                }
            };
    }

    public final static IKeyExtractor<Long, ProcedureDTO> getProcedureByIdKeyExtractor()
    {
        return new IKeyExtractor<Long, ProcedureDTO>()
            {
                public final Long getKey(ProcedureDTO e)
                {
                    return e.getId();
                }
            };
    }

    public final static IKeyExtractor<Long, MaterialDTO> getMaterialByIdKeyExtractor()
    {
        return new IKeyExtractor<Long, MaterialDTO>()
            {
                public final Long getKey(MaterialDTO e)
                {
                    return e.getId();
                }
            };
    }

    /**
     * Accepts any DTO implementing IEntityPropertiesHolderDTO. Holders of different kinds
     * therefore share one key space, and two holders of different kinds with the same ID get equal
     * keys.
     */
    public final static IKeyExtractor<Long, IEntityPropertiesHolderDTO> getEntityPropertiesHolderKeyExtractor()
    {
        return new IKeyExtractor<Long, IEntityPropertiesHolderDTO>()
            {
                public final Long getKey(IEntityPropertiesHolderDTO e)
                {
                    return e.getId();
                }
            };
    }

    /**
     * Keys by sample ID, the same value <code>SampleComponentDTO.getSampleID()</code> returns.
     */
    public final static IKeyExtractor<Long, SampleCriteriaWithId> getSampleCriteriaWithIdKeyExtractor()
    {
        return new IKeyExtractor<Long, SampleCriteriaWithId>()
            {
                public final Long getKey(SampleCriteriaWithId e)
                {
                    // Several criteria for the same sample get the same key, whatever else differs
                    // between them.
                    return e.getSampleId();
                }
            };
    }
}
