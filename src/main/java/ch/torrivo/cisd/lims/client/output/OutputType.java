package ch.torrivo.cisd.lims.client.output;

import ch.torrivo.cisd.common.io.ILinePrinter;

/**
 * Whether output shall be pretty printed or "machine readable" (i.e. a format that can be parsed
 * easily).
 */
public enum OutputType
{
    PRETTY {
        @Override
        public IOutputPrinter createPrinter(ILinePrinter printer, String templateForFirstKeyValuePair)
        {
            return new PrettyOutputPrinter(printer, templateForFirstKeyValuePair);
        }
    },

    TAB_SEPARATED {
        @Override
        public IOutputPrinter createPrinter(ILinePrinter printer, String templateForFirstKeyValuePair)
        {
            // The template is ignored here, because only pretty output uses it; tab-separated
            // output always starts its pairs with the same fixed prefix.
            return new TSVOutputPrinter(printer);
        }
    };

    /**
     * Creates and returns an instance of {@link IOutputPrinter} depending on which enum instance was
     * invoked.
     */
    public abstract IOutputPrinter createPrinter(ILinePrinter printer, String templateForFirstKeyValuePair);
}
