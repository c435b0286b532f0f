/*
 * Spring application event that carries a Space and a username to listeners; both are set once in
 * the constructor and read through Lombok-generated getters.
 */
package com.garritia.mono.config;

import com.garritia.mono.communication.base.restcontrollers.ConnectionController;
import com.garritia.mono.project.model.ConnectionClone;
import com.garritia.mono.shared.q.c_wc;
import com.garritia.mono.space.model.Space;

import java.util.Objects;

import lombok.Getter;

import org.springframework.context.ApplicationEvent;

@Getter
class WebSocketSessionConnectedEvent extends ApplicationEvent {

    private final Space space;

    private final String username;


    public WebSocketSessionConnectedEvent(Object source, Space space, String username) {
        super(source);
        // A null space fails at construction with NullPointerException.
        this.space = Objects.requireNonNull(space, ConnectionClone.m_hm(""));
        this.username = c_wc.m_zk(username, ConnectionController.m_hm(""));
    }
}
