/*
 * Keeps an in-memory index of which sessions are subscribed under which (subject, space) pair,
 * held in two maps that must stay in step, plus per-session last-seen times. Subscribe,
 * unsubscribe and the removal methods update both maps. They publish SubscriptionAddedEvent when a
 * key gains its first session and SubscriptionRemovedEvent when a key loses its last. Queries read
 * the key set to report spaces, subjects per space and recently active subjects, and the
 * ActivityQuery methods forward to them.
 */
package com.garritia.mono.notification.registry;

import com.garritia.mono.config.SecurityConfig;
import com.garritia.mono.notification.events.SubscriptionAddedEvent;
import com.garritia.mono.notification.events.SubscriptionRemovedEvent;
import com.garritia.mono.notification.sse.ActivityQuery;
import com.garritia.mono.system.exceptions.SystemCommandException;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Component;

@Component
public class InMemoryNotificationRegistry implements NotificationRegistry, ActivityQuery {

    private static final Logger logger = LoggerFactory.getLogger(InMemoryNotificationRegistry.class);
    private final ApplicationEventPublisher eventPublisher;

    /**
     * Lists are CopyOnWriteArrayList, and a key is dropped as soon as its list empties, so an
     * entry never holds an empty list.
     */
    private final Map<SubscriptionKey, List<String>> sessionsByKey;
    /**
     * Reverse index with one key per session, which is why subscribe moves a session out of its
     * old key first.
     */
    private final Map<String, SubscriptionKey> keyBySession;
    /**
     * Compared against System.currentTimeMillis() by countActiveSessions.
     */
    private final Map<String, Long> lastSeenTimes;

    InMemoryNotificationRegistry(ApplicationEventPublisher eventPublisher) {
        this.sessionsByKey = new ConcurrentHashMap<>();
        this.keyBySession = new ConcurrentHashMap<>();
        this.lastSeenTimes = new ConcurrentHashMap<>();
        this.eventPublisher = eventPublisher;
    }

    @Override
    public Set<String> getSubjectIdsForSpace(String spaceName) {
        // Reads keys rather than session lists, so a subject appears once however many sessions it
        // has in the space.
        return this.sessionsByKey.keySet().stream()
                .filter(key -> key.getSpaceName().equals(spaceName))
                .map(SubscriptionKey::getSubjectId)
                .collect(Collectors.toSet());


    }

    @Override
    public Set<String> getSpaceNames() {
        // Null space names are dropped, so keys made with a null space never appear here.
        return this.sessionsByKey.keySet().stream()
                .map(SubscriptionKey::getSpaceName)
                .filter(Objects::nonNull)
                .collect(Collectors.toSet());
    }

    private void logIfSubjectUnsubscribed(String subjectId) {
        boolean hasAnySessionForSubject = this.sessionsByKey.keySet().stream()
                                                .anyMatch(key -> key.getSubjectId().equals(subjectId));
        if (!hasAnySessionForSubject) {
            logger.debug(SystemCommandException.decodeText(""), subjectId);
        }
    }

    /**
     * Pairs a session with its current key, or with null when the session is unknown;
     * removeSubscriptions filters those nulls before grouping.
     */
    private AbstractMap.SimpleEntry<String, SubscriptionKey> lambdaEntryFor(String sessionId) {
        return new AbstractMap.SimpleEntry<>(sessionId, this.keyBySession.get(sessionId));
    }

    List<String> getSessionIds(String subjectId, String spaceName) {
        SubscriptionKey key = new SubscriptionKey(subjectId, spaceName);
        // A missing key yields an empty list; otherwise the result is a read-only view over the
        // live list, so later subscribes to this key show up in it.
        List<String> sessionIds = sessionsByKey.getOrDefault(key, Collections.emptyList());
        return Collections.unmodifiableList(sessionIds);
    }

    List<String> getSessionIdsForSubject(String subjectId) {
        return sessionsByKey.entrySet().stream()
                .filter(entry -> entry.getKey().getSubjectId().equals(subjectId))
                .flatMap(entry -> entry.getValue().stream())
                .distinct()
                .collect(Collectors.toUnmodifiableList());
    }

