/*
 * Keeps two lists: materials already loaded from the database, and new materials staged by add()
 * until save() inserts them. loadByMaterialType replaces the loaded list and remembers its type
 * code, which add() then uses as the type for any material that names none, so loading before
 * adding changes how types resolve. loadByMoleculeCriteria narrows the loaded list in place, and
 * the enrich methods fill in registrators and properties on the loaded materials only. add()
 * rejects duplicates and dangling inhibitor links into two report lists. An inhibitor may point to
 * a material already in the database, by ID, or to one staged earlier in the same batch, by
 * object, so the order of add() calls matters.
 */
package ch.torrivo.cisd.lims.server.business.bo;

import ch.torrivo.cisd.common.collections.TableMap;
import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.lims.base.Material;
import ch.torrivo.cisd.lims.base.MoleculeCriteria;
import ch.torrivo.cisd.lims.base.properties.EntityKind;
import ch.torrivo.cisd.lims.base.properties.SimpleEntityProperty;
import ch.torrivo.cisd.lims.server.business.Session;
import ch.torrivo.cisd.lims.server.dataaccess.IDAOFactory;
import ch.torrivo.cisd.lims.server.dataaccess.IMaterialDAO;
import ch.torrivo.cisd.lims.server.dto.EntityPropertyValueDTO;
import ch.torrivo.cisd.lims.server.dto.EntityTypeDTO;
import ch.torrivo.cisd.lims.server.dto.IEntityPropertiesHolderDTO;
import ch.torrivo.cisd.lims.server.dto.MaterialDTO;
import ch.torrivo.cisd.lims.server.util.KeyExtractorFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.springframework.dao.DataAccessException;

/**
 * A table of materials, and of new materials to register.
 */
public final class MaterialTable extends AbstractBusinessObject implements IMaterialTable
{
    /**
     * Used by add() to turn the caller's simple properties into property DTOs for the material's
     * type, registered by the same registrator.
     */
    private final IEntityPropertiesConverter entityPropertiesConverter;

    /**
     * The getMaterials() list is this object itself, not a copy. It is replaced by
     * loadByMaterialType, filtered in place by loadByMoleculeCriteria and extended by save().
     */
    private List<MaterialDTO> materials = new ArrayList<MaterialDTO>();

    /**
     * Type code of the last load. add() uses it for any material without its own type, and for an
     * inhibited material without a type when the material's own type is also missing.
     */
    private String materialTypeCodeOrNull;

    /**
     * Materials staged by add() in call order. save() inserts them in that order, then moves them
     * to the loaded list.
     */
    private final List<MaterialDTO> newMaterials = new ArrayList<MaterialDTO>();

    /**
     * Entries look like "code (type)". This class never clears them, so they build up over every
     * add() call on this object.
     */
    private final List<String> alreadyRegisteredMaterials = new ArrayList<String>();

    /**
     * Entries look like "code (type) -> inhibitedCode (inhibitedType)", one for each material
     * add() refused because its inhibited material was not found.
     */
    private final List<String> materialsWithNonExistingInhibitorOf = new ArrayList<String>();

    MaterialTable(final IDAOFactory daoFactory,
            final IEntityPropertiesConverter entityPropertiesConverter, final Session session)
    {
        super(daoFactory, session);
        this.entityPropertiesConverter = entityPropertiesConverter;
    }

    /**
     * Returns the ID of the material with <var>code</var> and <var>materialTypeCode</var> (of any
     * type for <code>null</code>).
     * 
     * @throws UserFailureException if there is no such material.
     */
    public static Long getMaterialId(final IMaterialDAO materialDAO, final String code,
            final String materialTypeCode) throws UserFailureException
    {
        // The type code goes to the DAO as given. The message adds the type clause only when a
        // type is given, e.g. code "X" with a null type gives "No material with code 'X' could be
        // found in the database."
        final Long materialId = materialDAO.tryFindMaterialIdByCodeAndTypeCode(code, materialTypeCode);
        if (materialId == null)
        {
            throw UserFailureException.fromTemplate(
                    "No material with code '%s'%s could be found in the database.", code,
                    materialTypeCode == null ? "" : " and material type code '" + materialTypeCode
                            + "'");
        }
        return materialId;
    }

    private static String describe(final String code, final String materialTypeCode)
    {
        // For example "ABC (GENE)". A null type code prints as "(null)".
        return code + " (" + materialTypeCode + ")";
    }

    /**
     * Whether some property value in <var>propertiesOrNull</var> equals <var>value</var>, ignoring
     * case.
     */
    private static boolean hasPropertyValue(final IEntityPropertiesHolderDTO propertiesOrNull,
            final String value)
    {
        // A null holder means the material has no properties entry, which counts as no match. The
        // value must be non-null, because it is the receiver of equalsIgnoreCase.
        if (propertiesOrNull != null)
        {
            for (final EntityPropertyValueDTO property : propertiesOrNull.getProperties())
            {
                if (value.equalsIgnoreCase(property.tryGetUntypedValue()))
                {
                    return true;
                }
            }
        }
        return false;
    }

