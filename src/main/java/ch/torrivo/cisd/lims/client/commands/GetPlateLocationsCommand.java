/*
 * Looks up the plate locations of one gene, given either by symbol or by gene id, and prints them
 * per experiment as master plate, wells and plates. execute parses the options and builds a list
 * of experiment identifiers: the one named explicitly, or every experiment the service lists for
 * the filter options. printPlateLocations then makes one service query per experiment and hands
 * each non-empty, sorted result to the static printers. The invalidation flag is used twice: it is
 * passed to the service, and it also filters master plates locally before printing.
 */
package ch.torrivo.cisd.lims.client.commands;

import ch.torrivo.cisd.common.exceptions.EnvironmentFailureException;
import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.lims.base.BaseExperiment;
import ch.torrivo.cisd.lims.base.ExperimentIdentifier;
import ch.torrivo.cisd.lims.base.ILIMSService;
import ch.torrivo.cisd.lims.base.MoleculeCriteria;
import ch.torrivo.cisd.lims.base.PlateLocation;
import ch.torrivo.cisd.lims.base.QueryRestriction;
import ch.torrivo.cisd.lims.base.Sample;
import ch.torrivo.cisd.lims.base.SampleComponent;
import ch.torrivo.cisd.lims.client.parameters.AbstractExperimentFilterParameter;
import ch.torrivo.cisd.lims.client.utilities.Utilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.kohsuke.args4j.Option;

/**
 * Command for retrieving the plate locations of a gene in experiments.
 * 
 */
final public class GetPlateLocationsCommand extends AbstractCommandWithSessionToken
{
    /**
     * Package-visible so other code in the package can use the same wording; printed when the
     * positional argument count is not exactly one.
     */
    static final String NO_GENE_CODE_SPECIFIED = "There needs to be exactly one gene symbol (or gene id).";

    private static final String NAME = "get-plate-locations";

    /**
     * The %s is filled with createDescription's text, for example "P1/E1 and gene 'ABC'".
     */
    private static final String NO_PLATE_LOCATIONS_FOR_EXPERIMENT =
            "No plate locations could be found for experiment %s.";

    //
    // Singleton pattern
    //

    private static GetPlateLocationsCommand instance;

    private GetPlateLocationsCommand()
    {
        super(NAME);
    }

    /**
     * Synchronized lazy creation keeps the instance unique under concurrent calls.
     */
    public final static synchronized GetPlateLocationsCommand getInstance()
    {
        if (instance == null)
        {
            instance = new GetPlateLocationsCommand();
        }
        return instance;
    }

    //
    // AbstractCommandWithSessionToken
    //

    @Override
    public final int execute(String sessionToken, String[] args) throws UserFailureException,
            EnvironmentFailureException
    {
        Parameters parameters = new Parameters(args);
        ILIMSService limsService = getLIMSService(parameters);
        final String geneCode = parameters.getGeneCode();
        final ExperimentIdentifier experimentIdentiferOrNull =
                parameters.getExperimentIdentifier();
        QueryRestriction queryRestriction = parameters.getQueryRestriction();
        List<ExperimentIdentifier> experimentIdentifiers = new ArrayList<ExperimentIdentifier>();
        // A null identifier means the project code or the -e option was missing, so experiments
        // are taken from the service using the filter restriction instead.
        if (experimentIdentiferOrNull == null)
        {
            BaseExperiment[] experiments =
                    limsService.listExperiments(sessionToken, queryRestriction);
            for (BaseExperiment experiment : experiments)
            {
                String projectCode = experiment.getProject().getCode();
                String experimentCode = experiment.getCode();
                experimentIdentifiers.add(new ExperimentIdentifier(projectCode, experimentCode));
            }
            // With no experiments, only this note is printed; the loop below then runs zero times
            // and the command still returns 0.
            if (experimentIdentifiers.isEmpty())
            {
                String info = Utilities.createMessageInfoSnippet(queryRestriction);
                System.out.println("No experiments has been found" + info + ".");
            }
        } else
        {
            // An explicit experiment bypasses the filter, so the restriction options have no
            // effect on it.
            experimentIdentifiers.add(experimentIdentiferOrNull);
        }
        final boolean symbolic = parameters.isSymbolic();
        final boolean showInvalidated = parameters.getShowIvalidated();
        printPlateLocations(sessionToken, limsService, experimentIdentifiers, geneCode, symbolic,
                showInvalidated);
        return 0;
    }

    /**
     * A fresh MoleculeCriteria is built for each experiment, so each query is independent of the
     * one before it.
     */
    private void printPlateLocations(String sessionToken, ILIMSService limsService,
            List<ExperimentIdentifier> experimentIdentifiers, final String geneCode,
            final boolean symbolic, boolean showInvalidated)
    {
        for (ExperimentIdentifier experimentIdentifier : experimentIdentifiers)
        {
            MoleculeCriteria geneCriteria = new MoleculeCriteria();
            // Lookup by id sets the type code "GENE" together with the code; symbolic lookup sets
            // only the gene symbol.
            if (symbolic == false)
            {
                geneCriteria.setTypeCode("GENE");
                geneCriteria.setCode(geneCode);
            } else
            {
                geneCriteria.setGeneSymbol(geneCode);
            }
            PlateLocation[] locations =
                    limsService.getPlateLocations(sessionToken, experimentIdentifier, geneCriteria,
                            showInvalidated);
            if (locations.length == 0)
            {
                printNoPlateLocationsForExperimentFound(geneCode, symbolic, experimentIdentifier);
            } else
            {
                // Sorts the returned array in place by PlateLocation's natural ordering, so the
                // output order does not depend on the order the service returns.
                Arrays.sort(locations);
                printPlateLocations(locations, experimentIdentifier, geneCode, symbolic,
                        showInvalidated);
            }
        }
    }

