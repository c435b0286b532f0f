/*
 * Exposes a security expression root to Spring Data query expressions, so queries can refer to the
 * caller's authentication. Each call to getRootObject builds a fresh root from the authentication
 * in the current thread's security context.
 */
package com.garritia.mono.config;

import com.garritia.mono.job.restcontrollers.JobController;

import org.springframework.data.spel.spi.EvaluationContextExtension;
import org.springframework.security.access.expression.SecurityExpressionRoot;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;

class SecurityEvaluationExtension implements EvaluationContextExtension {

    @Override
    public Object getRootObject() {
        return createRootObject();
    }

    @Override
    public String getExtensionId() {
        return JobController.xorDecode("");
    }

    /**
     * The authentication is read at call time, not cached, and is null when the current thread's
     * context holds none.
     */
    public SecurityExpressionRoot createRootObject() {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        return new SecurityRootExpression(this, authentication);
    }
}
