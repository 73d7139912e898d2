/*
 * Marks a governor implementation class with its name; runtime retention lets Governor read it by
 * reflection.
 */
package com.obvira.daemon.system.hardware.processor.governor;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation for governor processor dependencies
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(value = ElementType.TYPE)
public @interface GovernorAnnotation
{
    /**
     * The value that Governor.getName returns.
     */
    String name();
}
