/*
 * Security expression root that adds only a reference to the SecurityExtension that made it. All
 * role and authentication checks come from SecurityExpressionRoot over the given authentication.
 */
package com.garritia.mono.config;

import org.springframework.security.access.expression.SecurityExpressionRoot;
import org.springframework.security.core.Authentication;

class SecurityRootExpression extends SecurityExpressionRoot {

    final SecurityExtension extension;

    SecurityRootExpression(SecurityExtension extension, Authentication authentication) {
        super(authentication);
        this.extension = extension;
    }

}
