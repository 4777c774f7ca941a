// Replaces the maker's fork of args4j (not obtainable): only the members this project calls.
package org.kohsuke.args4j;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field or a one-argument method as a command line option. <code>name</code> is matched
 * as <code>-name</code>, <code>longName</code> as <code>--longName</code>.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(
    { ElementType.FIELD, ElementType.METHOD })
public @interface Option
{
    String name() default "";

    String longName() default "";

    String metaVar() default "";

    String usage() default "";

    /** If <code>true</code>, the option is left out of the example printed by the help. */
    boolean skipForExample() default false;
}
