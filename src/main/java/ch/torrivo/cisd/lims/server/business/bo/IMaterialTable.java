package ch.torrivo.cisd.lims.server.business.bo;

import ch.torrivo.cisd.lims.base.Material;
import ch.torrivo.cisd.lims.base.MoleculeCriteria;
import ch.torrivo.cisd.lims.server.dto.MaterialDTO;

import java.util.List;
import java.util.Set;

/**
 * Represents materials.
 * 
 */
public interface IMaterialTable extends IBusinessObject, Iterable<MaterialDTO>
{

    /**
     * Loads {@link MaterialDTO}s for specified <var>materialTypeCodeOrNull</var> and the group the logged in
     * user belongs to.
     */
    public void loadByMaterialType(String materialTypeCodeOrNull);

    /**
     * Loads {@link MaterialDTO}s matching specified <var>moleculeCriteria</var>.
     * <p>
     * To select the type of materials the <var>criteria</var>'s <var>materialTypeCodeOrNull</var>
     * attribute should be set.
     * </p>
     * <p>
     * Note that if the material type is not ranged-based ({@link MaterialType}'s
     * <var>isRangedBased</var>) property is <code>false</code>) the following criteria properties
     * will be ignored:
     * <ul>
     * <li><var>geneMinOrNull</var>
     * <li><var>geneMaxOrNull</var>
     * <li><var>bacteriumMinOrNull</var>
     * <li><var>bacteriumMaxOrNull</var>
     * <li><var>virusMinOrNull</var>
     * <li><var>virusMaxOrNull</var>
     * </ul>
     * </p>
     */
    public void loadByMoleculeCriteria(MoleculeCriteria moleculeCriteria);

    /** Returns the loaded materials. */
    public List<MaterialDTO> getMaterials();

    /**
     * Loads the registrators for the loaded materials.
     */
    public void enrichWithRegistrator();

    /** Loads the properties of the loaded materials. */
    public void enrichWithProperties();

    /**
     * Returns the material specified by <var>code</var> and the <var>materialType</var> of this material list or
     * <code>null</code> if no such material can be found.
     */
    public MaterialDTO tryToFindByCode(String code);

    /** Returns all {@link MaterialDTO}s used within this table as inhibitor. */
    public Set<MaterialDTO> findInhibitors();

    /**
     * Adds specified <code>material</code> to this table. <code>material</code> will be persisted
     * when {@link #save()} is called.
     */
    public void add(Material material);

    /** Returns list of material (type and code pairs) already registered for this material list. */
    public List<String> getAlreadyRegisteredMaterials();

    /**
     * Returns the materials whose inhibitor does not refer to an existing material.
     */
    public List<String> getMaterialsWithNonExistingInhibitorOf();

    /**
     * Returns <code>MaterialDTO</code> with given code and type which is unique within the table.
     * Otherwise returns <code>null</code>.
     */
    public MaterialDTO tryToFindByTypeAndCode(String materialType, String code);
}
