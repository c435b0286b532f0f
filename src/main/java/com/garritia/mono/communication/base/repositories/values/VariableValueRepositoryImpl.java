/*
 * Keeps a bounded, newest-first history of runtime values for each variable, in one Redis list per
 * variable. Each list is mirrored in a Guava cache that serves all reads; on a miss the cache
 * loads and deserializes the whole Redis list. store groups incoming pairs by the variable's frame
 * and locks that frame. It then queues trims and pushes in one Redis transaction, and only after
 * exec updates the cached lists in the same way. Redis writes made outside store reach a cached
 * list only after its entry expires, which needs a day without access.
 */
package com.garritia.mono.communication.base.repositories.values;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.util.concurrent.Striped;
import com.garritia.mono.alarm.model.AlarmFilter;
import com.garritia.mono.communication.base.d.e.d.LockKeyFormats;
import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.base.model.values.VariableValue;
import com.garritia.mono.shared.m.JsonSerializer;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.locks.Lock;
import java.util.stream.Collectors;

import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Repository;

import redis.clients.jedis.JedisPooled;
import redis.clients.jedis.Transaction;

@Repository
public class VariableValueRepositoryImpl implements VariableValueRepository {

    final ObjectMapper objectMapper;
    /**
     * Maximum number of values kept per variable, both in Redis and in the cache.
     */
    private final Integer listSize;
    final JedisPooled jedis;
    private final Logger logger = LoggerFactory.getLogger(VariableValueRepositoryImpl.class);
    /**
     * Locks are hashed by key into four stripes per processor, so 8 processors give 32 stripes.
     * One frame always gets the same lock, but two frames may share a stripe and wait on each
     * other.
     */
    private final Striped<Lock> lockStripes;

    /**
     * A cache holding the variable values of each variable, loaded from Redis
     */
    private final LoadingCache<Integer, List<VariableValue<?>>> variableValues = CacheBuilder.newBuilder()
            .expireAfterAccess(Duration.ofDays(1)).build(new CacheLoader<Integer, List<VariableValue<?>>>() {

                @Override
                public List<VariableValue<?>> load(Integer id) {
                    // A missing key yields an empty list, and that empty list is cached too, so
                    // later reads return null or empty results without going back to Redis.
                    boolean exists = jedis.exists(getKey(id));
                    List<VariableValue<?>> resultList = new LinkedList<>();
                    if (exists) {
                        List<String> variableValues = jedis.lrange(getKey(id), 0, -1);
                        for (String variableValueString : variableValues) {
                            VariableValue<?> resultVariableValue = JsonSerializer.deserialize(objectMapper,
                                    variableValueString,
                                    VariableValue.class);
                            resultList.add(resultVariableValue);
                        }
                    }

                    // Wrapped so each single call locks on the list itself, the same monitor that
                    // store and the range get hold for their multi-step work.
                    return Collections.synchronizedList(resultList);
                }
            });

    @Autowired
    public VariableValueRepositoryImpl(JedisPooled jedis,
                                       ObjectMapper objectMapper,
                                       @Value("${ins.variable.value.list.size}") Integer listSize) {
        this.jedis = jedis;
        this.objectMapper = objectMapper;
        this.listSize = listSize;
        this.lockStripes = Striped.lock(Runtime.getRuntime().availableProcessors() * 4);
    }

