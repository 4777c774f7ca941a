/*
 * Serves material listing and registration by driving an IMaterialTable from the inherited
 * business object factory, and reads material types straight from the entity type DAO for
 * EntityKind.MATERIAL. Listing loads and enriches the table, filters by code pattern and
 * optionally trims the result. Registration adds every material, gathers all problems into one
 * exception and saves only when there are none. Each public method runs inside a Spring
 * transaction.
 */
package ch.torrivo.cisd.lims.server.business;

import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.common.utilities.BeanUtils;
import ch.torrivo.cisd.lims.base.EntityType;
import ch.torrivo.cisd.lims.base.LimitFilter;
import ch.torrivo.cisd.lims.base.Material;
import ch.torrivo.cisd.lims.base.PlainMaterial;
import ch.torrivo.cisd.lims.base.properties.EntityKind;
import ch.torrivo.cisd.lims.server.business.bo.IBusinessObjectFactory;
import ch.torrivo.cisd.lims.server.business.bo.IMaterialTable;
import ch.torrivo.cisd.lims.server.dataaccess.IDAOFactory;
import ch.torrivo.cisd.lims.server.dto.EntityTypeDTO;
import ch.torrivo.cisd.lims.server.dto.MaterialDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.springframework.transaction.annotation.Transactional;

/**
 * A <code>IMaterialManager</code> implementation based on DAOs.
 */
final class MaterialManager extends AbstractManager implements IMaterialManager
{
    MaterialManager(final IDAOFactory daoFactory, final StrategyFactoryProvider strategyProvider,
            final IBusinessObjectFactory boFactory)
    {
        super(daoFactory, strategyProvider, boFactory);
    }

    //
    // IMaterialManager
    //

    @Transactional
    public final PlainMaterial[] listMaterials(Session session, String materialTypeCodeOrNull,
            String[] materialCodePatternsOrNull, LimitFilter limitFilterOrNull)
            throws UserFailureException
    {
        // Loading and both enrich steps cover the whole type before the code filter below, so they
        // also run for materials that the patterns later drop.
        final IMaterialTable materialTable = boFactory.createMaterialTable(session);
        materialTable.loadByMaterialType(materialTypeCodeOrNull);
        materialTable.enrichWithRegistrator();
        materialTable.enrichWithProperties();
        // The patterns are compiled once here and reused for every material in the loop.
        final Pattern[] patterns = SampleValidator.compilePatterns(materialCodePatternsOrNull);
        List<MaterialDTO> materials = new ArrayList<MaterialDTO>();
        for (MaterialDTO material : materialTable.getMaterials())
        {
            if (SampleValidator.matchesCode(patterns, material.getCode()))
            {
                materials.add(material);
            }
        }
        // Without a limit filter every matching material is returned; otherwise subList trims the
        // matches after filtering, so the limit counts only matching materials.
        if (limitFilterOrNull != null)
        {
            materials = subList(limitFilterOrNull, materials);
        }
        return BeanUtils.createBeanArray(PlainMaterial.class, materials, new MaterialConverter());
    }

    @Transactional
    public final EntityType[] listMaterialTypes() throws UserFailureException
    {
        final List<EntityTypeDTO> types =
                daoFactory.getEntityTypeDAO(EntityKind.MATERIAL).listEntityTypes();
        return BeanUtils.createBeanList(EntityType.class, types).toArray(
                new EntityType[types.size()]);
    }

    @Transactional
    public final void registerMaterials(Session session, Material[] materials,
            String materialTypeCode) throws UserFailureException
    {
        // Both arguments are checked before the table is created, so a null one fails with 'No
        // materials specified.' or 'No material type code specified.'
        ParameterChecker.checkIfNotNull(materials, "materials");
        ParameterChecker.checkIfNotNull(materialTypeCode, "material type code");
        final IMaterialTable materialTable = boFactory.createMaterialTable(session);
        materialTable.loadByMaterialType(materialTypeCode);
        for (Material material : materials)
        {
            // A null element throws at once; materials added before it are never saved, since save
            // is only reached at the end.
            ParameterChecker.checkIfNotNull(material, "material");
            materialTable.add(material);
        }
        // All problems are reported together, before anything is saved.
        final StringBuilder builder = new StringBuilder();
        final List<String> registered = materialTable.getAlreadyRegisteredMaterials();
        if (registered.isEmpty() == false)
        {
            builder.append("The following materials are already registered: ").append(registered)
                    .append("\n");
        }
        final List<String> missingInhibited = materialTable.getMaterialsWithNonExistingInhibitorOf();
        if (missingInhibited.isEmpty() == false)
        {
            builder.append("The following materials inhibit materials that do not exist: ")
                    .append(missingInhibited).append("\n");
        }
        // For example, one duplicate plus one material inhibiting a missing material gives a
        // two-line message; an empty builder means no problem, so save runs.
        if (builder.length() > 0)
        {
            throw new UserFailureException(builder.toString());
        }
        materialTable.save();
    }
}
