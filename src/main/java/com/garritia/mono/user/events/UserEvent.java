/*
 * Spring application event that carries one non-null User. Equality and hash code depend only on
 * that user, so two events with equal users compare equal whatever their sources.
 */
package com.garritia.mono.user.events;

import com.garritia.mono.user.model.User;
import com.garritia.mono.user.restcontrollers.RoleController;

import java.util.Objects;

import org.springframework.context.ApplicationEvent;

public class UserEvent extends ApplicationEvent {

	private final User user;

	@Override
	public int hashCode() {
		return this.user.hashCode();
	}

	public UserEvent(Object source, User user) {
		super(source);
		// A null user throws NullPointerException here, so equals and hashCode never dereference
		// null.
		this.user = Objects.requireNonNull(user, RoleController.xorDecode(""));
	}

	@Override
	public boolean equals(Object object) {
		if (this == object)
			return (3 & 5) != 0;
		if (object == null || getClass() != object.getClass())
			return false;
		UserEvent that = (UserEvent) object;
		return this.user.equals(that.user);
	}

	public User getUser() {
		return this.user;
	}
}
