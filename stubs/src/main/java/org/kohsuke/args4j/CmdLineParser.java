// Replaces the maker's fork of args4j (not obtainable): only the members this project calls.
package org.kohsuke.args4j;

import java.io.PrintStream;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fills the {@link Option} fields and methods and the {@link Argument} list of a bean (its class
 * and all superclasses) from a command line.
 */
public class CmdLineParser
{
    private final Object bean;

    /** The options in the order they are found, each once. */
    private final List<OptionHandler> options = new ArrayList<OptionHandler>();

    /** Maps <code>-name</code> and <code>--longName</code> to their option. */
    private final Map<String, OptionHandler> optionsByToken = new HashMap<String, OptionHandler>();

    private Field argumentField;

    public CmdLineParser(final Object bean)
    {
        this.bean = bean;
        for (Class<?> clazz = bean.getClass(); clazz != null; clazz = clazz.getSuperclass())
        {
            for (final Field field : clazz.getDeclaredFields())
            {
                final Option option = field.getAnnotation(Option.class);
                if (option != null)
                {
                    addOption(new OptionHandler(option, field, field.getType()));
                }
                if (field.isAnnotationPresent(Argument.class) && argumentField == null)
                {
                    field.setAccessible(true);
                    argumentField = field;
                }
            }
            for (final Method method : clazz.getDeclaredMethods())
            {
                final Option option = method.getAnnotation(Option.class);
                if (option != null)
                {
                    addOption(new OptionHandler(option, method, method.getParameterTypes()[0]));
                }
            }
        }
    }

    /**
     * Subclasses are scanned first, so an option of a subclass (e.g. on an overriding method) wins
     * over one of a superclass with the same name.
     */
    private void addOption(final OptionHandler handler)
    {
        for (final String token : handler.getTokens())
        {
            if (optionsByToken.containsKey(token))
            {
                return;
            }
        }
        handler.target.setAccessible(true);
        options.add(handler);
        for (final String token : handler.getTokens())
        {
            optionsByToken.put(token, handler);
        }
    }

    /**
     * Sets the options found in <var>args</var> on the bean and adds every other token to the
     * {@link Argument} list.
     */
    public void parseArgument(final String... args) throws CmdLineException
    {
        for (int i = 0; i < args.length; i++)
        {
            final String token = args[i];
            if (token.startsWith("-") && token.length() > 1)
            {
                final OptionHandler handler = optionsByToken.get(token);
                if (handler == null)
                {
                    throw new CmdLineException("\"" + token + "\" is not a valid option");
                }
                if (handler.isFlag())
                {
                    handler.set(Boolean.TRUE);
                } else
                {
                    if (i + 1 == args.length)
                    {
                        throw new CmdLineException("Option \"" + token + "\" takes an operand");
                    }
                    handler.set(handler.convert(token, args[++i]));
                }
            } else
            {
                addArgument(token);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void addArgument(final String token) throws CmdLineException
    {
        if (argumentField == null)
        {
            throw new CmdLineException("No argument is allowed: " + token);
        }
        try
        {
            ((List<String>) argumentField.get(bean)).add(token);
        } catch (final IllegalAccessException ex)
        {
            throw new IllegalStateException(ex);
        }
    }

    /**
     * Prints to standard output the usage line, one line per option and an example with every
     * option except those marked with <code>skipForExample</code>.
     */
    public void printHelp(final String programCall, final String optionsPlaceholder,
            final String genericArgs, final ExampleMode mode)
    {
        final PrintStream out = System.out;
        out.println("usage: " + programCall + " " + optionsPlaceholder + appendable(genericArgs));
        final List<String> heads = new ArrayList<String>();
        int width = 0;
        for (final OptionHandler handler : options)
        {
            final String metaVar = handler.isFlag() ? "" : " " + handler.getMetaVar();
            final String head = "  " + handler.getNames() + metaVar;
            heads.add(head);
            width = Math.max(width, head.length());
        }
        final StringBuilder example = new StringBuilder("Example: ").append(programCall);
        for (int i = 0; i < options.size(); i++)
        {
            final OptionHandler handler = options.get(i);
            final String[] usageLines = handler.option.usage().split("\n", -1);
            out.println(pad(heads.get(i), width) + " : " + usageLines[0]);
            for (int j = 1; j < usageLines.length; j++)
            {
                out.println(usageLines[j].length() == 0 ? "" : pad("", width + 3) + usageLines[j]);
            }
            if (handler.option.skipForExample() == false)
            {
                example.append(' ').append(handler.getTokens().get(0));
                if (handler.isFlag() == false)
                {
                    example.append(' ').append(handler.getMetaVar());
                }
            }
        }
        out.println(example.append(appendable(genericArgs)));
    }

    private static String appendable(final String textOrNull)
    {
        return textOrNull == null || textOrNull.length() == 0 ? "" : " " + textOrNull;
    }

    private static String pad(final String text, final int width)
    {
        final StringBuilder builder = new StringBuilder(text);
        while (builder.length() < width)
        {
            builder.append(' ');
        }
        return builder.toString();
    }

    /**
     * One option: its annotation and the field or one-argument method it sets.
     */
    private final class OptionHandler
    {
        private final Option option;

        private final AccessibleObject target;

        private final Class<?> type;

        OptionHandler(final Option option, final AccessibleObject target, final Class<?> type)
        {
            this.option = option;
            this.target = target;
            this.type = type;
        }

        /** <code>-name</code> first (if given), then <code>--longName</code> (if given). */
        List<String> getTokens()
        {
            final List<String> tokens = new ArrayList<String>();
            if (option.name().length() > 0)
            {
                tokens.add("-" + option.name());
            }
            if (option.longName().length() > 0)
            {
                tokens.add("--" + option.longName());
            }
            return tokens;
        }

        String getNames()
        {
            final StringBuilder names = new StringBuilder();
            for (final String token : getTokens())
            {
                names.append(names.length() == 0 ? "" : ", ").append(token);
            }
            return names.toString();
        }

        String getMetaVar()
        {
            return option.metaVar().length() > 0 ? option.metaVar() : "VALUE";
        }

        /** Boolean options take no value: giving them sets <code>true</code>. */
        boolean isFlag()
        {
            return type == Boolean.class || type == Boolean.TYPE;
        }

        Object convert(final String token, final String value) throws CmdLineException
        {
            if (type == String.class)
            {
                return value;
            }
            if (type == Integer.class || type == Integer.TYPE)
            {
                try
                {
                    return Integer.valueOf(value);
                } catch (final NumberFormatException ex)
                {
                    throw new CmdLineException("\"" + value + "\" is not a valid value for \""
                            + token + "\"");
                }
            }
            // This stub converts only String and int operands and fails on any other type only
            // when such an option is given. Public args4j also converts types such as File, double
            // and enums, and rejects a type it has no handler for when the parser is created.
            throw new IllegalStateException("Unsupported type " + type.getName() + " of option "
                    + token);
        }

        void set(final Object value)
        {
            try
            {
                if (target instanceof Field)
                {
                    ((Field) target).set(bean, value);
                } else
                {
                    ((Method) target).invoke(bean, value);
                }
            } catch (final IllegalAccessException ex)
            {
                throw new IllegalStateException(ex);
            } catch (final InvocationTargetException ex)
            {
                final Throwable cause = ex.getCause();
                if (cause instanceof RuntimeException)
                {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error)
                {
                    throw (Error) cause;
                }
                throw new IllegalStateException(cause);
            }
        }
    }
}
