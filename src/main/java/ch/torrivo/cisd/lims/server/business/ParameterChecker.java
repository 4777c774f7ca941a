/*
 * Static argument checks used by the business managers; each throws a UserFailureException whose
 * message names the missing or wrong part, and composite checks test the outer object before
 * calling any getter on it.
 */
package ch.torrivo.cisd.lims.server.business;

import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.lims.base.ExperimentIdentifier;
import ch.torrivo.cisd.lims.base.ExternalData;
import ch.torrivo.cisd.lims.base.MoleculeCriteria;
import ch.torrivo.cisd.lims.base.NewSampleComponent;
import ch.torrivo.cisd.lims.base.PlateDimension;
import ch.torrivo.cisd.lims.base.WellCoordinates;
import ch.torrivo.cisd.lims.server.business.plateutil.PlateWellCoordsParser;

import java.util.HashSet;
import java.util.Set;

/**
 * Checks of the parameters given to the business layer. Each check throws a
 * {@link UserFailureException} naming what is wrong.
 */
public final class ParameterChecker
{
    private ParameterChecker()
    {
        // Can not be instantiated.
    }

    /**
     * The name fills the template, so checkIfNotNull(null, "materials") fails with "No materials
     * specified."
     */
    public final static void checkIfNotNull(Object object, String name)
            throws UserFailureException
    {
        if (object == null)
        {
            throw UserFailureException.fromTemplate("No %s specified.", name);
        }
    }

    public final static void checkExperimentIdentifier(ExperimentIdentifier identifier)
            throws UserFailureException
    {
        // The identifier is checked first so its getters are never called on null; the project
        // code is tested before the experiment code.
        checkIfNotNull(identifier, "experiment identifier");
        checkIfNotNull(identifier.getProjectCode(), "project code");
        checkIfNotNull(identifier.getExperimentCode(), "experiment code");
    }

    public final static void checkProcedureTypeCode(String procedureTypeCode)
            throws UserFailureException
    {
        checkIfNotNull(procedureTypeCode, "procedure type code");
    }

    public final static void checkExternalData(ExternalData data) throws UserFailureException
    {
        checkIfNotNull(data, "data set");
        checkIfNotNull(data.getCode(), "data set code");
    }

    public final static void checkMoleculeCriteria(MoleculeCriteria criteria)
            throws UserFailureException
    {
        checkIfNotNull(criteria, "molecule criteria");
        // The check fails only when all three are null; any single one of gene symbol, material
        // code or type code is enough.
        if (criteria.getGeneSymbol() == null && criteria.getCode() == null
                && criteria.getTypeCode() == null)
        {
            throw new UserFailureException(
                    "Molecule criteria need a gene symbol, a material code or a material type code.");
        }
    }

    /**
     * Each component's code must be a well code (e.g. <code>A01</code>) inside
     * <var>plateDimension</var>, and no well may be given twice.
     */
    public final static void checkSampleComponents(NewSampleComponent[] components,
            PlateDimension plateDimension) throws UserFailureException
    {
        checkIfNotNull(components, "sample components");
        final Set<WellCoordinates> wells = new HashSet<WellCoordinates>();
        for (NewSampleComponent component : components)
        {
            checkIfNotNull(component, "sample component");
            final String code = component.getCode();
            // A null code skips parsing and, like a code the parser rejects, ends in the invalid
            // well code message.
            final WellCoordinates coords =
                    code == null ? null : PlateWellCoordsParser.tryParseCoords(code);
            if (coords == null)
            {
                throw UserFailureException.fromTemplate("Invalid well code '%s'.", code);
            }
            // Rows and columns are valid from 1 up to the plate's sizes inclusive; on a plate with
            // 8 rows and 12 columns, row 8 column 12 passes, while row 9 or column 0 fails.
            if (coords.getRow() < 1 || coords.getRow() > plateDimension.getRows()
                    || coords.getColumn() < 1 || coords.getColumn() > plateDimension.getColumns())
            {
                throw UserFailureException.fromTemplate(
                        "Well '%s' lies outside of the plate of size %s.", code, plateDimension);
            }
            // Set.add returns false for a well already seen, which relies on WellCoordinates
            // equality; checking stops at the first bad component, so later ones are not reported.
            if (wells.add(coords) == false)
            {
                throw UserFailureException.fromTemplate("Well '%s' is given more than once.",
                        code);
            }
        }
    }
}
