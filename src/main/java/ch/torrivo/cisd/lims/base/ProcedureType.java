package ch.torrivo.cisd.lims.base;

/**
 * The type of a {@link Procedure}.
 */
public class ProcedureType extends EntityType
{
    private static final long serialVersionUID = 1L;
}
