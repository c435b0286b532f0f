/*
 * Represents a user in Spring's messaging user registry by pairing a Principal with a
 * caller-supplied map of sessions keyed by session id. The map reference is stored as given, so
 * whoever passed it in and this object see the same entries.
 */
package com.garritia.mono.config;

import java.security.Principal;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.springframework.messaging.simp.user.SimpSession;
import org.springframework.messaging.simp.user.SimpUser;

class DefaultSimpUser implements SimpUser {

    private final Principal principal;

    private final Map<String, SimpSession> sessions;


    public DefaultSimpUser(Principal principal,
                           Map<String, SimpSession> sessions) {
        this.principal = principal;
        this.sessions = sessions;
    }

    @Override
    public String getName() {
        return this.principal.getName();
    }

    @Override
    public Principal getPrincipal() {
        return this.principal;
    }

    @Override
    public boolean hasSessions() {
        return !this.sessions.isEmpty();
    }

    @Override
    public SimpSession getSession(String sessionId) {
        // A null id yields null before any map lookup.
        return (sessionId != null ? this.sessions.get(sessionId) : null);
    }

    @Override
    public Set<SimpSession> getSessions() {
        // Locks on the map itself while copying it, and the LinkedHashSet keeps the map's
        // iteration order.
        synchronized (this.sessions) {
            return new LinkedHashSet<>(this.sessions.values());
        }
    }

    public void addSession(SimpSession session) {
        // Null sessions are ignored, and a session whose id is already present replaces the old
        // entry.
        if (session != null) {
            this.sessions.put(session.getId(), session);
        }
    }

    public void removeSession(String sessionId) {
        this.sessions.remove(sessionId);
    }

}
