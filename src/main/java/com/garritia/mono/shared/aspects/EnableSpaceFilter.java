package com.garritia.mono.shared.aspects;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Adding this annotation to a method or class enables the space filter for the active space
 * when it is executed, to avoid access to data of other spaces.
 *
 * @see SpaceFilterAspect
 * @see DisableSpaceFilter
 */
@Retention(RetentionPolicy.RUNTIME)
@Inherited
@Documented
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface EnableSpaceFilter {
}
