/*
 * Runtime-retained marker for methods or types that SpaceAspect reads to enable spaceFilter with a
 * spaceId; @Inherited carries a class-level mark to subclasses.
 */
package com.garritia.mono.space.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Inherited
@Documented
public @interface EnableSpaceFilter {
}
