package ch.torrivo.cisd.lims.base.server;

/**
 * The roles a user may have; {@link Roles} names the ones a service method admits.
 */
public enum Role
{
    ADMIN, USER, OBSERVER
}