    private final EntityTypeDTO getMaterialType(final String materialTypeCode)
    {
        // An unknown type code throws here, so add() stops before staging the material or
        // recording it in either report list.
        final EntityTypeDTO materialType =
                getEntityTypeDAO(EntityKind.MATERIAL).tryToFindEntityTypeByCode(materialTypeCode);
        if (materialType == null)
        {
            throw UserFailureException.fromTemplate(
                    "No material type with code '%s' could be found in the database.",
                    materialTypeCode);
        }
        return materialType;
    }

    private final MaterialDTO tryFindNewMaterial(final String code, final String materialTypeCode)
    {
        for (final MaterialDTO material : newMaterials)
        {
            // Code and type both match case-insensitively, and only staged materials are searched,
            // not the database.
            if (material.getCode().equalsIgnoreCase(code)
                    && material.getMaterialType().getCode().equalsIgnoreCase(materialTypeCode))
            {
                return material;
            }
        }
        return null;
    }

    //
    // IMaterialTable
    //

    public final void loadByMaterialType(final String typeCodeOrNull)
    {
        materialTypeCodeOrNull = typeCodeOrNull;
        // Replaces the loaded list without filtering. Any earlier filter or enrichment is lost.
        materials = getMaterialDAO().listMaterials(typeCodeOrNull);
    }

    /**
     * With a code, loads the material of that code (and type, if given); otherwise loads the
     * materials (of the type, if given) having a property whose value is the gene symbol.
     */
    public final void loadByMoleculeCriteria(final MoleculeCriteria criteria)
    {
        loadByMaterialType(criteria.getTypeCode());
        final String code = criteria.getCode();
        final String geneSymbol = criteria.getGeneSymbol();
        // The map of all property holders, keyed by material ID, is built only when the gene
        // symbol decides the match. A code search or a search with no criteria skips loading it.
        final TableMap<Long, IEntityPropertiesHolderDTO> propertiesById =
                code != null || geneSymbol == null ? null
                        : new TableMap<Long, IEntityPropertiesHolderDTO>(getMaterialDAO()
                                .listAllEntityProperties(), KeyExtractorFactory
                                .getEntityPropertiesHolderKeyExtractor());
        final Iterator<MaterialDTO> iterator = materials.iterator();
        while (iterator.hasNext())
        {
            final MaterialDTO material = iterator.next();
            final boolean matches;
            // A code takes precedence over a gene symbol. With neither, every material fails to
            // match, so the list ends up empty.
            if (code != null)
            {
                matches = code.equalsIgnoreCase(material.getCode());
            } else
            {
                matches =
                        geneSymbol != null
                                && hasPropertyValue(propertiesById.tryGet(material.getId()),
                                        geneSymbol);
            }
            if (matches == false)
            {
                // Removing through the iterator filters the shared list in place without a
                // ConcurrentModificationException.
                iterator.remove();
            }
        }
    }

    public final List<MaterialDTO> getMaterials()
    {
        return materials;
    }

    public final void enrichWithRegistrator()
    {
        // Only loaded materials are filled. Staged ones get nothing until save() has moved them
        // over and this is called again.
        RegistratorFiller.fillRegistratorsFor(materials, getPersonDAO());
    }

    public final void enrichWithProperties()
    {
        EntityPropertyFiller.fillPropertyFor(materials, getMaterialDAO());
    }

    public final MaterialDTO tryToFindByCode(final String code)
    {
        // Matches the code exactly, case included, across any type, and returns the first hit.
        // This differs from the case-insensitive lookup of staged materials.
        for (final MaterialDTO material : materials)
        {
            if (material.getCode().equals(code))
            {
                return material;
            }
        }
        return null;
    }

    /**
     * Returns the materials of all types which inhibit one of the loaded materials.
     */
    public final Set<MaterialDTO> findInhibitors()
    {
        // A set of the loaded IDs makes each lookup during the scan of every material in the
        // database take constant time.
        final Set<Long> ids = new HashSet<Long>();
        for (final MaterialDTO material : materials)
        {
            ids.add(material.getId());
        }
        // A LinkedHashSet keeps the DAO's order and drops materials that are equal.
        final Set<MaterialDTO> inhibitors = new LinkedHashSet<MaterialDTO>();
        for (final MaterialDTO material : getMaterialDAO().listMaterials(null))
        {
            if (material.getInhibitorOfID() != null && ids.contains(material.getInhibitorOfID()))
            {
                inhibitors.add(material);
            }
        }
        return inhibitors;
    }

