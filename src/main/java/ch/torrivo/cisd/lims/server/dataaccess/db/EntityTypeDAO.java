/*
 * Finds, lists and creates the entity types of one entity kind by delegating to AbstractTypeDAO,
 * with the table chosen from the kind.
 */
package ch.torrivo.cisd.lims.server.dataaccess.db;

import ch.torrivo.cisd.common.db.ISequencerHandler;
import ch.torrivo.cisd.lims.base.properties.EntityKind;
import ch.torrivo.cisd.lims.server.dataaccess.IEntityTypeDAO;
import ch.torrivo.cisd.lims.server.dataaccess.db.properties.EntityPropertyTableNames;
import ch.torrivo.cisd.lims.server.dto.EntityTypeDTO;

import java.util.List;

import javax.sql.DataSource;

import org.springframework.dao.DataAccessException;

/**
 * The {@link IEntityTypeDAO} implementation for the types of one entity kind.
 */
final class EntityTypeDAO extends AbstractTypeDAO<EntityTypeDTO> implements IEntityTypeDAO
{
    EntityTypeDAO(final EntityKind entityKind, final DataSource dataSource,
            final DtoValidatorStore dtoValidatorStore, final ISequencerHandler sequencerHandler)
    {
        // The type table name is resolved from the entity kind through EntityPropertyTableNames,
        // so this one class serves every kind.
        super(EntityPropertyTableNames.resolve(entityKind).getEntityTypeTableName(), dataSource,
                dtoValidatorStore, sequencerHandler);
    }

    @Override
    EntityTypeDTO createTypeDTO()
    {
        return new EntityTypeDTO();
    }

    //
    // IEntityTypeDAO
    //

    public EntityTypeDTO tryToFindEntityTypeByCode(final String code) throws DataAccessException
    {
        // Delegates to the inherited lookup, which works on this kind's table.
        return tryFindTypeByCode(code);
    }

    public List<EntityTypeDTO> listEntityTypes() throws DataAccessException
    {
        return listTypes();
    }

    public void createEntityType(final EntityTypeDTO entityType) throws DataAccessException
    {
        createType(entityType);
    }
}
