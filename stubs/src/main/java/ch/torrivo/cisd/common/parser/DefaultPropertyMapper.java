// Replacement for the maker's support library class (not obtainable): only the members this project calls.
package ch.torrivo.cisd.common.parser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An {@link IPropertyMapper} built from the tokens of a header line. Names are trimmed; if a name
 * occurs twice, {@link #tryGetColumnIndex(String)} gives the first column.
 */
public class DefaultPropertyMapper implements IPropertyMapper
{
    private final List<String> propertyNames = new ArrayList<String>();

    private final Map<String, Integer> indexByLowerCaseName = new HashMap<String, Integer>();

    public DefaultPropertyMapper(final String[] headerTokens)
    {
        for (int i = 0; i < headerTokens.length; i++)
        {
            final String name = headerTokens[i].trim();
            propertyNames.add(name);
            final String key = name.toLowerCase();
            if (indexByLowerCaseName.containsKey(key) == false)
            {
                indexByLowerCaseName.put(key, i);
            }
        }
    }

    //
    // IPropertyMapper
    //

    public final List<String> getPropertyNames()
    {
        return Collections.unmodifiableList(propertyNames);
    }

    public final int tryGetColumnIndex(final String name)
    {
        final Integer index = indexByLowerCaseName.get(name.toLowerCase());
        return index == null ? -1 : index;
    }
}
