/*
 * Entry point that hands a command-line call to one of the command singletons. getCommands lists
 * them, getCommandsByName puts each under every one of its alias names in a sorted map, and run
 * looks up the first argument, passes the remaining ones to that command and turns the result into
 * a process exit code. main passes that code to System.exit. Errors are printed to standard error
 * as one 'Error:' line. With no arguments, or with -h first, the sorted names are printed instead.
 * The map is rebuilt on every call to run.
 */
package ch.torrivo.cisd.lims.client.commands;

import ch.torrivo.cisd.common.exceptions.EnvironmentFailureException;
import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.lims.client.parameters.AbstractParameters;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

/**
 * The start of the command line client: <code>bis.sh &lt;command&gt; [options]
 * [arguments]</code>. Runs the command named by the first argument with the other arguments.
 */
public final class CommandLineClient
{
    /**
     * Checked only as the first argument; also named in the usage and unknown-command messages.
     */
    private static final String HELP = "-h";

    private CommandLineClient()
    {
        // Can not be instantiated.
    }

    /**
     * Returns a new array on each call, filled from the commands' getInstance methods; the order
     * here does not affect the listing, which the map sorts.
     */
    private static ICommand[] getCommands()
    {
        return new ICommand[]
            { LoginCommand.getInstance(), LogoutCommand.getInstance(),
                    AddExperimentAttachmentCommand.getInstance(),
                    AssignControlLayoutPropertyTypeCommand.getControlLayoutInstance(),
                    AssignPlatePropertyTypeCommand.getPlateInstance(),
                    AssignSamplePropertyTypeCommand.getInstance(),
                    GetControlLayoutInfoCommand.getInstance(), GetPlateInfoCommand.getInstance(),
                    GetPlateLocationsCommand.getInstance(), GetPlateTypeInfoCommand.getInstance(),
                    GetVocabularyInfoCommand.getInstance(),
                    InvalidateExperimentCommand.getInstance(),
                    InvalidatePlatesCommand.getInstance(), ListContactsCommand.getInstance(),
                    ListControlLayoutPropertyTypesCommand.getControlLayoutInstance(),
                    ListControlLayoutsCommand.getControlLayoutInstance(),
                    ListExperimentAttachmentsCommand.getInstance(),
                    ListExperimentDatasetsCommand.getInstance(),
                    ListExperimentPlatesCommand.getInstance(),
                    ListExperimentPropertyTypesCommand.getInstance(),
                    ListExperimentSamplesCommand.getInstance(),
                    ListExperimentTypesCommand.getInstance(),
                    ListExperimentsCommand.getInstance(),
                    ListMaterialPropertyTypesCommand.getInstance(),
                    ListMaterialTypesCommand.getInstance(), ListMaterialsCommand.getInstance(),
                    ListPlatePropertyTypesCommand.getInstance(),
                    ListPlateTypesCommand.getInstance(), ListPlatesCommand.getInstance(),
                    ListProcessingInstructionsCommand.getInstance(),
                    ListProjectsCommand.getInstance(), ListPropertyTypesCommand.getInstance(),
                    ListVocabulariesCommand.getInstance(),
                    RegisterCellPlatesCommand.getInstance(),
                    RegisterControlLayoutCommand.getInstance(),
                    RegisterDilutionPlatesCommand.getInstance(),
                    RegisterExperimentTypeCommand.getInstance(),
                    RegisterFileFormatTypeCommand.getInstance(),
                    RegisterGenesCommand.getInstance(), RegisterMasterPlateCommand.getInstance(),
                    RegisterMaterialTypeCommand.getInstance(),
                    RegisterObservableTypeCommand.getInstance(),
                    RegisterOligosCommand.getInstance(),
                    RegisterReinfectionPlatesCommand.getInstance(),
                    RegisterSampleTypeCommand.getInstance(),
                    UnassignControlLayoutPropertyTypeCommand.getInstance(),
                    UnassignPlatePropertyTypeCommand.getInstance(),
                    UnassignSamplePropertyTypeCommand.getInstance() };
    }

    /**
     * Maps every name and alias name of the commands to its command, sorted by name.
     */
    private static Map<String, ICommand> getCommandsByName()
    {
        // A TreeMap orders the keys by the natural String order, so the listing comes out
        // alphabetical.
        final Map<String, ICommand> commandsByName = new TreeMap<String, ICommand>();
        for (final ICommand command : getCommands())
        {
            for (final String name : command.getAliasNames())
            {
                final ICommand previous = commandsByName.put(name, command);
                // The check runs only when assertions are enabled; otherwise a later command
                // replaces the earlier one under the same name.
                assert previous == null : "Command name '" + name + "' is used twice.";
            }
        }
        return commandsByName;
    }

    /**
     * Runs the command named by <code>args[0]</code> with the other arguments.
     * 
     * @return The exit code: the command's, 0 after listing the commands on request, 1 for an
     *         unknown command, no command or a {@link UserFailureException}, 2 for an
     *         {@link EnvironmentFailureException}.
     */
    static int run(final String[] args)
    {
        final Map<String, ICommand> commandsByName = getCommandsByName();
        // No arguments prints the list and exits with 1; '-h' prints it and exits with 0.
        if (args.length == 0 || HELP.equals(args[0]))
        {
            printCommands(commandsByName);
            return args.length == 0 ? 1 : 0;
        }
        // The lookup is exact and case-sensitive.
        final ICommand command = commandsByName.get(args[0]);
        if (command == null)
        {
            System.err.println("Unknown command '" + args[0] + "'. Use '"
                    + AbstractParameters.getCommandPrepender() + HELP
                    + "' to list the commands.");
            return 1;
        }
        try
        {
            // Drops the command name, so ["login", "-u", "x"] passes ["-u", "x"]; a lone command
            // name passes an empty array.
            return command.execute(Arrays.copyOfRange(args, 1, args.length));
        } catch (final UserFailureException ex)
        {
            System.err.println("Error: " + ex.getMessage());
            // User errors such as a missing login end with exit code 1.
            return 1;
        } catch (final EnvironmentFailureException ex)
        {
            System.err.println("Error: " + ex.getMessage());
            // Environment errors end with exit code 2, so scripts can tell them from user errors.
            return 2;
        }
    }

    /**
     * Prints one line per map key; a key that differs from its command's getName is an alias and
     * is shown as "  alias (same as name)".
     */
    private static void printCommands(final Map<String, ICommand> commandsByName)
    {
        System.out.println("usage: " + AbstractParameters.getCommandPrepender()
                + "<command> [option [...]] [arguments]");
        System.out.println("Commands (" + HELP + " after a command shows its options):");
        for (final Map.Entry<String, ICommand> entry : commandsByName.entrySet())
        {
            final String commandName = entry.getValue().getName();
            System.out.println("  " + entry.getKey()
                    + (entry.getKey().equals(commandName) ? "" : " (same as " + commandName + ")"));
        }
    }

    /**
     * The exit code from run becomes the process's exit status.
     */
    public static void main(final String[] args)
    {
        System.exit(run(args));
    }
}
