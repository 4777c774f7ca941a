package ch.torrivo.cisd.lims.server.business.bo;

import ch.torrivo.cisd.lims.base.properties.EntityKind;
import ch.torrivo.cisd.lims.server.dto.EntityPropertyTypeAssignmentDTO;

import java.util.List;

/**
 * Stores relations between property types and entity types.
 * 
 */
public interface IEntityPropertyTypeTable extends IBusinessObject, Iterable<EntityPropertyTypeAssignmentDTO>
{

    /**
     * Loads assignments for one entity kind; getRelationsFor then selects those of a single property
     * type.
     */
    public void loadRelations(EntityKind entityKind);

    public List<EntityPropertyTypeAssignmentDTO> getRelationsFor(String propertyTypeCode);

}
