/*
 * Loads the components of one sample into a map keyed by component code. It can then attach to
 * each component's material the GENE material it inhibits, and the properties of that material and
 * its target. Separately, it inserts new components through the DAOs, finding or creating a
 * material batch for each one. loadBySampleID fills sampleComponents, which getCodes, iterator and
 * both enrich methods read. getCodes and iterator need it to have run first, while the enrich
 * methods return early without it. Calling enrichWithFullInhibitor before
 * enrichWithMaterialProperties lets the inhibited materials receive properties too.
 */
package ch.torrivo.cisd.lims.server.business.bo;

import ch.torrivo.cisd.common.collections.IKeyExtractor;
import ch.torrivo.cisd.common.collections.TableMap;
import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.lims.base.NewSampleComponent;
import ch.torrivo.cisd.lims.server.business.Session;
import ch.torrivo.cisd.lims.server.dataaccess.IDAOFactory;
import ch.torrivo.cisd.lims.server.dataaccess.IMaterialBatchDAO;
import ch.torrivo.cisd.lims.server.dto.IEntityPropertiesHolderDTO;
import ch.torrivo.cisd.lims.server.dto.MaterialBatchDTO;
import ch.torrivo.cisd.lims.server.dto.MaterialDTO;
import ch.torrivo.cisd.lims.server.dto.SampleComponentDTO;
import ch.torrivo.cisd.lims.server.util.KeyExtractorFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Components of one sample, keyed by component code after loadBySampleID. The table itself is
 * never saved; new components are written directly through the DAO in defineAndSave.
 */
final class SampleComponentTable extends AbstractBusinessObject implements ISampleComponentTable
{
    /**
     * Null until loadBySampleID runs; components inserted by defineAndSave are not added here, so
     * a reload is needed to see them.
     */
    private TableMap<String, SampleComponentDTO> sampleComponents;

    /**
     * Set only by loadMaterialsOfType and read by enrichWithFullInhibitor, where inhibitor IDs are
     * resolved against it.
     */
    private TableMap<Long, MaterialDTO> materialsById;

    SampleComponentTable(final IDAOFactory daoFactory, Session session)
    {
        super(daoFactory, session);
    }

    /**
     * The batch is found or created first, so the component row can reference it.
     */
    private final void createComponent(NewSampleComponent component, String materialBatchCode,
            Long sampleId)
    {
        final MaterialBatchDTO materialBatchDTO = createMaterialBatch(component, materialBatchCode);
        final SampleComponentDTO sampleComponentDTO =
                defineComponent(component, materialBatchDTO, sampleId);

        // The row is inserted at once, so each component of a defineAndSave call is written before
        // the next one is looked up.
        getSampleComponentDAO().createSampleComponent(sampleComponentDTO);
    }

    private final SampleComponentDTO defineComponent(final NewSampleComponent component,
            final MaterialBatchDTO materialBatchDTO, Long sampleId)
    {
        final SampleComponentDTO sampleComponentDTO = new SampleComponentDTO();
        // The batch DTO already carries the material ID, which links the component to its
        // material.
        sampleComponentDTO.setMaterialBatch(materialBatchDTO);
        final String code = component.getCode();
        sampleComponentDTO.setCode(code);
        sampleComponentDTO.setSampleID(sampleId);
        return sampleComponentDTO;
    }

    private final MaterialBatchDTO createMaterialBatch(final NewSampleComponent component,
            final String materialBatchCode)
    {
        final String materialCode = component.getMaterialCode();
        final String materialTypeCode = component.getMaterialTypeCode();
        // The registrator ID is looked up for every component but only used if a new batch must be
        // created.
        final Long registratorId = findRegistratorID();
        return findOrCreateMaterialBatch(materialCode, materialTypeCode, materialBatchCode,
                registratorId);
    }

    /**
     * An existing batch is reused when the batch code exists for this material, and a new batch is
     * created only otherwise. All components of one defineAndSave call share the batch code, so
     * components with the same material share a batch.
     */
    private final MaterialBatchDTO findOrCreateMaterialBatch(final String materialCode,
            final String materialTypeCode, final String materialBatchCode, final long registratorID)
    {
        // The material is resolved before any batch lookup, so an unknown material throws without
        // creating a batch.
        final long materialId = getMaterialId(materialCode, materialTypeCode);

        IMaterialBatchDAO materialBatchDAO = super.getMaterialBatchDAO();
        // Batch codes are matched per material. For example, with batch code "B1" and components
        // of materials M1 and M2, two separate batches both coded "B1" result.
        final Long materialBatchId =
                materialBatchDAO.tryFindMaterialBatchIdByCode(materialBatchCode, materialId);
        final MaterialBatchDTO materialBatch;
        if (materialBatchId == null)
        {
            materialBatch = new MaterialBatchDTO(registratorID);
            materialBatch.setCode(materialBatchCode);
            materialBatch.setMaterialID(materialId);

            // The DTO built here is returned to the caller in place of a reloaded copy.
            materialBatchDAO.createMaterialBatch(materialBatch);
        } else
        {
            // An existing batch is read back by ID rather than rebuilt from the arguments.
            materialBatch = materialBatchDAO.getMaterialBatchForId(materialBatchId);
        }
        return materialBatch;
    }