    /**
     * A material already in the database is reported by {@link #getAlreadyRegisteredMaterials()}
     * and one whose inhibited material exists neither in the database nor among the materials
     * added before by {@link #getMaterialsWithNonExistingInhibitorOf()}; neither is added.
     */
    public final void add(final Material material)
    {
        // The material's own type takes precedence. Otherwise the type of the last load is used.
        final String typeCode =
                material.getMaterialType() != null ? material.getMaterialType().getCode()
                        : materialTypeCodeOrNull;
        final String code = material.getCode();
        final IMaterialDAO materialDAO = getMaterialDAO();
        // Checks staged materials first, case-insensitively, and then the database. Either hit
        // records the material as already registered and skips it.
        if (tryFindNewMaterial(code, typeCode) != null
                || materialDAO.tryFindMaterialIdByCodeAndTypeCode(code, typeCode) != null)
        {
            alreadyRegisteredMaterials.add(describe(code, typeCode));
            return;
        }
        // One registrator ID is used for both the material and its properties.
        final Long registratorID = findRegistratorID();
        final MaterialDTO materialDTO = new MaterialDTO(registratorID);
        materialDTO.setCode(code);
        materialDTO.setMaterialType(getMaterialType(typeCode));
        final Material inhibitorOf = material.getInhibitorOf();
        if (inhibitorOf != null)
        {
            final String inhibitedCode = inhibitorOf.getCode();
            final String inhibitedTypeCode =
                    inhibitorOf.getMaterialType() != null ? inhibitorOf.getMaterialType()
                            .getCode() : typeCode;
            final Long inhibitedId =
                    materialDAO.tryFindMaterialIdByCodeAndTypeCode(inhibitedCode,
                            inhibitedTypeCode);
            // The staged list is searched only when the database has no match, so a linked
            // material carries either an ID or a staged object, never both. For example, adding A
            // and then B, where B inhibits A, links B to the staged A. Adding B first rejects it.
            final MaterialDTO inhibited =
                    inhibitedId == null ? tryFindNewMaterial(inhibitedCode, inhibitedTypeCode)
                            : null;
            if (inhibitedId == null && inhibited == null)
            {
                materialsWithNonExistingInhibitorOf.add(describe(code, typeCode) + " -> "
                        + describe(inhibitedCode, inhibitedTypeCode));
                return;
            }
            materialDTO.setInhibitorOfID(inhibitedId);
            materialDTO.setInhibitorOf(inhibited);
        }
        final SimpleEntityProperty[] properties = material.getProperties();
        // Null properties are treated as an empty array, so the converter always receives an
        // array.
        materialDTO.setProperties(entityPropertiesConverter.convertProperties(
                properties == null ? new SimpleEntityProperty[0] : properties, typeCode,
                registratorID));
        newMaterials.add(materialDTO);
    }

    public final List<String> getAlreadyRegisteredMaterials()
    {
        return alreadyRegisteredMaterials;
    }

    public final List<String> getMaterialsWithNonExistingInhibitorOf()
    {
        return materialsWithNonExistingInhibitorOf;
    }

    public final MaterialDTO tryToFindByTypeAndCode(final String materialType, final String code)
    {
        // Exact, case-sensitive match on both code and type. A second match returns null at once,
        // so null means either no material or an ambiguous one.
        MaterialDTO result = null;
        for (final MaterialDTO material : materials)
        {
            if (material.getCode().equals(code)
                    && material.getMaterialType().getCode().equals(materialType))
            {
                if (result != null)
                {
                    return null;
                }
                result = material;
            }
        }
        return result;
    }

    //
    // IBusinessObject
    //

    /**
     * Inserts the added materials in the order they were added, each with its properties.
     */
    public final void save() throws UserFailureException
    {
        final IMaterialDAO materialDAO = getMaterialDAO();
        for (final MaterialDTO material : newMaterials)
        {
            // A staged inhibitor has its ID read here. This works only because add() links to
            // materials staged earlier, so that inhibitor was inserted in an earlier pass of this
            // loop.
            if (material.getInhibitorOfID() == null && material.getInhibitorOf() != null)
            {
                material.setInhibitorOfID(material.getInhibitorOf().getId());
            }
            try
            {
                materialDAO.createMaterial(material);
                // Properties are inserted right after their material. A DataAccessException from
                // either step goes to throwException, labelled e.g. "Material 'ABC (GENE)'".
                getEntityPropertyTypeDAO(EntityKind.MATERIAL).createProperties(material);
            } catch (DataAccessException ex)
            {
                throwException(ex, String.format("Material '%s'", describe(material.getCode(),
                        material.getMaterialType().getCode())));
            }
        }
        // Moves the inserted materials into the loaded list, so iteration and getMaterials include
        // them. Clearing the staged list stops a second save() from inserting them again.
        materials.addAll(newMaterials);
        newMaterials.clear();
    }

    //
    // Iterable
    //

    public final Iterator<MaterialDTO> iterator()
    {
        // Iterates the loaded materials only. Staged ones appear after save().
        return materials.iterator();
    }
}
