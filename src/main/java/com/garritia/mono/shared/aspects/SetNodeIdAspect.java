package com.garritia.mono.shared.aspects;

import com.garritia.mono.shared.model.Data;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.SoftException;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Method that has a parameter to be annotated with SetNodeId annotation will
 * automatically have his node id set if parameter has this annotation. If node id of the
 * parameter is already been set, then it will be ignored. It can be a single data object or
 * a list of data objects. Parameter must be extend {@link Data}, otherwise it will be ignored.
 * Node id property will be set to the configured node id. Example usage:
 * <code>
 *     @SetNodeId Data data1
 *     @SetNodeId List<Data> data2
 * </code>
 *
 * @see SetNodeId
 * @see Data
 */
@Aspect
@Component
public class SetNodeIdAspect {
  @Value("${ins.node.id}")
  private String nodeId;

  @Around("execution(* *(.., @SetNodeId (*), ..))")
  @SuppressWarnings("unchecked")
  public Object setNodeId(ProceedingJoinPoint pjp) throws Throwable {
    Object[] args = pjp.getArgs();
    MethodSignature methodSignature = (MethodSignature) pjp.getSignature();
    String className = methodSignature.getMethod().getName();

    Class[] paramTypes = methodSignature.getMethod().getParameterTypes();

    Annotation[][] annotations;

    try {
      Method method = pjp.getTarget().getClass().getMethod(className, paramTypes);
      annotations = method.getParameterAnnotations();
    } catch (Exception e) {
      throw new SoftException(e);
    }

    for (int i = 0; i < args.length; i++) {
      for (Annotation annotation : annotations[i]) {
        if (annotation.annotationType() == SetNodeId.class) {
          if (args[i] instanceof Data) {
            Data data = (Data) args[i];
            if (StringUtils.isBlank(data.getNodeId())) {
              data.setNodeId(nodeId);
            }
          } else if (args[i] instanceof List) {
            ((List<Data>) args[i]).forEach(item -> {
              if (StringUtils.isBlank(item.getNodeId())) {
                item.setNodeId(nodeId);
              }
            });
          }
        }
      }
    }
    return pjp.proceed(args);
  }
}