    Optional<SubscriptionKey> findKeyBySession(String sessionId) {
        return Optional.ofNullable(keyBySession.get(sessionId));
    }

    void subscribe(String subjectId, String spaceName, String sessionId) {
        SubscriptionKey key = new SubscriptionKey(subjectId, spaceName);
        // An AtomicBoolean is used because the flag is set inside the compute lambda, which can
        // only capture effectively final locals.
        AtomicBoolean isNewKey = new AtomicBoolean(false);
        SubscriptionKey oldKey = keyBySession.get(sessionId);

        // a session is listed under one key only: leave the key it was subscribed with before
        if (oldKey != null && !oldKey.equals(key)) {
            // Example: session s1 under (u1, A) subscribing as (u1, B) is taken out of A's list;
            // if that empties A, the key is dropped and a removed event for A and u1 is published
            // before B is joined.
            AtomicBoolean isOldKeyEmpty = new AtomicBoolean(false);
            sessionsByKey.computeIfPresent(oldKey, (k, sessions) -> {
                sessions.remove(sessionId);
                isOldKeyEmpty.set(sessions.isEmpty());
                return sessions.isEmpty() ? null : sessions;
            });
            if (isOldKeyEmpty.get()) {
                eventPublisher.publishEvent(new SubscriptionRemovedEvent(this, oldKey.getSpaceName(), oldKey.getSubjectId()));
            }
        }

        // ConcurrentHashMap runs compute atomically per key, so creating the list and adding the
        // session cannot interleave with another subscribe on the same key; contains keeps a
        // resubscribe from duplicating the session.
        sessionsByKey.compute(key, (k, value) -> {
            List<String> sessions = value;

            if (sessions == null) {
                sessions = new CopyOnWriteArrayList<>();
                isNewKey.set(true);
            }

            if (!sessions.contains(sessionId)) {
                sessions.add(sessionId);
            }
            return sessions;
        });

        keyBySession.put(sessionId, key);

        logger.debug(SecurityConfig.unscramble(""), subjectId, spaceName, sessionId);

        // Published after compute returns, and only when this call created the key's list.
        if (isNewKey.get()) {
            eventPublisher.publishEvent(new SubscriptionAddedEvent(this, spaceName, subjectId));
        }
    }

    void unsubscribe(String subjectId, String spaceName, String sessionId) {
        SubscriptionKey key = new SubscriptionKey(subjectId, spaceName);
        AtomicBoolean isEmpty = new AtomicBoolean(false);

        // The reverse index and last-seen entry are cleared only when the session was actually in
        // this key's list; a session under another key is left untouched.
        sessionsByKey.computeIfPresent(key, (k, sessions) -> {
            if (sessions.remove(sessionId)) {
                keyBySession.remove(sessionId);
                lastSeenTimes.remove(sessionId);
                logger.debug(SecurityConfig.unscramble(""), subjectId,
                        spaceName, sessionId);
                if (sessions.isEmpty()) {
                    isEmpty.set(true);
                    return null;
                }
            }
            return sessions;
        });

        // Fires only when this call removed the last session and dropped the key.
        if (isEmpty.get()) {
            eventPublisher.publishEvent(new SubscriptionRemovedEvent(this, spaceName, subjectId));
        }
        logIfSubjectUnsubscribed(subjectId);
    }

    void updateLastSeen(String sessionId, long time) {
        // Times for unknown sessions are ignored, so lastSeenTimes only gains entries for
        // subscribed sessions.
        if (keyBySession.containsKey(sessionId)) {
            lastSeenTimes.put(sessionId, time);
        }
    }

