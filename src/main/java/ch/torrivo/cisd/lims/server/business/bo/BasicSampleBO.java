package ch.torrivo.cisd.lims.server.business.bo;

import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.lims.base.properties.EntityKind;
import ch.torrivo.cisd.lims.server.business.ParameterChecker;
import ch.torrivo.cisd.lims.server.business.Session;
import ch.torrivo.cisd.lims.server.dataaccess.IDAOFactory;
import ch.torrivo.cisd.lims.server.dataaccess.ISampleDAO;
import ch.torrivo.cisd.lims.server.dto.SampleDTO;

import org.springframework.dao.DataAccessException;

/**
 * Business object of one sample: loads it by code and stores a new one.
 */
class BasicSampleBO extends AbstractSampleBusinessObject implements IBasicSampleBO
{
    protected SampleDTO sample;

    /**
     * Only when true does save() insert the sample and its properties.
     */
    protected boolean dataChanged;

    BasicSampleBO(final IDAOFactory daoFactory, final Session session)
    {
        super(daoFactory, session);
    }

    //
    // IBasicSampleBO
    //

    public final SampleDTO getSample()
    {
        return sample;
    }

    /**
     * The loaded sample comes with its parent (generatedFrom) and top sample, each without their
     * own relations.
     */
    public final void loadSimpleBySampleCode(final String sampleCode) throws UserFailureException
    {
        ParameterChecker.checkIfNotNull(sampleCode, "sample code");
        final ISampleDAO sampleDAO = getSampleDAO();
        final SampleDTO foundSample = sampleDAO.tryFindSampleByCode(sampleCode);
        if (foundSample == null)
        {
            throw UserFailureException.fromTemplate(
                    "No sample with code '%s' could be found in the database.", sampleCode);
        }
        final Long generatedFromID = foundSample.getGeneratedFromID();
        if (generatedFromID != null)
        {
            foundSample.setGeneratedFrom(sampleDAO.tryFindSampleById(generatedFromID));
        }
        final Long topID = foundSample.getTopID();
        if (topID != null)
        {
            foundSample.setTop(sampleDAO.tryFindSampleById(topID));
        }
        sample = foundSample;
        dataChanged = false;
    }

    /**
     * A sample holds no further relations, so this loads the same as
     * {@link #loadSimpleBySampleCode(String)}.
     */
    public final void loadBySampleCode(final String sampleCode) throws UserFailureException
    {
        loadSimpleBySampleCode(sampleCode);
    }

    /**
     * Whether the sample, one of its loaded parents or its loaded top has <var>sampleCode</var>.
     */
    public final boolean containsSampleCode(final String sampleCode)
    {
        if (sample == null)
        {
            return false;
        }
        if (sample.getTop() != null && sample.getTop().getCode().equals(sampleCode))
        {
            return true;
        }
        for (SampleDTO s = sample; s != null; s = s.getGeneratedFrom())
        {
            if (s.getCode().equals(sampleCode))
            {
                return true;
            }
        }
        return false;
    }

    //
    // IBusinessObject
    //

    public void save() throws UserFailureException
    {
        if (dataChanged)
        {
            try
            {
                getSampleDAO().createSample(sample);
                getEntityPropertyTypeDAO(EntityKind.SAMPLE).createProperties(sample);
            } catch (DataAccessException ex)
            {
                throwException(ex, String.format("Sample '%s'", sample.getCode()));
            }
            dataChanged = false;
        }
    }
}
