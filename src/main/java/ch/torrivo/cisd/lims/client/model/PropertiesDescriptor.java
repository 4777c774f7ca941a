package ch.torrivo.cisd.lims.client.model;

import ch.torrivo.cisd.lims.base.properties.PropertyType;

/**
 * Helper class for common descriptions of properties.
 * 
 */
public class PropertiesDescriptor
{

    /**
     * Returns the displayable type description for the specified <var>propertyType</var>. The
     * description is made up of &lt;type&gt; followed by parenthesized &lt;vocabulary code&gt; if
     * the property type belongs to a vocabulary.
     * 
     * @param propertyType The type of a property.
     */
    public final static String getTypeDescription(final PropertyType propertyType)
    {
        // Builds the type followed by the vocabulary in parentheses, with no space between them.
        // Type VARCHAR with vocabulary COLORS gives "VARCHAR(COLORS)". Without a vocabulary, only
        // the type is returned.
        String result = propertyType.getType();
        final String vocabularyCode = propertyType.getVocabularyCode();
        if (vocabularyCode != null)
        {
            result += "(" + vocabularyCode + ")";
        }
        return result;
    }
}