    void removeSubscriptions(List<String> disconnectedSessions) {
        if (disconnectedSessions == null || disconnectedSessions.isEmpty()) {
            return;
        }

        // Groups the disconnected sessions by their current key; unknown sessions are filtered out
        // first because Collectors.groupingBy rejects a null key. Example: [s1, s2, s3], with s1
        // and s2 under (u1, A) and s3 unknown, gives {(u1, A): [s1, s2]}.
        Map<SubscriptionKey, List<String>> subscriptionsToUnsubscribe = disconnectedSessions.stream()
                .map(this::lambdaEntryFor)
                .filter(entry -> entry.getValue() != null)
                .collect(
                        Collectors.groupingBy(
                                AbstractMap.SimpleEntry::getValue,
                                Collectors.mapping(AbstractMap.SimpleEntry::getKey, Collectors.toList())
                        )
                );

        Set<String> subjectsToProcess = new HashSet<>();

        // Process each key and its list of sessions
        subscriptionsToUnsubscribe.forEach((key, sessions) -> {
            subjectsToProcess.add(key.getSubjectId());

            // Check if the key currently has active subscriptions to trigger the event later
            boolean wasSubscribed = sessionsByKey.containsKey(key);

            sessionsByKey.computeIfPresent(key, (k, currentSessionList) -> {
                currentSessionList.removeAll(sessions);
                return currentSessionList.isEmpty() ? null : currentSessionList;
            });

            // If it was previously subscribed but is no longer present, fire the event
            boolean isNowUnsubscribed = !sessionsByKey.containsKey(key);
            if (wasSubscribed && isNowUnsubscribed) {
                eventPublisher.publishEvent(
                        new SubscriptionRemovedEvent(this, key.getSpaceName(), key.getSubjectId())
                );
            }
        });

        // Remove the disconnected sessions from the session indexes
        disconnectedSessions.forEach(sessionId -> {
            // Every passed id is cleared here, including ids that had no key.
            keyBySession.remove(sessionId);
            lastSeenTimes.remove(sessionId);
        });

        logger.debug(SystemCommandException.decodeText(""), disconnectedSessions);

        subjectsToProcess.forEach(this::logIfSubjectUnsubscribed);
    }

    @Override
    public int countActiveSessions() {
        long now = System.currentTimeMillis();
        // Example: with now = 1,000,000 the threshold is 820,000, so a session last seen at
        // 820,000 counts and one seen at 819,999 does not.
        long timeout = 180000L; // Consider active if seen in the last 3 minutes
        long threshold = now - timeout;

        // Counts distinct subject ids, not sessions: two recent sessions of one subject count
        // once, and a time whose session has no key is skipped.
        return (int) lastSeenTimes.entrySet().stream()
                .filter(e -> e.getValue() >= threshold)
                .map(e -> keyBySession.get(e.getKey()))
                .filter(Objects::nonNull)
                .map(SubscriptionKey::getSubjectId)
                .distinct()
                .count();
    }

    void removeSubjectSubscriptions(String subjectId) {
        Set<SubscriptionKey> keysToRemove = sessionsByKey.keySet().stream()
                .filter(key -> key.getSubjectId().equals(subjectId))
                .collect(Collectors.toSet());

        List<String> allRemovedSessions = new ArrayList<>();

        for (SubscriptionKey key : keysToRemove) {
            // The result is null if another call dropped the key in between, and then no event is
            // published.
            List<String> removedSessions = sessionsByKey.remove(key);
            if (removedSessions != null) {
                allRemovedSessions.addAll(removedSessions);

                // One removed event goes out per space the subject leaves, each before that key's
                // sessions leave the reverse index.
                if (eventPublisher != null) {
                    eventPublisher.publishEvent(
                            new SubscriptionRemovedEvent(this, key.getSpaceName(), subjectId)
                    );
                }
                removedSessions.forEach(keyBySession::remove);
            }
        }

        allRemovedSessions.forEach(lastSeenTimes::remove);

        logger.debug(SecurityConfig.unscramble(""), subjectId, allRemovedSessions);
        logIfSubjectUnsubscribed(subjectId);
    }

    /**
     * The ActivityQuery methods map onto the registry's own queries: targets are space names,
     * sources are subject ids, and the active count is countActiveSessions.
     */
    @Override
    public Set<String> getActiveTargets() {
        return getSpaceNames();
    }

    @Override
    public Set<String> getSourcesByTarget(String target) {
        return getSubjectIdsForSpace(target);
    }

    @Override
    public int countActiveSources() {
        return countActiveSessions();
    }
}
