package ch.torrivo.cisd.lims.base;

/**
 * Selects a material either by code and type code or by gene symbol.
 */
public class MoleculeCriteria extends MaterialCriteria
{
    private static final long serialVersionUID = 1L;

    private String geneSymbol;

    public String getGeneSymbol()
    {
        return geneSymbol;
    }

    public void setGeneSymbol(String geneSymbol)
    {
        this.geneSymbol = geneSymbol;
    }
}
