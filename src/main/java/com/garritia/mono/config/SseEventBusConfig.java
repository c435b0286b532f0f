/*
 * Turns on the SSE event bus. Clients expire after five minutes, and listener() supplies an
 * adapter that republishes bus callbacks as Spring application events. The adapter reads
 * eventPublisher directly, which is why the field is package-visible.
 */
package com.garritia.mono.config;

import ch.rasc.sse.eventbus.SseEventBusListener;
import ch.rasc.sse.eventbus.config.EnableSseEventBus;
import ch.rasc.sse.eventbus.config.SseEventBusConfigurer;

import java.time.Duration;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.annotation.Configuration;

@Configuration
@EnableSseEventBus
public class SseEventBusConfig implements SseEventBusConfigurer {

    final ApplicationEventPublisher eventPublisher;

    public SseEventBusListener listener() {
        return new SseListenerAdapter(this);
    }

    public SseEventBusConfig(ApplicationEventPublisher pb) {
        this.eventPublisher = pb;
    }

    /**
     * A client the bus has not seen for 5 minutes is dropped, and that leads to
     * afterClientsUnregistered on the listener.
     */
    @Override
    public Duration clientExpiration() {
        return Duration.ofMinutes(5);
    }
}
