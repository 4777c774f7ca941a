package ch.torrivo.cisd.lims.server.business;

import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.common.utilities.BeanUtils;
import ch.torrivo.cisd.lims.base.LimitFilter;
import ch.torrivo.cisd.lims.base.properties.EntityKind;
import ch.torrivo.cisd.lims.base.properties.SimpleEntityProperty;
import ch.torrivo.cisd.lims.server.business.bo.IBusinessObjectFactory;
import ch.torrivo.cisd.lims.server.business.bo.IEntityPropertiesConverter;
import ch.torrivo.cisd.lims.server.business.bo.MaterialTable;
import ch.torrivo.cisd.lims.server.dataaccess.IDAOFactory;
import ch.torrivo.cisd.lims.server.dto.MaterialDTO;

import java.util.List;

/**
 * Superclass of the managers: holds the DAO factory, the business object factory and the strategy
 * factory provider.
 */
abstract class AbstractManager
{
    protected final IDAOFactory daoFactory;

    protected final IBusinessObjectFactory boFactory;

    private final StrategyFactoryProvider strategyProvider;

    AbstractManager(IDAOFactory daoFactory, StrategyFactoryProvider strategyProvider,
            IBusinessObjectFactory boFactory)
    {
        assert daoFactory != null : "Undefined DAO factory";
        assert boFactory != null : "Undefined business object factory";
        this.daoFactory = daoFactory;
        this.strategyProvider = strategyProvider;
        this.boFactory = boFactory;
    }

    /**
     * Returns the strategy factory of the group with <var>groupId</var>.
     */
    protected IStrategyFactory getStrategyFactory(long groupId)
    {
        return strategyProvider.getFactory(groupId);
    }

    /**
     * Returns the id of the person logged in with <var>session</var>.
     */
    protected final Long getLoggedInUserId(Session session)
    {
        return boFactory.createPersonBO(session).getLoggedInUserId();
    }

    /**
     * Returns the id of the material with <var>materialCode</var> and <var>materialTypeCode</var>.
     */
    protected final long getMaterialId(String materialCode, String materialTypeCode)
            throws UserFailureException
    {
        ParameterChecker.checkIfNotNull(materialCode, "material code");
        ParameterChecker.checkIfNotNull(materialTypeCode, "material type code");
        return MaterialTable.getMaterialId(daoFactory.getMaterialDAO(), materialCode,
                materialTypeCode);
    }

    /**
     * Returns the part of <var>list</var> that <var>limitFilter</var> selects: at most
     * <code>limit</code> elements from position <code>start</code> on, all of them for a negative
     * limit.
     */
    protected static <T> List<T> subList(LimitFilter limitFilter, List<T> list)
    {
        final int size = list.size();
        final int fromIndex = Math.min(limitFilter.getStart(), size);
        final int limit = limitFilter.getLimit();
        final int toIndex = limit < 0 ? size : Math.min(fromIndex + limit, size);
        return list.subList(fromIndex, toIndex);
    }

    /**
     * Converts materials, e.g. of sample components, with their properties.
     */
    protected class MaterialConverter implements BeanUtils.Converter
    {
        private final IEntityPropertiesConverter materialPropertiesConverter;

        protected MaterialConverter()
        {
            materialPropertiesConverter =
                    boFactory.createEntityPropertiesConverter(EntityKind.MATERIAL);
        }

        public SimpleEntityProperty[] convertToProperties(MaterialDTO material)
        {
            return materialPropertiesConverter.convertProperties(material);
        }
    }
}
