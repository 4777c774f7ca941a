/*
 * Creates NewSampleComponentWithFixedMaterialType objects from line tokens and rewrites each code
 * as a canonical well code: letters followed by at least two digits. The two package-level static
 * helpers are also used by NewSampleComponentFactory. checkWellCode must be called before
 * getCanonicalCode, which assumes the code already matches.
 */
package ch.torrivo.cisd.lims.client.commands.factory;

import ch.torrivo.cisd.common.parser.AbstractParserObjectFactory;
import ch.torrivo.cisd.common.parser.IPropertyMapper;
import ch.torrivo.cisd.common.parser.ParserException;
import ch.torrivo.cisd.lims.base.NewSampleComponentWithFixedMaterialType;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Object factory for {@link NewSampleComponentWithFixedMaterialType} objects.
 * 
 */
public final class NewSampleComponentWithFixedMaterialTypeFactory extends
        AbstractParserObjectFactory<NewSampleComponentWithFixedMaterialType>
{
    /**
     * Group 1 is the run of letters and group 2 the run of digits. matches() requires the whole
     * code to fit, so 'A1x' and '1A' both fail.
     */
    private final static Pattern WELL_PATTERN = Pattern.compile("([A-Za-z]+)([0-9]+)");

    private NewSampleComponentWithFixedMaterialTypeFactory(final IPropertyMapper propertyMapper)
    {
        super(NewSampleComponentWithFixedMaterialType.class, propertyMapper);
    }

    public final static NewSampleComponentWithFixedMaterialTypeFactory createInstance(final IPropertyMapper propertyMapper)
    {
        return new NewSampleComponentWithFixedMaterialTypeFactory(propertyMapper);
    }

    static final void checkWellCode(final String code)
    {
        if (WELL_PATTERN.matcher(code).matches() == false)
        {
            throw new ParserException(String.format(
                    "Invalid well code '%s'. Must start with at least one letter followed by a number.", code));
        }
    }

    static final String getCanonicalCode(final String code)
    {
        final Matcher matcher = WELL_PATTERN.matcher(code);
        final boolean ok = matcher.matches();
        assert ok;
        final String letters = matcher.group(1);
        String digits = matcher.group(2);
        // Only one-digit numbers get a leading zero: 'a3' becomes 'a03', while 'B12' and 'C123'
        // are kept unchanged. Letter case is never altered.
        if (digits.length() < 2)
        {
            digits = '0' + digits;
        }
        return letters + digits;
    }

    //
    // TO AbstractParserObjectFactory
    //

    /** {@inheritDoc} */
    @Override
    public final NewSampleComponentWithFixedMaterialType createObject(final String[] lineTokens) throws ParserException
    {
        final NewSampleComponentWithFixedMaterialType sampleComponent = super.createObject(lineTokens);
        final String code = sampleComponent.getCode();
        checkWellCode(code);
        sampleComponent.setCode(getCanonicalCode(code));
        return sampleComponent;
    }
}
