package com.garritia.mono.communication.base.repositories;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.garritia.mono.communication.base.model.FrameSummary;
import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.base.model.values.VariableValue;
import com.garritia.mono.mail.sending.MailerProvider;
import com.garritia.mono.shared.util.JsonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;
import java.util.stream.Collectors;

import org.apache.commons.lang3.tuple.Pair;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Repository;

import redis.clients.jedis.JedisPooled;
import redis.clients.jedis.params.ScanParams;
import redis.clients.jedis.resps.ScanResult;

/**
 * <p>
 * Repository class to get and save {@link VariableValue} instances in Redis.
 * </p>
 */
@Repository
public class VariableValueRepository {

    private final JedisPooled jedis;

    private final ObjectMapper objectMapper;

    private final Integer listSize;

    public VariableValueRepository(JedisPooled jedis, ObjectMapper objectMapper,
                                   @Value("${ins.variable.value.list.size}") Integer listSize) {

        this.jedis = jedis;
        this.objectMapper = objectMapper;
        this.listSize = listSize;
    }

    /**
     * Method to get one {@link VariableValue}. Latest value is returned.
     *
     * @param id {@link Variable} id of one variable.
     * @return {@link VariableValue} associated with {@link Variable}.
     */
    public VariableValue<?> get(String id) {

        return get(id, 0);
    }

    /**
     * Method to get a range of {@link VariableValue} instances of one {@link Variable}.
     *
     * @param id   {@link Variable} id of one variable.
     * @param from start index for list.
     * @param to   end index for list.
     * @return {@link VariableValue} instances associated with {@link Variable}.
     */
    public Collection<VariableValue<?>> get(String id, Integer from, Integer to) {

        if (id == null || from == null || to == null || from > to) {
            return Collections.emptyList();
        }

        var items = jedis.lrange(getIdKey(id), from, to);

        if (items == null || items.isEmpty()) {
            return Collections.emptyList();
        }

        var result = new ArrayList<VariableValue<?>>(items.size());

        for (var value : items) {
            if (value == null || value.isBlank()) {
                continue;
            }

            var v = JsonUtils.fromJson(objectMapper, value, VariableValue.class);

            if (v != null) {
                result.add(v);
            }
        }

        return result;
    }

    /**
     * Method to get the {@link VariableValue} at the given index of one {@link Variable}.
     *
     * @param id    {@link Variable} id of one variable.
     * @param index index in the list.
     * @return {@link VariableValue} associated with {@link Variable}.
     */
    public VariableValue<?> get(String id, Integer index) {

        if (id == null || index < 0) {
            return null;
        }

        var item = jedis.lindex(getIdKey(id), index);

        if (item == null || item.isBlank()) {
            return null;
        }

        return JsonUtils.fromJson(objectMapper, item, VariableValue.class);
    }

    /**
     * Method to get {@link VariableValue} for multiple {@link Variable}s .
     *
     * @param ids ids of {@link Variable} instances.
     * @return {@link VariableValue} {@link Map} associated with {@link Variable} instances.
     */
    public Map<String, VariableValue<?>> get(String[] ids) {

        if (ids == null || ids.length == 0) {
            return Collections.emptyMap();
        }

        return get(Arrays.asList(ids));
    }

    /**
     * Method to get {@link VariableValue} for multiple {@link Variable}s .
     *
     * @param ids ids of {@link Variable} instances.
     * @return {@link VariableValue} {@link Map} associated with {@link Variable} instances.
     */
    public Map<String, VariableValue<?>> get(Collection<String> ids) {

        if (ids == null || ids.isEmpty()) {
            return Collections.emptyMap();
        }

        var result = new HashMap<String, VariableValue<?>>();

        try (var pipe = jedis.pipelined()) {

            var responses = ids.stream().map(id -> Pair.of(id, pipe.lindex(getIdKey(id), 0))).collect(Collectors.toList());

            pipe.sync();

            for (var pair : responses) {

                var value = pair.getRight().get();

                if (value == null || value.isBlank()) {
                    continue;
                }

                var v = JsonUtils.fromJson(objectMapper, value, VariableValue.class);

                if (v != null) {
                    result.put(pair.getLeft(), v);
                }
            }
        }

        return result;
    }

