/*
 * Intercepts any method execution with a parameter annotated SetSpaceId and fills in the active
 * space's name and id on SpaceData arguments, given singly or in a List, before letting the call
 * run. Parameter annotations are read from the target's runtime class, and the active space is
 * fetched once and shared by every argument. Objects are changed in place, so callers see the
 * filled-in values afterwards.
 */
package com.garritia.mono.shared.aspects;

import com.garritia.mono.shared.repositories.BaseInfluxRepository;

import com.garritia.mono.communication.protocols.opcda.model.Leaf;
import com.garritia.mono.shared.model.SpaceData;
import com.garritia.mono.space.SpaceContext;
import com.garritia.mono.space.model.Space;
import com.garritia.mono.tracking.model.MapVariableDto;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.SoftException;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.stereotype.Component;

/**
 * Method that has a parameter to be annotated with SetSpaceId annotation will
 * automatically have its space and space id set from the active space. They will be set if
 * space or spaceId property of SpaceData object is blank.
 *
 * @see SetSpaceId
 * @see SpaceData
 */
@Aspect
@Component
public class SetSpaceIdAspect {

  @Around("execution(* *(.., @SetSpaceId (*), ..))")
  @SuppressWarnings("unchecked")
  public Object setSpaceId(ProceedingJoinPoint pjp) throws Throwable {

    Object[] args = pjp.getArgs();
    MethodSignature methodSignature = (MethodSignature) pjp.getSignature();
    // Despite its name, className holds the method name; with paramTypes it finds the same method
    // on the target's runtime class.
    String className = methodSignature.getMethod().getName();

    Class[] paramTypes = methodSignature.getMethod().getParameterTypes();

    Annotation[][] annotations;

    try {
      // getMethod sees only public methods, and annotations come from the target class's own
      // declaration of it; any lookup failure is rethrown as an unchecked SoftException.
      Method method = pjp.getTarget().getClass().getMethod(className, paramTypes);
      annotations = method.getParameterAnnotations();
    } catch (Exception e) {
      throw new SoftException(e);
    }

    // May be null; that only fails a call when some argument actually needs filling.
    Space space = SpaceContext.getActiveSpace();

    for (int i = 0; i < args.length; i++) {
      // annotations[i] lines up with args[i] because the lookup used the same parameter types.
      for (Annotation annotation : annotations[i]) {

        if (annotation.annotationType() == SetSpaceId.class) {
          if (args[i] instanceof SpaceData) {
            SpaceData data = (SpaceData) args[i];

            // Either field being blank overwrites both, e.g. space "A" with a blank spaceId gets
            // the active space's name and id.
            if (StringUtils.isBlank(data.getSpace())
                || StringUtils.isBlank(data.getSpaceId())) {

              Objects.requireNonNull(space, Leaf.decodeString(""));

              data.setSpace(space.getName());
              data.setSpaceId(space.getId().toString());
            }
          } else if (args[i] instanceof List) {

            ((List<SpaceData>) args[i]).forEach(data -> {
              // Each list element is cast to SpaceData and checked the same way as a single
              // argument.
              if (StringUtils.isBlank(data.getSpace())
                  || StringUtils.isBlank(data.getSpaceId())) {

                Objects.requireNonNull(space, MapVariableDto.decodeString(""));

                data.setSpace(space.getName());
                data.setSpaceId(space.getId().toString());
              }
            });
          }
        }
      }
    }

    // Proceeds with the same array, whose objects were updated in place.
    return pjp.proceed(args);
  }

    /**
     * Each of these helpers passes its input straight to BaseInfluxRepository.decodeString.
     */
    public static String decode(Object input) { return BaseInfluxRepository.decodeString(input); }

    public static String decodeField(Object input) { return BaseInfluxRepository.decodeString(input); }

    public static String decodeString(Object input) { return BaseInfluxRepository.decodeString(input); }

    public static String decodeText(Object input) { return BaseInfluxRepository.decodeString(input); }

    public static String m_hm(Object input) { return BaseInfluxRepository.decodeString(input); }

    public static String unscrambleText(Object input) { return BaseInfluxRepository.decodeString(input); }
}