    @Override
    public void store(List<Pair<Variable<?, ?, ?>, VariableValue<?>>> variableWithValues) {
        if (variableWithValues.isEmpty()) {
            return;
        }

        // Each frame is handled under its own lock and transaction. A variable whose getFrame
        // returns null makes groupingBy throw NullPointerException before anything is written.
        variableWithValues.stream().collect(Collectors.groupingBy(pair -> pair.getLeft().getFrame())).entrySet()
                .stream()
                .filter(entry -> entry.getValue() != null && !entry.getValue().isEmpty())
                .forEach(entry -> {
                    Lock frameLock = lockStripes.get(String.format(LockKeyFormats.decode(""), entry.getKey().getId()));
                    frameLock.lock();
                    try {
                        List<Pair<Variable<?, ?, ?>, VariableValue<?>>> values = entry.getValue();
                        try (Transaction transaction = jedis.multi()) {
                            // save to Redis
                            values.forEach((Pair<Variable<?, ?, ?>, VariableValue<?>> pair) -> {
                                Variable<?, ?, ?> variable = pair.getLeft();
                                // Capacity is judged from the cached list, which is loaded from
                                // Redis on first use, so the trim is correct only while the cache
                                // matches Redis.
                                List<VariableValue<?>> variableValues = this.variableValues.getUnchecked(variable.getId());
                                String key = this.getKey(variable.getId());
                                String payload = JsonSerializer.serialize(objectMapper, pair.getRight());

                                // check if we are at maximum capacity
                                if (variableValues.size() >= listSize) {
                                    // we need to remove an element (variable value)
                                    transaction.rpop(key);
                                    // note only the case where it is exactly equal to `listSize` is
                                    // sufficient but we consider the case
                                    // where somehow the list grows bigger than `listSize` to be
                                    // covered as well
                                }
                                // lpush adds at the head and rpop drops the tail: with listSize 3
                                // and Redis holding [c, b, a], pushing d gives [d, c, b].
                                transaction.lpush(key, payload);
                            });

                            // If exec throws, the cache update below is skipped and finally still
                            // releases the lock.
                            transaction.exec();
                        }

                        // save to cache, doing this after saving to Redis prevents
                        // the cache from representing wrong data when the transaction fails
                        values.forEach(pair -> {
                            Variable<?, ?, ?> variable = pair.getLeft();
                            List<VariableValue<?>> variableValues = this.variableValues.getUnchecked(variable.getId());

                            // synchronize since an external reference to the list is given
                            // to the user
                            synchronized (variableValues) {
                                // Mirrors lpush by inserting at index 0. Continuing the example,
                                // [c, b, a] becomes [d, c, b, a]; size 4 exceeds 3, so the oldest
                                // value, a, is removed.
                                variableValues.add(0, pair.getRight());
                                // ensure cache respects the `listSize`
                                if (variableValues.size() > listSize)
                                    variableValues.remove(variableValues.size() - 1);
                            }
                        });
                    } finally {
                        frameLock.unlock();
                    }
                });
    }

    @Override
    public Map<Integer, VariableValue<?>> get(Integer[] ids) {
        return this.get(Arrays.asList(ids));
    }

    @Override
    public VariableValue<?> get(Integer id, Integer VariableValueIndex) {
        List<VariableValue<?>> values = variableValues.getUnchecked(id);
        // A negative index, or one at or past the size, gives null rather than throwing.
        if (VariableValueIndex >= 0 && VariableValueIndex < values.size())
            return values.get(VariableValueIndex);
        else
            return null;
    }

    /**
     * Formats the id into a key pattern. The loader and store both call this, so the cache and
     * Redis refer to the same list.
     */
    final String getKey(Integer id) {
        return String.format(AlarmFilter.decode(""), id);
    }

    @Override
    public VariableValue<?> get(Integer id) {
        // Index 0 is the newest value, matching the head insertion in store.
        List<VariableValue<?>> values = variableValues.getUnchecked(id);
        if (!values.isEmpty())
            return values.get(0);
        else
            return null;
    }

    @Override
    public Collection<VariableValue<?>> get(Integer id, Integer beginVariableValueIndex, Integer endVariableValueIndex) {
        List<VariableValue<?>> values = variableValues.getUnchecked(id);

        // make sure the range is correct
        if (beginVariableValueIndex > endVariableValueIndex) return Collections.emptyList();
        // range is off to the start
        if (beginVariableValueIndex < 0) beginVariableValueIndex = 0;
        // range is off to the end / too large to be fulfilled
        int size = values.size();
        // With 5 values, begin -2 and end 10 become 0 and 5. Begin 7 and end 9 become 7 and 5, and
        // the check below returns an empty list.
        if (endVariableValueIndex > size) endVariableValueIndex = size;
        // the clamped range may lie entirely outside the list
        if (beginVariableValueIndex > endVariableValueIndex) return Collections.emptyList();

        List<VariableValue<?>> subList;
        // synchronize since an external reference to the list is given
        // to the user
        synchronized (values) {
            // The result is a view backed by the cached list, not a copy.
            subList = values.subList(beginVariableValueIndex, endVariableValueIndex);
        }
        return subList;
    }

    @Override
    public Map<Integer, VariableValue<?>> get(Collection<Integer> ids) {
        if (ids.isEmpty()) return Collections.emptyMap();

        // getAll loads through the loader any ids not yet cached. Ids with no values are dropped,
        // so the map can hold fewer entries than ids, and each kept value is the newest.
        try {
            // filter out ids with empty values lists
            return variableValues.getAll(ids).entrySet().stream()
                    .filter(entry -> !entry.getValue().isEmpty())
                    .collect(Collectors.toMap(Map.Entry::getKey, entry -> entry.getValue().get(0)));
        } catch (ExecutionException e) {
            // A loader failure surfaces as an unchecked exception that keeps the cause.
            throw new RuntimeException(AlarmFilter.decode(""), e);
        }
    }
}
