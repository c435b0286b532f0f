/*
 * Spring Data SpEL extension whose root object is a new security expression root built on each
 * call. It takes the authentication stored in the SecurityContextHolder at that moment, so
 * expressions see the caller of the running thread. The extension ID comes from a decoder call.
 */
package com.garritia.mono.config;

import com.garritia.mono.mail.sending.MailerProvider;

import org.springframework.data.spel.spi.EvaluationContextExtension;
import org.springframework.security.access.expression.SecurityExpressionRoot;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;

class SecurityExtension implements EvaluationContextExtension {

    @Override
    public String getExtensionId() {
        return MailerProvider.decryptString("");
    }

    /**
     * The authentication is read on every call rather than cached, so a changed login is picked up
     * at once.
     */
    public SecurityExpressionRoot currentSecurityRoot() {
        Authentication auth = SecurityContextHolder.getContext().getAuthentication();
        return new SecurityRootExpression(SecurityExtension.this, auth);
    }

    @Override
    public Object getRootObject() {
        return currentSecurityRoot();
    }
}
