package ch.torrivo.cisd.lims.server.business;

import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.lims.base.EntityType;
import ch.torrivo.cisd.lims.base.LimitFilter;
import ch.torrivo.cisd.lims.base.Material;
import ch.torrivo.cisd.lims.base.PlainMaterial;

/**
 * Business use cases around materials.
 */
public interface IMaterialManager
{
    /**
     * Lists the materials of the given type (all types for <code>null</code>) whose code matches
     * one of <var>materialCodePatternsOrNull</var> (<code>*</code> and <code>?</code> as
     * wildcards), limited by <var>limitFilterOrNull</var>.
     */
    public PlainMaterial[] listMaterials(Session session, String materialTypeCodeOrNull,
            String[] materialCodePatternsOrNull, LimitFilter limitFilterOrNull)
            throws UserFailureException;

    /**
     * Lists all material types.
     */
    public EntityType[] listMaterialTypes() throws UserFailureException;

    /**
     * Registers <var>materials</var> of the type with <var>materialTypeCode</var>.
     */
    public void registerMaterials(Session session, Material[] materials, String materialTypeCode)
            throws UserFailureException;
}
