/*
 * Prints the terms of a single vocabulary named on the command line as a table. execute parses the
 * one vocabulary code, asks the service for its terms and passes them to VocabularyTermTableModel,
 * which printTable renders using the output options. Pretty-printed output with no terms gets a
 * message instead of a table.
 */
package ch.torrivo.cisd.lims.client.commands;

import ch.torrivo.cisd.common.exceptions.EnvironmentFailureException;
import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.common.utilities.IExitHandler;
import ch.torrivo.cisd.common.utilities.SystemExit;
import ch.torrivo.cisd.lims.base.ILIMSService;
import ch.torrivo.cisd.lims.base.VocabularyTerm;
import ch.torrivo.cisd.lims.client.model.VocabularyTermTableModel;
import ch.torrivo.cisd.lims.client.parameters.OutputTypeParameters;
import ch.torrivo.cisd.lims.client.table.ITableModel;

/**
 * Command for getting information about vocabulary terms within a vocabulary.
 * 
 */
final public class GetVocabularyInfoCommand extends AbstractCommandWithSessionToken
{
    private static final String NAME = "get-vocabulary-info";

    private static final String NO_VOCABULARY_SPECIFIED = "No vocabulary code specified.";

    //
    // Singleton pattern
    //

    private static GetVocabularyInfoCommand instance;

    private GetVocabularyInfoCommand()
    {
        super(NAME);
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

        final String vocabularyCode = parameters.getVocabularyCode();
        VocabularyTerm[] vocabularyTerms = limsService.listVocabularyTerms(sessionToken,
                vocabularyCode);
        // The message replaces the table only in pretty-printed mode; otherwise an empty term
        // array still goes through the table model, so the output format stays the same.
        if (vocabularyTerms.length == 0 && parameters.isPrettyPrinted())
        {
            System.out.println("No vocabulary terms found for vocabulary '"
                    + parameters.getVocabularyCode() + "'.");
        } else
        {
            ITableModel tableModel =
                    new VocabularyTermTableModel(vocabularyTerms, parameters.isPrettyPrinted());
            printTable(tableModel, parameters);
        }
        return 0;
    }

    /**
     * Synchronized lazy creation shares a single instance among all callers.
     */
    public final static synchronized GetVocabularyInfoCommand getInstance()
    {
        if (instance == null)
        {
            instance = new GetVocabularyInfoCommand();
        }
        return instance;
    }

    // Command parameters
    private final static class Parameters extends OutputTypeParameters
    {
        /**
         * The public constructor uses the system exit handler; the package one lets another
         * IExitHandler be supplied.
         */
        public Parameters(String[] args)
        {
            this(args, SystemExit.SYSTEM_EXIT);
        }

        Parameters(String[] args, IExitHandler exitHandler)
        {
            super(args, NAME, "<vocabulary-code>", exitHandler);
            // No argument and more than one argument get separate messages before the help is
            // printed.
            if (getArgs().size() == 0)
            {
                System.err.println(NO_VOCABULARY_SPECIFIED);
                printHelp(true);
            } else if (getArgs().size() != 1)
            {
                System.err.println("There needs to be exactly one <vocabulary-code>.");
                printHelp(true);
            }
        }

        final String getVocabularyCode()
        {
            return getArgs().get(0);
        }

    }

}
