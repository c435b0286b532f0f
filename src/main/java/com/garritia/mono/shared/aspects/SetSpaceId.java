package com.garritia.mono.shared.aspects;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Adding this annotation to method parameter will automatically set space and space id of the
 * active space to the parameter of this method. The parameter annotated with this annotation can
 * be a {@link com.garritia.mono.shared.model.SpaceData} or a list of
 * {@link com.garritia.mono.shared.model.SpaceData}, otherwise it will be ignored by
 * {@link SetSpaceIdAspect}.
 *
 * @see SetSpaceIdAspect
 */
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface SetSpaceId {
}
