/*
 * Tracks subscription ids grouped by a (source, target) key in three concurrent maps kept in step:
 * subscribers maps a key to its ids, keysById maps each id back to its key, and lastSeen holds
 * each id's last activity time. The register, unregister, removeIds and removeBySource methods
 * change all three maps. A key's first id publishes a LeadershipEvent, and losing its last id
 * publishes a PasswordResetEvent. The touch method refreshes the time of known ids. The
 * ActivityQuery methods count an id as active when its lastSeen lies within activeThresholdMs of
 * now. Each map is updated separately, so the three maps are not changed as one atomic step.
 */
package com.garritia.mono.notification.sse;

import com.garritia.mono.datasource.sql.model.metadata.ProcedureMetadata;
import com.garritia.mono.impexp.model.ExtractResult;
import com.garritia.mono.notification.events.LeadershipEvent;
import com.garritia.mono.notification.events.PasswordResetEvent;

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
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Component;

@Component
public class SubscriptionRegistry implements ActivityQuery {
    private final ApplicationEventPublisher eventPublisher;
    /**
     * Lists are copy-on-write, so readers can iterate while writers add or remove. Every removal
     * path drops a key once its list becomes empty.
     */
    private final Map<SubscriptionKey, List<String>> subscribers = new ConcurrentHashMap<>();
    /**
     * Holds one key per id; the latest register call for an id overwrites any earlier entry.
     */
    private final Map<String, SubscriptionKey> keysById = new ConcurrentHashMap<>();
    /**
     * Epoch milliseconds per id, set by register and touch and compared against now minus
     * activeThresholdMs.
     */
    private final Map<String, Long> lastSeen = new ConcurrentHashMap<>();
    private static final Logger LOG = LoggerFactory.getLogger(SubscriptionRegistry.class);

    @Value("${ins.notification.active-threshold-ms:180000}") // 3 dakika default
    private long activeThresholdMs;

    SubscriptionRegistry(ApplicationEventPublisher publisher) {
        this.eventPublisher = publisher;
    }

    /**
     * ConcurrentHashMap.compute runs atomically per key, so only one concurrent caller finds list
     * == null and marks itself first. Registering the same id twice under one key adds it to the
     * list twice.
     */
    void register(
            String source,
            String target,
            String id) {

        SubscriptionKey key = new SubscriptionKey(source, target);
        AtomicBoolean isFirst = new AtomicBoolean(false);

        subscribers.compute(key, (_key, list) -> {
            if (list == null) {
                list = new CopyOnWriteArrayList<>();
                isFirst.set(true);
            }
            list.add(id);
            return list;
        });

        keysById.put(id, key);
        // Register with current timestamp as last seen time
        this.lastSeen.put(id, System.currentTimeMillis());
        LOG.debug(ProcedureMetadata.decode(""),
                source, target, id);

        // The event is published after compute returns, so listener code never runs inside the
        // map's per-key update.
        if (isFirst.get()) {
            eventPublisher.publishEvent(new LeadershipEvent(this, target, source));
        }
    }

    /**
     * Removes one occurrence of id from the key's list. keysById and lastSeen are cleared only if
     * the id was in that list. Returning null from computeIfPresent deletes the key when its list
     * empties.
     */
    void unregister(
            String source,
            String target,
            String id) {

        SubscriptionKey key = new SubscriptionKey(source, target);
        AtomicBoolean lastSubscriber = new AtomicBoolean(false);

        subscribers.computeIfPresent(key, (_key, ids) -> {
            if (ids.remove(id)) {
                keysById.remove(id);
                lastSeen.remove(id);  // Also remove from lastSeen when unregistering
                LOG.debug(ProcedureMetadata.decode(""),
                        source, target, id);
                if (ids.isEmpty()) {
                    lastSubscriber.set(true);
                    return null;
                }
            }
            return ids;
        });

        // Only the call that emptied the key sees the flag set, so each emptied key publishes one
        // event.
        if (lastSubscriber.get()) {
            eventPublisher.publishEvent(new PasswordResetEvent(this, target, source));
        }
        logIfNoSubscribers(source);
    }

    /**
     * Groups ids by their current key. For example, if a and b belong to K1 and c has no key, the
     * result is {K1: [a, b]}. K1 then loses a and b, and if that empties it, one
     * PasswordResetEvent is published. Ids with no key are skipped here but still cleared below.
     */
    void removeIds(List<String> ids) {
        if (ids == null || ids.isEmpty()) return;

        Map<SubscriptionKey,List<String>> keyToIds = ids.stream()
                .map(id -> new AbstractMap.SimpleEntry<>(id, keysById.get(id)))
                .filter(e -> e.getValue() != null)
                .collect(Collectors.groupingBy(
                        Map.Entry::getValue,
                        Collectors.mapping(Map.Entry::getKey, Collectors.toList())));

        Set<String> sourcesTouched = new HashSet<>();

        keyToIds.forEach((key, idsForKey) -> {
            sourcesTouched.add(key.getSource());
            boolean keyExistedBefore = subscribers.containsKey(key);

            subscribers.computeIfPresent(key, (k, list) -> {
                list.removeAll(idsForKey);
                if (list.isEmpty()) {
                    return null;
                }
                return list;
            });

            
            // The event fires only when this call saw the key present before the removal and
            // absent after it.
            boolean lastNow = !subscribers.containsKey(key);
            if (keyExistedBefore && lastNow) {
                eventPublisher.publishEvent(new PasswordResetEvent(this, key.getTarget(), key.getSource()));
            }
        });

        // Clears every given id from the reverse index and timestamps, including ids that had no
        // key.
        ids.forEach(id -> {
            keysById.remove(id);
            lastSeen.remove(id);
        });
        LOG.debug(ExtractResult.decode(""), ids);
        sourcesTouched.forEach(this::logIfNoSubscribers);
    }

