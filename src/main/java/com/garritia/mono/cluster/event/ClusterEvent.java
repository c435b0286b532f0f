/*
 * Wraps a ClusterMessage in a Spring application event so it can be published through the
 * application context, with the publisher kept as the event source.
 */
package com.garritia.mono.cluster.event;

import org.springframework.context.ApplicationEvent;

public class ClusterEvent extends ApplicationEvent {

    private final ClusterMessage message;

    public ClusterEvent(Object source, ClusterMessage message) {
        super(source);
        this.message = message;
    }

    @Override
    public Object getSource() {
        return super.getSource();
    }

    public ClusterMessage getMessage() {
        return message;
    }

}
