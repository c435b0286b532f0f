package com.garritia.mono.shared.aspects;

import com.garritia.mono.shared.repositories.BaseInfluxRepository;

import com.garritia.mono.config.SecurityConfig;
import com.garritia.mono.space.SpaceContext;

import jakarta.persistence.EntityManager;
import jakarta.persistence.PersistenceContext;

import java.lang.annotation.Annotation;
import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Method;
import java.util.Objects;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.hibernate.Filter;
import org.hibernate.Session;
import org.springframework.stereotype.Component;

/**
 * An AOP aspect that manages space filters on repository methods.
 *
 * This aspect automatically enables or disables space filters on repository methods based
 * on annotations applied to the methods or classes.
 * Methods or classes annotated with {@link EnableSpaceFilter} will have a space filter enabled
 * using the active space from the {@link com.garritia.mono.space.SpaceContext}.
 * Methods or classes annotated with {@link DisableSpaceFilter} will have the space filter disabled.
 *
 * The aspect targets all repository operations by pointcuts matching methods in the classes
 * extending the {@link org.springframework.data.repository.Repository} interface.
 *
 * @see EnableSpaceFilter
 * @see DisableSpaceFilter
 * @see org.springframework.data.repository.Repository
 */
@Aspect
@Component
public class SpaceFilterAspect {

  @PersistenceContext
  private EntityManager entityManager;

  /**
   * Advice that intercepts method calls annotated with repository operation.
   * <p>
   * This advice enables or disables a space filter based on the presence of
   * {@link EnableSpaceFilter} or {@link DisableSpaceFilter} annotations.
   * <p>
   * If the space filter is to be enabled, the method invokes {@code Session#enableFilter}
   * on the provided Hibernate session, sets the "spaceId" parameter based on the active space,
   * and validates the configuration.
   * <p>
   * If the space filter is to be disabled, the method invokes {@code Session#disableFilter}
   * on the provided Hibernate session to clear the filter.
   *
   * @param joinPoint the join point representing the called method
   * @return the result of the repository method
   * @throws Throwable if the execution of the repository method fails
   */
  @Around("anyRepositoryOperation()")
  public Object aroundExecution(ProceedingJoinPoint joinPoint) throws Throwable {

    MethodSignature methodSignature = (MethodSignature) joinPoint.getSignature();
    Method method = methodSignature.getMethod();

    Annotation spaceFilterAnnotation = findSpaceFilterAnnotation(joinPoint, method);
    if (spaceFilterAnnotation == null) {
      return joinPoint.proceed();
    }

    if (spaceFilterAnnotation instanceof DisableSpaceFilter) {
      Session session = entityManager.unwrap(Session.class);

      if (session.getEnabledFilter("spaceFilter") != null) {
        session.disableFilter("spaceFilter");
      }
    } else if (spaceFilterAnnotation instanceof EnableSpaceFilter) {
      Session session = entityManager.unwrap(Session.class);

      Filter filter = session.enableFilter("spaceFilter");
      filter.setParameter("spaceId", Objects.requireNonNull(
          SpaceContext.getActiveSpace(), SecurityConfig.decodeString("")).getId());
      filter.validate();
    }

    return joinPoint.proceed();
  }

  /**
   * Finds the space filter annotation for the given method or class.
   * Searches first for method-level annotations, then for the method on the interfaces of the
   * target, and if not found, returns the class-level annotation of the target or its interfaces.
   *
   * @param joinPoint The join point representing the method being invoked.
   * @param method    The method to inspect for annotations.
   * @return The space filter annotation if found, or null if not present.
   */
  private Annotation findSpaceFilterAnnotation(ProceedingJoinPoint joinPoint, Method method) {
    Annotation annotation = getSpaceFilterAnnotation(method);
    if (annotation != null) return annotation;

    Class<?> clazz = joinPoint.getTarget().getClass();
    annotation = getSpaceFilterAnnotation(clazz);
    for (Class<?> interfaceClass : joinPoint.getTarget().getClass().getInterfaces()) {
      try {
        Method interfaceMethod = interfaceClass.getMethod(
            method.getName(), method.getParameterTypes()
        );

        Annotation methodAnnotation = getSpaceFilterAnnotation(interfaceMethod);
        if (methodAnnotation != null) return methodAnnotation;
      } catch (NoSuchMethodException ignored) {
        // the interface does not declare this method
      }

      if (annotation == null) annotation = getSpaceFilterAnnotation(interfaceClass);
    }

    return annotation;
  }

  /**
   * Retrieves the space filter annotation from the given {@code AnnotatedElement},
   * such as a method or class, if present.
   *
   * @param annotatedElement the element to search for {@link EnableSpaceFilter} or
   *                         {@link DisableSpaceFilter} annotations
   * @return the space filter annotation if present, or null if not present
   */
  private Annotation getSpaceFilterAnnotation(AnnotatedElement annotatedElement) {
    Annotation annotation = annotatedElement.getAnnotation(EnableSpaceFilter.class);
    if (annotation != null) return annotation;

    return annotatedElement.getAnnotation(DisableSpaceFilter.class);
  }

  /**
   * Defines a pointcut for all operations on repository classes that extend
   * the {@link org.springframework.data.repository.Repository} interface.
   * This pointcut matches any method execution within classes implementing
   * this repository interface.
   */
  @Pointcut("within(org.springframework.data.repository.Repository+)")
  void anyRepositoryOperation() {
  }

    public static String decode(Object input) { return BaseInfluxRepository.decodeString(input); }

    public static String decodeString(Object input) { return BaseInfluxRepository.decodeString(input); }

    public static String decodeText(Object input) { return BaseInfluxRepository.decodeString(input); }

    public static String getMessage(Object input) { return BaseInfluxRepository.decodeString(input); }

    public static String m_Te(Object input) { return BaseInfluxRepository.decodeString(input); }

    public static String m_hm(Object input) { return BaseInfluxRepository.decodeString(input); }

    public static String unscramble(Object input) { return BaseInfluxRepository.decodeString(input); }

    public static String unscrambleText(Object input) { return BaseInfluxRepository.decodeString(input); }
}