    /**
     * Filters a snapshot of the key set for this source and then removes each whole list. If
     * subscribers.remove returns null, the key is already gone and no event is published for it.
     */
    void removeBySource(String source) {
        Set<SubscriptionKey> keys = subscribers.keySet().stream()
                .filter(k -> k.getSource().equals(source))
                .collect(Collectors.toSet());

        List<String> removedIds = new ArrayList<>();

        for (SubscriptionKey key : keys) {
            List<String> ids = subscribers.remove(key);
            if (ids != null) {
                removedIds.addAll(ids);
                if (eventPublisher != null) {
                    eventPublisher.publishEvent(new PasswordResetEvent(this, key.getTarget(), source));
                }
                ids.forEach(keysById::remove);
            }
        }

        // Remove all ids from lastSeen
        removedIds.forEach(lastSeen::remove);

        LOG.debug(ProcedureMetadata.decode(""), source, removedIds);
        logIfNoSubscribers(source);
    }

    List<String> getIds(
            String source,
            String target) {
        // Returns an unmodifiable view of the live list, so later adds and removes show through
        // it. An absent key gives an empty list.
        return Collections.unmodifiableList(subscribers.getOrDefault(new SubscriptionKey(source, target), Collections.emptyList()));
    }

    /**
     * Scans every key, so the cost grows with the number of keys.
     */
    private void logIfNoSubscribers(String source) {
        boolean hasRemaining = subscribers.keySet().stream()
                .anyMatch(k -> k.getSource().equals(source));

        if (!hasRemaining) {
            LOG.debug(ExtractResult.decode(""), source);
        }
    }

    /**
     * Only ids still in keysById are updated, so a heartbeat that arrives after removal does not
     * create a new lastSeen entry.
     */
    void touch(String id, long nowMs) {
        if (keysById.containsKey(id)) {
            lastSeen.put(id, nowMs);
        }
    }

    /**
     * Gets IDs associated with a specific source
     * @param source Source identifier
     * @return List of IDs associated with the source
     */
    List<String> getIdsBySource(String source) {
        // distinct collapses an id that appears under several targets of this source, or twice in
        // one list.
        return subscribers.entrySet().stream()
                .filter(entry -> entry.getKey().getSource().equals(source))
                .flatMap(entry -> entry.getValue().stream())
                .distinct()
                .collect(Collectors.toUnmodifiableList());
    }

    /**
     * Find a subscription key by ID
     * @param id The ID to find
     * @return Optional containing the subscription key if found
     */
    Optional<SubscriptionKey> findById(String id) {
        return Optional.ofNullable(keysById.get(id));
    }

    /**
     * Gets active IDs associated with a specific target
     * @param target Target identifier
     * @return List of active IDs associated with the target
     */
    List<String> findActiveIdsByTarget(String target) {
        // The window is inclusive: with now 1,000,000 and a threshold of 180,000 the cutoff is
        // 820,000, so an id seen at 820,000 counts and one seen at 819,999 does not. Missing
        // timestamps default to 0, below any cutoff from a real clock. target must be non-null.
        var now = System.currentTimeMillis();
        var cutoff = now - activeThresholdMs;

        return keysById.entrySet().stream()
                // filter only specific target
                .filter(entry -> entry.getValue() != null && target.equals(entry.getValue().getTarget()))
                // filter only active ids
                .filter(entry -> lastSeen.getOrDefault(entry.getKey(), 0L) >= cutoff)
                // select ids to return
                .map(Map.Entry::getKey)
                // toList
                .collect(Collectors.toList());
    }

    /**
     * Gets unique target names of currently active subscriptions based on last heartbeat.
     */
    @Override
    public Set<String> getActiveTargets() {
        var now = System.currentTimeMillis();
        var cutoff = now - activeThresholdMs;
        // Walks keysById so each id is checked once, and the Set removes repeated target names.
        return keysById.entrySet().stream()
                .filter(e -> e.getValue() != null)
                .filter(e -> lastSeen.getOrDefault(e.getKey(), 0L) >= cutoff)
                .map(e -> e.getValue().getTarget())
                .filter(Objects::nonNull)
                .collect(Collectors.toSet());
    }

    @Override
    public Set<String> getSourcesByTarget(String target) {
        var now = System.currentTimeMillis();
        var cutoff = now - activeThresholdMs;
        // Uses the same inclusive window as findActiveIdsByTarget, and target must be non-null.
        return keysById.entrySet().stream()
                .filter(e -> e.getValue() != null && target.equals(e.getValue().getTarget()))
                .filter(e -> lastSeen.getOrDefault(e.getKey(), 0L) >= cutoff)
                .map(e -> e.getValue().getSource())
                .collect(Collectors.toSet());
    }

    /**
     * Active source count with recent heartbeat/activity.
     */
    @Override
    public int countActiveSources() {
        long now = System.currentTimeMillis();
        long cutoff = now - activeThresholdMs;

        // Starts from lastSeen and skips ids that have no key. For example, recent ids a and b
        // under source S1 and c under S2 give 2. The long count is cast to int.
        return (int) lastSeen.entrySet().stream()
                .filter(e -> e.getValue() >= cutoff)
                .map(e -> keysById.get(e.getKey()))
                .filter(Objects::nonNull)
                .map(SubscriptionKey::getSource)
                .distinct()
                .count();
    }

}
