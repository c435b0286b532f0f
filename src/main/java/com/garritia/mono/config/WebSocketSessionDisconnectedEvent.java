/*
 * Spring application event holding a Space and a username, both fixed at construction and read
 * through Lombok getters; it has the same shape as the connected-session event in this package.
 */
package com.garritia.mono.config;

import com.garritia.mono.communication.base.restcontrollers.ConnectionManagementController;
import com.garritia.mono.shared.aspects.SetSpaceIdAspect;
import com.garritia.mono.shared.q.c_wc;
import com.garritia.mono.space.model.Space;

import java.util.Objects;

import lombok.Getter;

import org.springframework.context.ApplicationEvent;

@Getter
class WebSocketSessionDisconnectedEvent extends ApplicationEvent {

    private final Space space;

    private final String username;


    public WebSocketSessionDisconnectedEvent(Object source,
                                             Space space,
                                             String username) {
        super(source);
        // Rejects a null space with NullPointerException, so listeners can rely on getSpace never
        // returning null.
        this.space = Objects.requireNonNull(space, SetSpaceIdAspect.m_hm(""));
        this.username = c_wc.m_zk(username, ConnectionManagementController.m_hm(""));
    }
}
