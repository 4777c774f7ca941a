/*
 * Creates NewSampleComponent objects from parsed line tokens and normalises their code as a well
 * code. The pattern check and zero-padding come from
 * NewSampleComponentWithFixedMaterialTypeFactory, so both factories accept and store codes the
 * same way. Instances come only from createInstance, because the constructor is private.
 */
package ch.torrivo.cisd.lims.client.commands.factory;

import ch.torrivo.cisd.common.parser.AbstractParserObjectFactory;
import ch.torrivo.cisd.common.parser.IPropertyMapper;
import ch.torrivo.cisd.common.parser.ParserException;
import ch.torrivo.cisd.lims.base.NewSampleComponent;

/**
 * Object factory for {@link NewSampleComponent} objects.
 * 
 */
public final class NewSampleComponentFactory extends AbstractParserObjectFactory<NewSampleComponent>
{

    private NewSampleComponentFactory(final IPropertyMapper propertyMapper)
    {
        super(NewSampleComponent.class, propertyMapper);
    }

    public final static NewSampleComponentFactory createInstance(final IPropertyMapper propertyMapper)
    {
        return new NewSampleComponentFactory(propertyMapper);
    }

    //
    // TO AbstractParserObjectFactory
    //

    @Override
    public final NewSampleComponent createObject(final String[] lineTokens) throws ParserException
    {
        final NewSampleComponent sampleComponent = super.createObject(lineTokens);
        final String code = sampleComponent.getCode();
        // This must run before getCanonicalCode, which expects a code that already matches; an
        // invalid code stops here with a ParserException.
        NewSampleComponentWithFixedMaterialTypeFactory.checkWellCode(code);
        final String canonicalCode = NewSampleComponentWithFixedMaterialTypeFactory.getCanonicalCode(code);
        sampleComponent.setCode(canonicalCode);
        return sampleComponent;
    }
}
