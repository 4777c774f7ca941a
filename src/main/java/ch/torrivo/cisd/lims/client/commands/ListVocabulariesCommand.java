/*
 * Fetches all vocabularies from the service and prints them as a table, or prints a sentence when
 * there are none and output is pretty-printed. Exit code is 0 on both paths, and a single instance
 * is created lazily.
 */
package ch.torrivo.cisd.lims.client.commands;

import ch.torrivo.cisd.common.exceptions.EnvironmentFailureException;
import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.lims.base.ILIMSService;
import ch.torrivo.cisd.lims.base.Vocabulary;
import ch.torrivo.cisd.lims.client.model.VocabularyTableModel;
import ch.torrivo.cisd.lims.client.parameters.OutputTypeParameters;
import ch.torrivo.cisd.lims.client.table.ITableModel;

/**
 * The <i>list-vocabularies</i> command lists all available vocabularies.
 */
public final class ListVocabulariesCommand extends AbstractCommandWithSessionToken
{
    private static final String NAME = "list-vocabularies";

    private static ListVocabulariesCommand instance;

    private ListVocabulariesCommand()
    {
        super(NAME);
    }

    @Override
    public final int execute(final String sessionToken, final String[] arguments)
            throws UserFailureException, EnvironmentFailureException
    {
        // Only output-type options are parsed; they also decide which service connection is used.
        final OutputTypeParameters parameters = new OutputTypeParameters(arguments, NAME);
        final ILIMSService limsService = getLIMSService(parameters);
        final Vocabulary[] vocabularies = limsService.listVocabularies(sessionToken);
        // In non-pretty mode an empty result is still handed to the table printer, which yields a
        // table with no rows.
        if (vocabularies.length == 0 && parameters.isPrettyPrinted())
        {
            System.out.println("No vocabularies found.");
        } else
        {
            // The rows keep the order the service returned, since they are not sorted here.
            final ITableModel model =
                    new VocabularyTableModel(vocabularies, parameters.isPrettyPrinted());
            printTable(model, parameters);
        }
        return 0;
    }

    /**
     * Lazily creates the shared instance under the class lock.
     */
    public final static synchronized ListVocabulariesCommand getInstance()
    {
        if (instance == null)
        {
            instance = new ListVocabulariesCommand();
        }
        return instance;
    }

}
