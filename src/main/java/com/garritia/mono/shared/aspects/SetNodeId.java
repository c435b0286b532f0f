package com.garritia.mono.shared.aspects;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Adding this annotation to method parameter will let you to automatically set nodeId to data
 * parameter of this method.
 * The parameter annotated with this annotation can be a {@link com.garritia.mono.shared.model.Data}
 * or a list of {@link com.garritia.mono.shared.model.Data}, otherwise it will be ignored by
 * {@link SetNodeIdAspect}.
 *
 * @see SetNodeIdAspect
 */
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface SetNodeId {
}
