package ch.torrivo.cisd.lims.base.server;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the roles allowed to call the annotated service method. It is kept at runtime, so the
 * server can read it from the method before the call.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Roles
{
    Role[] value();
}