    private static void printNoPlateLocationsForExperimentFound(final String geneCode,
            final boolean symbolic, final ExperimentIdentifier experimentIdentifier)
    {
        StringBuilder description =
                createDescription(experimentIdentifier, geneCode, symbolic);
        System.out.println(String.format(NO_PLATE_LOCATIONS_FOR_EXPERIMENT, description));
    }

    /**
     * A master plate is skipped only when it is invalidated and invalid entries were not
     * requested; shown invalid plates get the " (invalid)" suffix.
     */
    private static final void printPlateLocations(PlateLocation[] results,
            ExperimentIdentifier experimentIdentifier, final String geneCode,
            final boolean symbolic, boolean showInvalidated)
    {
        StringBuilder description =
                createDescription(experimentIdentifier, geneCode, symbolic);

        System.out.println(String.format("<<<Plate locations for experiment %s>>>", description));
        for (PlateLocation result : results)
        {
            if (showInvalidated || result.isMasterPlateInvalidated() == false)
            {
                System.out
                        .println(INDENTATION
                                + "Master Plate '"
                                + result.getMasterPlateCode()
                                + "'"
                                + (result.isMasterPlateInvalidated() ? " (invalid)"
                                        : ""));
                // Wells and plates are indented two levels; each entry below them adds one more
                // INDENTATION.
                printPlateComponents(result.getSampleComponents(),
                        StringUtils.repeat(INDENTATION, 2));
                printPlates(result.getSamples(), StringUtils.repeat(INDENTATION, 2));
            }
        }
    }

    /**
     * Example: symbolic true and gene "ABC" gives "<experiment> and gene 'ABC'"; by id with "123"
     * gives "<experiment> and gene with ID '123'".
     */
    private static StringBuilder createDescription(final ExperimentIdentifier experimentIdentifier,
            final String geneCode, final boolean symbolic)
    {
        StringBuilder description = new StringBuilder();
        description.append(experimentIdentifier).append(" and ")
                .append(symbolic ? "gene" : "gene with ID");
        description.append(" '").append(geneCode).append("'");
        return description;
    }

    /**
     * Does not filter: every plate is printed, and one with an invalidation gets " (invalid)".
     */
    private static final void printPlates(Sample[] plates, final String indent)
    {
        System.out.println(indent + "Plate code(s):");
        for (Sample plate : plates)
        {
            final String invalidationPostfix =
                    plate.getInvalidation() != null ? " (invalid)" : "";
            System.out.println(indent + INDENTATION + plate.getCode()
                    + invalidationPostfix);
        }
    }

    private static void printPlateComponents(SampleComponent[] plateWells, final String indent)
    {
        System.out.println(indent + "Well code(s):");
        // One builder is reused and cleared for each well; a well A01 with material X prints
        // indent, INDENTATION and "A01[Oligo=X]".
        StringBuilder description = new StringBuilder();
        for (SampleComponent plateWell : plateWells)
        {
            description.setLength(0);
            description.append(indent).append(INDENTATION)
                    .append(plateWell.getCode());
            // The material code is reached through the well's material batch.
            final String materialCode =
                    plateWell.getMaterialBatch().getMaterial().getCode();
            description.append("[").append("Oligo").append("=");
            description.append(materialCode).append("]");
            System.out.println(description);
        }
    }

    private final static class Parameters extends AbstractExperimentFilterParameter
    {
        @Option(name = "a", longName = "show-also-invalid", usage = "Returned results will contain also invalid plates")
        private boolean showInvalidated;

        @Option(name = "i", longName = "gene-id", usage = "Gene is specified by its id and not by its symbol")
        private boolean byID;

        /**
         * Only used together with the project code; -e alone yields no identifier, so experiments
         * are listed by the filter instead.
         */
        @Option(name = "e", longName = "experiment", metaVar = "CODE", usage = "Experiment code. If this option is specified the options for study object and time interval will be ignored.")
        private String experimentCode;

        Parameters(String[] args)
        {
            super(args, NAME, "<gene-symbol or id>");
            if (getArgs().size() != 1)
            {
                System.err.println(NO_GENE_CODE_SPECIFIED);
                printHelp(true);
            }
        }

        /**
         * Returns null unless both the project code and the experiment code are set.
         */
        final ExperimentIdentifier getExperimentIdentifier()
        {
            String projectCodeOrNull = getProjectCode();
            ExperimentIdentifier experimentIdentifier = null;
            if (projectCodeOrNull != null && experimentCode != null)
            {
                experimentIdentifier = new ExperimentIdentifier();
                experimentIdentifier.setProjectCode(projectCodeOrNull);
                experimentIdentifier.setExperimentCode(experimentCode);
            }
            return experimentIdentifier;
        }

        final String getGeneCode()
        {
            return getArgs().get(0);
        }

        /**
         * Symbolic by default; -i switches to lookup by gene id.
         */
        final boolean isSymbolic()
        {
            if (byID)
            {
                return false;
            }
            return true;
        }

        final boolean getShowIvalidated()
        {
            return showInvalidated;
        }

    }

}
