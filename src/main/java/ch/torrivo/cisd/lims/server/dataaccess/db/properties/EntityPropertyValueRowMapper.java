package ch.torrivo.cisd.lims.server.dataaccess.db.properties;

import ch.torrivo.cisd.lims.server.dto.EntityPropertyValueDTO;
import ch.torrivo.cisd.lims.server.dto.EntityTypeDTO;
import ch.torrivo.cisd.lims.server.dto.IEntityPropertiesHolderDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.simple.ParameterizedRowMapper;

/**
 * Maps the rows of a property value query (entity id, assignment id, value,
 * pers_id_registerer, cvte_id, cvterms_code, prty_id) to {@link EntityPropertyValueDTO}s and
 * collects them per entity. A vocabulary value gets the term code as untyped value.
 * <p>
 * Holds state across rows, so use one instance per query.
 */
public final class EntityPropertyValueRowMapper implements
        ParameterizedRowMapper<EntityPropertyValueDTO>
{
    private final EntityPropertyTableNames tableNames;

    private final Map<Long, EntityPropertiesHolder> holders =
            new LinkedHashMap<Long, EntityPropertiesHolder>();

    public EntityPropertyValueRowMapper(final EntityPropertyTableNames tableNames)
    {
        this.tableNames = tableNames;
    }

    /**
     * Returns one holder per entity met so far, in the order met, with the properties of its rows.
     * The holders have no entity type.
     */
    public List<IEntityPropertiesHolderDTO> getEntityPropertiesHolders()
    {
        return new ArrayList<IEntityPropertiesHolderDTO>(holders.values());
    }

    public EntityPropertyValueDTO mapRow(final ResultSet rs, final int rowNum) throws SQLException
    {
        final long entityId = rs.getLong(tableNames.getEntityIDForeignKeyName());
        final long entityPropertyTypeId =
                rs.getLong(tableNames.getEntityPropertyTypeIDForeignKeyName());
        final String value = rs.getString("value");
        final long registratorId = rs.getLong("pers_id_registerer");
        Long vocabularyTermId = rs.getLong("cvte_id");
        if (rs.wasNull())
        {
            vocabularyTermId = null;
        }
        final String termCode = rs.getString("cvterms_code");
        final long propertyTypeId = rs.getLong("prty_id");
        final EntityPropertyValueDTO property =
                new EntityPropertyValueDTO(registratorId, entityPropertyTypeId, propertyTypeId);
        property.setUntypedValue(vocabularyTermId == null ? value : termCode, vocabularyTermId);
        EntityPropertiesHolder holder = holders.get(entityId);
        if (holder == null)
        {
            holder = new EntityPropertiesHolder(entityId);
            holders.put(entityId, holder);
        }
        holder.properties.add(property);
        return property;
    }

    private static final class EntityPropertiesHolder implements IEntityPropertiesHolderDTO
    {
        private final Long id;

        private final List<EntityPropertyValueDTO> properties =
                new ArrayList<EntityPropertyValueDTO>();

        EntityPropertiesHolder(final Long id)
        {
            this.id = id;
        }

        public Long getId()
        {
            return id;
        }

        public EntityTypeDTO getEntityType()
        {
            return null;
        }

        public EntityPropertyValueDTO[] getProperties()
        {
            return properties.toArray(EntityPropertyValueDTO.EMPTY_ARRAY);
        }

        public void setProperties(final EntityPropertyValueDTO[] newProperties)
        {
            properties.clear();
            for (final EntityPropertyValueDTO property : newProperties)
            {
                properties.add(property);
            }
        }
    }
}
