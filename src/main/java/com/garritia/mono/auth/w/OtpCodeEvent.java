/*
 * Spring application event that carries a one-time code together with the object that published
 * it.
 */
package com.garritia.mono.auth.w;

import org.springframework.context.ApplicationEvent;

public class OtpCodeEvent extends ApplicationEvent {
    private final String code;

    public String getCode() {
        return code;
    }

    public OtpCodeEvent(Object source, String code) {
        super(source);
        this.code = code;
    }
}