    /**
     * An unknown combination of material code and type code throws and stops defineAndSave.
     * Components created earlier in that loop are already inserted.
     */
    private final long getMaterialId(final String materialCode, final String materialTypeCode)
            throws UserFailureException
    {
        final Long materialId =
                super.getMaterialDAO().tryFindMaterialIdByCodeAndTypeCode(materialCode,
                        materialTypeCode);
        if (materialId == null)
        {
            // With material code "X" and type "Y", the message reads "No material with code 'X'
            // and material type code 'Y' could be found in the database."
            throw UserFailureException
                    .fromTemplate(
                            "No material with code '%s' and material type code '%s' could be found in the database.",
                            materialCode, materialTypeCode);
        }
        return materialId;
    }

    /**
     * Replaces the previous material map on every call.
     */
    private final void loadMaterialsOfType(final String materialTypeCode)
    {
        // The listed materials are keyed by ID through the shared key extractor, so lookups by
        // inhibitor ID need no further query.
        materialsById =
                new TableMap<Long, MaterialDTO>(getMaterialDAO().listMaterials(materialTypeCode),
                        KeyExtractorFactory.getMaterialByIdKeyExtractor());
    }

    //
    // ISampleComponentTable
    //

    public final void loadBySampleID(final long sampleID)
    {
        final List<SampleComponentDTO> list =
                getSampleComponentDAO().listSampleComponents(sampleID);
        // The key is the component code, so getCodes and any code-based lookup work on what this
        // DAO call returned.
        sampleComponents =
                new TableMap<String, SampleComponentDTO>(list,
                        new IKeyExtractor<String, SampleComponentDTO>()
                            {
                                public final String getKey(final SampleComponentDTO e)
                                {
                                    return e.getCode();
                                }
                            });
    }

    public final List<String> getCodes()
    {
        final List<String> list = new ArrayList<String>();
        // The result follows the iteration order of the map; a sample without components yields an
        // empty list.
        for (SampleComponentDTO component : sampleComponents)
        {
            list.add(component.getCode());
        }
        return list;
    }

    /**
     * Unsupported; persistence happens in defineAndSave.
     */
    public final void save()
    {
        throw new UnsupportedOperationException("Sample Component table can not be saved.");
    }

    public final Iterator<SampleComponentDTO> iterator()
    {
        // Requires loadBySampleID to have set sampleComponents first.
        return sampleComponents.iterator();
    }

    public final void defineAndSave(final NewSampleComponent[] components,
            String materialBatchCode, Long sampleId)
    {
        // The same batch code and sample ID are used for every component; an empty array inserts
        // nothing.
        for (NewSampleComponent component : components)
        {
            createComponent(component, materialBatchCode, sampleId);
        }
    }

    /**
     * Does nothing before loadBySampleID. Only materials of type GENE are loaded, so an inhibitor
     * target is looked up among those alone.
     */
    public final void enrichWithFullInhibitor()
    {
        if (sampleComponents == null)
        {
            return;
        }
        // Materials are listed again on each call rather than cached from an earlier one.
        loadMaterialsOfType("GENE");
        for (final SampleComponentDTO component : sampleComponents)
        {
            // Expects every loaded component to carry a batch with its material, as
            // enrichWithMaterialProperties asserts.
            final MaterialDTO material = component.getMaterialBatch().getMaterial();
            final Long inhibitorOfID = material.getInhibitorOfID();
            if (inhibitorOfID != null)
            {
                // The inhibitor reference is set to the GENE material with that ID, as found in
                // materialsById.
                material.setInhibitorOf(materialsById.tryGet(inhibitorOfID));
            }
        }

    }

    /**
     * Properties of all materials are loaded in one query and then copied onto each component's
     * material and the material it inhibits, if loaded. Materials without an entry keep their
     * current properties.
     */
    public final void enrichWithMaterialProperties()
    {
        if (sampleComponents == null)
        {
            return;
        }
        // One query lists the properties of all materials, whatever the number of components, so
        // lookups in the loop need no further database access.
        final TableMap<Long, IEntityPropertiesHolderDTO> propertiesHolderById =
                new TableMap<Long, IEntityPropertiesHolderDTO>(getMaterialDAO()
                        .listAllEntityProperties(),
                        KeyExtractorFactory.getEntityPropertiesHolderKeyExtractor());
        for (final SampleComponentDTO component : sampleComponents)
        {
            final MaterialBatchDTO materialBatch = component.getMaterialBatch();
            // Assertions run only when enabled; otherwise a missing batch or material fails at the
            // next dereference.
            assert materialBatch != null : String.format(
                    "Material batch must exist for component '%s'.", component);
            final MaterialDTO material = materialBatch.getMaterial();
            assert material != null : String.format("Material must exist for component '%s'.",
                    component);
            final IEntityPropertiesHolderDTO propertiesHolder =
                    propertiesHolderById.tryGet(material.getId());
            if (propertiesHolder != null)
            {
                material.setProperties(propertiesHolder.getProperties());
            }
            // An inhibited material is present only if enrichWithFullInhibitor ran earlier and
            // found it.
            final IEntityPropertiesHolderDTO inhibitedHolder =
                    material.getInhibitorOf() == null ? null : propertiesHolderById
                            .tryGet(material.getInhibitorOf().getId());
            if (inhibitedHolder != null)
            {
                material.getInhibitorOf().setProperties(inhibitedHolder.getProperties());
            }
        }
    }
}
