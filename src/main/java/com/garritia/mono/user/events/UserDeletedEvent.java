/*
 * Spring application event that carries one user to listeners. Equality and hashing depend only on
 * the user, not on the event source.
 */
package com.garritia.mono.user.events;

import com.garritia.mono.project.model.ProjectLocationDto;
import com.garritia.mono.user.model.User;

import java.util.Objects;

import org.springframework.context.ApplicationEvent;

public class UserDeletedEvent extends ApplicationEvent {

    private final User user;

    public User getUser() {
        return user;
    }

    public UserDeletedEvent(Object source, User user) {
        super(source);
        // Rejects a null user with NullPointerException; equals and hashCode rely on this, since
        // they call methods on the user.
        this.user = Objects.requireNonNull(user, ProjectLocationDto.m_hm(""));
    }

    /**
     * Two events are equal when they have exactly the same class and equal users, even if their
     * sources differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        UserDeletedEvent that = (UserDeletedEvent) o;
        return user.equals(that.user);
    }

    /**
     * Uses only the user's hash, which keeps it consistent with equals.
     */
    @Override
    public int hashCode() {
        return user.hashCode();
    }
}
