package com.garritia.mono.shared.aspects;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Adding this annotation to a method or class disables the space filter when it is executed,
 * so data of all spaces can be accessed. The space filter can be enabled with the
 * {@link EnableSpaceFilter} annotation.
 *
 * Implementation details {@link SpaceFilterAspect}
 */
@Retention(RetentionPolicy.RUNTIME)
@Inherited
@Documented
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface DisableSpaceFilter {
}