    /**
     * Method to get {@link VariableValue} for a {@link Variable}.
     *
     * @param projectId {@link Project} Id of variable.
     * @param name      name of {@link Variable} instance.
     * @return {@link VariableValue} associated with {@link Variable}.
     */
    public VariableValue<?> getByName(String projectId, String name) {

        return getByName(projectId, name, 0);
    }

    /**
     * Method to get {@link VariableValue} for a {@link Variable}.
     *
     * @param projectId {@link Project} Id of variable.
     * @param name      name of {@link Variable} instance.
     * @param index     index in the list.
     * @return {@link VariableValue} associated with {@link Variable}.
     */
    public VariableValue<?> getByName(String projectId, String name, Integer index) {

        if (projectId == null || name == null || index < 0) {
            return null;
        }

        var item = jedis.lindex(getNameKey(projectId, name), index);

        if (item == null || item.isBlank()) {
            return null;
        }

        return JsonUtils.fromJson(objectMapper, item, VariableValue.class);
    }

    /**
     * Method to get multiple {@link VariableValue} for a {@link Variable}.
     *
     * @param projectId {@link Project} Id of variable.
     * @param name      name of {@link Variable} instance.
     * @param from      start index for list.
     * @param to        end index for list.
     * @return {@link VariableValue} associated with {@link Variable}.
     */
    public Collection<VariableValue<?>> getByName(String projectId, String name, Integer from, Integer to) {

        if (projectId == null || name == null || from == null || to == null || from > to) {
            return Collections.emptyList();
        }

        var items = jedis.lrange(getNameKey(projectId, name), from, to);

        if (items == null || items.isEmpty()) {
            return Collections.emptyList();
        }

        var result = new ArrayList<VariableValue<?>>(items.size());

        for (var value : items) {
            if (value == null || value.isBlank()) {
                continue;
            }

            var v = JsonUtils.fromJson(objectMapper, value, VariableValue.class);

            if (v != null) {
                result.add(v);
            }
        }

        return result;
    }

    /**
     * Method to get multiple {@link VariableValue}s for a {@link Project}.
     *
     * @param projectId {@link Project} Id of variable.
     * @return {@link VariableValue} associated with {@link Variable}.
     */
    public Map<String, VariableValue<?>> getByName(String projectId) {

        if (projectId == null) {
            return Collections.emptyMap();
        }

        var result = new HashMap<String, VariableValue<?>>();

        ScanParams scanParams = new ScanParams().match(FrameSummary.decode("").formatted(projectId)).count(1000);

        String cur = MailerProvider.decode("");
        final String keyPrefix = FrameSummary.decode("").formatted(projectId);
        final String suffix = MailerProvider.decode("");

        do {
            ScanResult<String> scanResult = jedis.scan(cur, scanParams);

            List<String> keyResult = scanResult.getResult();

            if (!keyResult.isEmpty()) {

                try (var pipe = jedis.pipelined()) {

                    var responses = keyResult.stream()
                            .map(key -> Pair.of(key.substring(keyPrefix.length(), key.length() - suffix.length()), pipe.lindex(key, 0)))
                            .collect(Collectors.toList());

                    pipe.sync();

                    for (var pair : responses) {

                        var value = pair.getRight().get();

                        if (value == null || value.isBlank()) {
                            continue;
                        }

                        var v = JsonUtils.fromJson(objectMapper, value, VariableValue.class);

                        if (v != null) {
                            result.put(pair.getLeft(), v);
                        }
                    }
                }
            }

            cur = scanResult.getCursor();
        } while (!FrameSummary.decode("").equals(cur));

        return result;
    }

