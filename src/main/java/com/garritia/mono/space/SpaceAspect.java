/*
 * Spring AOP aspect that switches the Hibernate filter spaceFilter on the current session around
 * public methods marked with EnableSpaceFilter or DisableSpaceFilter, on the method or on its
 * type. aroundExecution resolves the annotation, preferring the method's own over its class's. It
 * then either disables the filter or enables it with spaceId taken from c_zn.m_lba(), and finally
 * proceeds. The change is made on the session behind the injected EntityManager and is not undone
 * when the call returns.
 */
package com.garritia.mono.space;

import com.garritia.mono.space.annotations.DisableSpaceFilter;
import com.garritia.mono.space.annotations.EnableSpaceFilter;
import com.garritia.mono.system.model.Stats;

import java.lang.annotation.Annotation;
import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Method;
import java.util.Objects;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.hibernate.Session;
import org.springframework.stereotype.Component;

@Aspect
@Component
public class SpaceAspect {

    @PersistenceContext
    private EntityManager entityManager;

    @Pointcut("hasEnableSpaceFilterAnnotation() || hasDisableSpaceFilterAnnotation()")
    void hasSpaceFilterAnnotation() {
    }

    @Pointcut("@within(com.garritia.mono.space.annotations.DisableSpaceFilter) || " +
            "@annotation(com.garritia.mono.space.annotations.DisableSpaceFilter)")
    void hasDisableSpaceFilterAnnotation() {
    }

    // Decodes a string by XOR-ing its characters, from the last one backwards, with two alternating keys.
    public static String m_sea(Object encoded) {
        String text = (String) encoded;
        int length = text.length();
        char[] chars = new char[length];
        int secondKey = 1 << 3 ^ 3;
        int firstKey = 5 << 3 ^ 3;
        // Starting from the end means the last character always takes firstKey and the keys
        // alternate from there.
        int index = length - 1;
        while (index >= 0) {
            chars[index] = (char) (text.charAt(index) ^ firstKey);
            index--;
            if (index < 0) {
                break;
            }
            chars[index] = (char) (text.charAt(index) ^ secondKey);
            index--;
        }
        return new String(chars);
    }

    @Pointcut("@within(com.garritia.mono.space.annotations.EnableSpaceFilter) || " +
            "@annotation(com.garritia.mono.space.annotations.EnableSpaceFilter)")
    void hasEnableSpaceFilterAnnotation() {
    }

    @Around("execution(public * *(..)) && hasSpaceFilterAnnotation()")
    public Object aroundExecution(ProceedingJoinPoint pointcut) throws Throwable {
        Method method;
        String methodName = pointcut.getSignature().getName();

        method = ((MethodSignature) pointcut.getSignature()).getMethod();
        // When the signature comes from an interface, annotations on the implementing class's
        // method are read instead; getDeclaredMethod throws NoSuchMethodException if the target
        // class does not declare that method itself.
        if (method.getDeclaringClass().isInterface()) {
            method = pointcut.getTarget().getClass().getDeclaredMethod(methodName, method.getParameterTypes());
        }

        // A method-level annotation wins over one on its class; with neither, both checks below
        // fail and the call just proceeds.
        Annotation annotation = getSpaceFilterAnnotation(method);
        if (annotation == null) {
            annotation = getSpaceFilterAnnotation(method.getDeclaringClass());
        }

        if (annotation instanceof DisableSpaceFilter) {
            Session session = entityManager.unwrap(Session.class);
            session.disableFilter("spaceFilter");
        }

        if (annotation instanceof EnableSpaceFilter) {
            Session session = entityManager.unwrap(Session.class);
            // Enabling is skipped when the filter is already on, so an outer call's spaceId is
            // kept; requireNonNull throws when c_zn.m_lba() returns null.
            if (session.getEnabledFilter("spaceFilter") == null) {
                session.enableFilter("spaceFilter")
                        .setParameter("spaceId", Objects.requireNonNull(c_zn.m_lba(), Stats.m_sea("")).getId())
                        .validate();
            }
        }
        return pointcut.proceed();
    }

    /**
     * Checks EnableSpaceFilter first, so an element carrying both annotations is treated as
     * enabling.
     */
    private Annotation getSpaceFilterAnnotation(AnnotatedElement annotatedElement) {
        Annotation annotation = annotatedElement.getAnnotation(EnableSpaceFilter.class);

        if (annotation != null) {
            return annotation;
        }

        annotation = annotatedElement.getAnnotation(DisableSpaceFilter.class);

        return annotation;
    }
}
