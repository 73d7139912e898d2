/*
 * Runtime-visible marker for governor classes, whose name is read back by reflection to label the
 * governor.
 */
package com.obvira.daemon.system.hardware.processor.governor;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)

@Retention(RetentionPolicy.RUNTIME)

public @interface ProcessorGovernorAnnotation
{
	String name();
}