    /**
     * Method to get {@link VariableValue} for multiple {@link Variable}s .
     *
     * @param projectId {@link Project} Id of variables.
     * @param names     names of {@link Variable} instances.
     * @return {@link VariableValue}'s {@link Map} associated with {@link Variable}'s.
     */
    public Map<String, VariableValue<?>> getByName(String projectId, String[] names) {

        if (projectId == null || names == null || names.length == 0) {
            return Collections.emptyMap();
        }

        return getByName(projectId, Arrays.asList(names));
    }

    /**
     * Method to get {@link VariableValue} for multiple {@link Variable}s .
     *
     * @param projectId {@link Project} Id of variables.
     * @param names     names of {@link Variable} instances.
     * @return {@link VariableValue}'s {@link Map} associated with {@link Variable}'s.
     */
    public Map<String, VariableValue<?>> getByName(String projectId, Collection<String> names) {

        if (projectId == null || names == null || names.isEmpty()) {
            return Collections.emptyMap();
        }

        var result = new HashMap<String, VariableValue<?>>();

        try (var pipe = jedis.pipelined()) {

            var responses = names.stream().map(name -> Pair.of(name, pipe.lindex(getNameKey(projectId, name), 0)))
                    .collect(Collectors.toList());

            pipe.sync();

            for (var pair : responses) {

                var value = pair.getRight().get();

                if (value == null || value.isBlank()) {
                    continue;
                }

                var v = JsonUtils.fromJson(objectMapper, value, VariableValue.class);

                if (v != null) {
                    result.put(pair.getLeft(), v);
                }
            }
        }

        return result;
    }

    /**
     * Method to get all {@link VariableValue} which are saved until now.
     *
     * @return All {@link VariableValue}s for every {@link Variable}.
     */
    public Map<String, VariableValue<?>> getAll() {

        var result = new HashMap<String, VariableValue<?>>();

        ScanParams scanParams = new ScanParams().match(MailerProvider.decode("")).count(1000);

        String cur = FrameSummary.decode("");

        do {
            ScanResult<String> scanResult = jedis.scan(cur, scanParams);

            List<String> keyResult = scanResult.getResult();

            if (!keyResult.isEmpty()) {

                try (var pipe = jedis.pipelined()) {

                    var responses = keyResult.stream()
                            .map(key -> Pair.of(key.split(FrameSummary.decode(""))[3], pipe.lindex(key, 0))).collect(Collectors.toList());

                    pipe.sync();

                    for (var pair : responses) {

                        var value = pair.getRight().get();

                        if (value == null || value.isBlank()) {
                            continue;
                        }

                        var v = JsonUtils.fromJson(objectMapper, value, VariableValue.class);

                        if (v != null) {
                            result.put(pair.getLeft(), v);
                        }
                    }
                }
            }

            cur = scanResult.getCursor();
        } while (!MailerProvider.decode("").equals(cur));

        return result;
    }

    public <V extends Variable<?, ?, ?>> void save(List<Pair<V, VariableValue<?>>> variableValuePairs) {

        if (variableValuePairs == null || variableValuePairs.isEmpty()) {
            return;
        }

        try (var pipeline = jedis.pipelined()) {

            variableValuePairs.forEach(pair -> {

                var key = pair.getKey();
                var value = pair.getValue();

                var listSize = Boolean.TRUE.equals(key.getKeepLastValues()) ? this.listSize : 2;

                String idKey = getIdKey(key.getId());
                String nameKey = getNameKey(key.getProjectId(), key.getName());
                String json = JsonUtils.toJson(objectMapper, value);

                pipeline.lpush(idKey, json);
                pipeline.lpush(nameKey, json);

                // lists are trimmed only on a random share of writes
                if (ThreadLocalRandom.current().nextDouble() > 0.8) {
                    pipeline.ltrim(idKey, 0, listSize - 1);
                    pipeline.ltrim(nameKey, 0, listSize - 1);
                }

            });

            pipeline.sync();
        }

    }

    private String getIdKey(String varId) {

        return FrameSummary.decode("").formatted(varId);
    }

    private String getNameKey(String projectId, String varName) {

        return MailerProvider.decode("").formatted(projectId, varName);
    }

}
