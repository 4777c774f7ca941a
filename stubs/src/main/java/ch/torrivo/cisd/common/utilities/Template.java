// Replacement for the maker's support library class (not obtainable): only the members this project calls.
package ch.torrivo.cisd.common.utilities;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A text with placeholders of the form <code>${name}</code>, each bound to a value before the
 * text is created. A placeholder may appear more than once; binding it sets all its places.
 */
public final class Template
{
    private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{([^}]+)\\}");

    private final String template;

    /** The placeholder names, each with its bound value or <code>null</code> if unbound. */
    private final Map<String, String> bindings = new LinkedHashMap<String, String>();

    public Template(final String template)
    {
        this.template = template;
        final Matcher matcher = PLACEHOLDER.matcher(template);
        while (matcher.find())
        {
            bindings.put(matcher.group(1), null);
        }
    }

    /**
     * Returns a copy of this template with no placeholder bound.
     */
    public Template createFreshCopy()
    {
        return new Template(template);
    }

    /**
     * Binds the placeholder <var>name</var> to <var>value</var>.
     * 
     * @return <code>false</code> if the template has no placeholder <var>name</var>.
     */
    public boolean attemptToBind(final String name, final String value)
    {
        if (bindings.containsKey(name) == false)
        {
            return false;
        }
        bindings.put(name, value);
        return true;
    }

    /**
     * Returns the text with each placeholder replaced by its value.
     * 
     * @throws IllegalStateException if a placeholder is not bound.
     */
    public String createText()
    {
        final Matcher matcher = PLACEHOLDER.matcher(template);
        final StringBuffer buffer = new StringBuffer();
        while (matcher.find())
        {
            final String value = bindings.get(matcher.group(1));
            if (value == null)
            {
                throw new IllegalStateException("Placeholder '" + matcher.group(1)
                        + "' is not bound in template: " + template);
            }
            matcher.appendReplacement(buffer, Matcher.quoteReplacement(value));
        }
        matcher.appendTail(buffer);
        return buffer.toString();
    }
}
