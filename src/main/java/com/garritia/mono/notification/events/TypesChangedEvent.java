/*
 * Spring event carrying a set of type names; the constructor stores the given set reference as is,
 * and the getter returns that same set.
 */
package com.garritia.mono.notification.events;

import java.util.Set;

import org.springframework.context.ApplicationEvent;

public class TypesChangedEvent extends ApplicationEvent {

    private final Set<String> types;

    public TypesChangedEvent(Object source, Set<String> types) {
        super(source);
        this.types = types;
    }

    public Set<String> getTypes() {
        return types;
    }
}
