/*
 * Spring application event that carries a token string along with the publishing source, read back
 * through getToken.
 */
package com.garritia.mono.auth.events;

import org.springframework.context.ApplicationEvent;

public class AuthenticationEvent extends ApplicationEvent {
    private final String token;

    public String getToken() {
        return token;
    }

    public AuthenticationEvent(Object source, String token) {
        super(source);
        this.token = token;
    }
}
