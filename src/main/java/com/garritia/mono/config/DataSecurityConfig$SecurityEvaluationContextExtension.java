/*
 * Makes Spring Security's expression root the root object for Spring Data SpEL evaluation, so
 * repository query expressions can refer to the current authentication.
 */
package com.garritia.mono.config;

import com.garritia.mono.tracking.model.MapVariableDto;

import org.springframework.data.spel.spi.EvaluationContextExtension;
import org.springframework.security.access.expression.SecurityExpressionRoot;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;

class DataSecurityConfig$SecurityEvaluationContextExtension
        implements EvaluationContextExtension {

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.springframework.data.spel.spi.EvaluationContextExtension#getRootObject
     * ()
     */
    @Override
    public SecurityExpressionRoot getRootObject() {

        // The authentication is read on each call, so it reflects the calling thread's security
        // context when the expression is evaluated; it is null when nothing is authenticated.
        Authentication authentication = SecurityContextHolder.getContext()
                .getAuthentication();
        // SecurityExpressionRoot is abstract, so an empty anonymous subclass is needed to create
        // an instance.
        return new SecurityExpressionRoot(authentication) {
        };
    }

    @Override
    public String getExtensionId() {
        return MapVariableDto.m_hm("");
    }
}
