/*
 * An EntityType with no members of its own; listExperimentTypes returns these.
 */
package ch.torrivo.cisd.lims.base;

public class ExperimentType extends EntityType
{
    private static final long serialVersionUID = 1L;
}
