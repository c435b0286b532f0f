package com.garritia.mono.shared.aspects;

import com.garritia.mono.search.model.SearchResult;

import jakarta.persistence.EntityManager;
import jakarta.persistence.PersistenceContext;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.hibernate.Session;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

/**
 * This aspect manages the state of a soft delete filter "softDeleteFilter" in Hibernate sessions.
 * It ensures that the soft delete filter is temporarily disabled for specific repository methods
 * and re-enabled afterward. For other repository operations, it ensures the soft delete filter
 * is active.
 * <p>
 * The aspect is applied to all methods of classes or interfaces that extend Spring Data's `Repository`
 * interface using the `@Around` advice and the `anyRepositoryOperation` pointcut.
 * <p>
 * Methods whose names end with a given suffix will have the soft delete filter temporarily
 * disabled, whereas all other repository methods will have the filter ensured to be enabled.
 * <p>
 * Proper exception handling and cleanup are performed to avoid leaving filters in an
 * undesirable state and re-throw exceptions to maintain the control flow.
 */
@Aspect
@Component
@Order(1)
public class SoftDeleteFilterAspect {

    @PersistenceContext
    private EntityManager entityManager;

    /**
     * Temporarily disables the soft delete filter for the given join point and re-enables it
     * after the method execution. If the execution throws an exception, it is rethrown after
     * attempting to re-enable the filter.
     *
     * @param joinPoint the join point representing the method execution
     * @return the result of the `proceed()` method call
     * @throws Throwable any exception thrown during method execution
     */
    private Object temporarilyDisableFilter(ProceedingJoinPoint joinPoint) throws Throwable {
        Session session = entityManager.unwrap(Session.class);
        boolean wasEnabled = session.getEnabledFilter("softDeleteFilter") != null;

        try {
            // Temporarily disable for the matching operation
            if (wasEnabled) session.disableFilter("softDeleteFilter");
            return joinPoint.proceed();
        } finally {
            // Re-enable for subsequent operations if it was enabled
            if (wasEnabled) {
                try {
                    session.enableFilter("softDeleteFilter");
                } catch (Exception e) {
                    System.err.println("Could not re-enable soft delete filter after " +
                            "temporarily disabling it: " + e.getMessage());
                }
            }
        }
    }

    /**
     * Ensures that the soft delete filter is enabled before executing the given method.
     * If the filter is not already enabled, it is enabled and stays enabled afterward.
     *
     * @param joinPoint the join point representing the method execution
     * @return The result of the method execution
     * @throws Throwable if an exception occurs during the execution of the method
     */
    private Object ensureFilterIsEnabled(ProceedingJoinPoint joinPoint) throws Throwable {
        Session session = entityManager.unwrap(Session.class);
        boolean isEnabled = session.getEnabledFilter("softDeleteFilter") != null;

        if (!isEnabled) session.enableFilter("softDeleteFilter");
        return joinPoint.proceed();
    }

    /**
     * A pointcut definition that matches any operation within types extending
     * the Spring Data {@code Repository} interface.
     */
    @Pointcut("within(org.springframework.data.repository.Repository+)")
    void anyRepositoryOperation() {}

    /**
     * Intercepts repository operations to manage a soft delete filter in a Hibernate session.
     * Temporarily disables the filter for methods whose names end with a given suffix
     * and ensures the filter is enabled for other operations.
     *
     * @param joinPoint The join point representing the method execution.
     * @return The result of the method execution after managing the soft delete filter.
     * @throws Throwable If an exception occurs during method execution.
     */
    @Around("anyRepositoryOperation()")
    public Object manageSoftDeleteFilter(ProceedingJoinPoint joinPoint) throws Throwable {
        MethodSignature signature = (MethodSignature) joinPoint.getSignature();
        String methodName = signature.getMethod().getName();
        boolean matchesSuffix = methodName.endsWith(SearchResult.decodeString(""));

        return matchesSuffix ? temporarilyDisableFilter(joinPoint) :
                ensureFilterIsEnabled(joinPoint);
    }
}
