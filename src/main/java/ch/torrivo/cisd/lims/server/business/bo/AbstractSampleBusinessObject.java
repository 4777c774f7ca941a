package ch.torrivo.cisd.lims.server.business.bo;

import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.lims.server.business.Session;
import ch.torrivo.cisd.lims.server.dataaccess.IDAOFactory;
import ch.torrivo.cisd.lims.server.dto.ProcedureDTO;
import ch.torrivo.cisd.lims.server.dto.SampleDTO;
import ch.torrivo.cisd.lims.server.dto.SampleTypeDTO;

import java.util.List;

/**
 * Base class of the sample business objects.
 */
abstract class AbstractSampleBusinessObject extends AbstractBusinessObject
{
    AbstractSampleBusinessObject(final IDAOFactory daoFactory, final Session session)
    {
        super(daoFactory, session);
    }

    /**
     * Returns the sample type with <var>sampleTypeCode</var>.
     * 
     * @throws UserFailureException if there is no such sample type.
     */
    protected final SampleTypeDTO getSampleType(final String sampleTypeCode)
            throws UserFailureException
    {
        for (final SampleTypeDTO sampleType : getSampleTypeDAO().listSampleTypes())
        {
            if (sampleType.getCode().equals(sampleTypeCode))
            {
                return sampleType;
            }
        }
        throw UserFailureException.fromTemplate(
                "No sample type with code '%s' could be found in the database.", sampleTypeCode);
    }

    /**
     * Attaches the procedure (with its experiment and project) the sample is an input of. Of
     * several procedures the first one is taken; the procedure ID of the sample is left as it is.
     */
    protected final void enrichWithProcedure(final SampleDTO sample,
            final List<ProcedureDTO> procedures)
    {
        if (procedures.isEmpty() == false)
        {
            sample.setProcedure(procedures.get(0));
        }
    }

    /**
     * Loads the invalidation of each given sample, its parent and its top.
     */
    protected final void enrichParentAndTopWithInvalidation(final SampleDTO... samples)
    {
        InvalidationFiller.enrichParentAndTopWithInvalidation(getInvalidationDAO(), samples);
    }
}
