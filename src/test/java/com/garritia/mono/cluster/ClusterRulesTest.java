/*
 * Exercises two pieces of cluster code without a running cluster. DistributedClusterService is
 * built without its constructor and given only an empty method registry; handlers are then
 * registered and called by id through the private invokeRegisteredMethod. OutboxDependencySorter
 * gets three outbox records, two of them for the same entity, and must keep all three while
 * placing the first change of that entity ahead of the second.
 */
package com.garritia.mono.cluster;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.garritia.mono.cluster.model.SyncOutboxRecord;
import com.garritia.mono.cluster.services.DistributedClusterService;
import com.garritia.mono.cluster.sync.OutboxDependencySorter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.jupiter.api.Test;
import org.springframework.objenesis.ObjenesisStd;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * Cluster plumbing that runs without a cluster: the handler registry behind remote calls, and the outbox
 * batch sorting.
 */
class ClusterRulesTest {

    /**
     * Reaches invokeRegisteredMethod by reflection with a null first argument. It rethrows the
     * cause of an InvocationTargetException, so callers see the exception the method itself threw,
     * such as NoSuchMethodException.
     */
    private static Object invokeRegistered(DistributedClusterService service, short methodId, Object... args) throws Throwable {
        Method invoker = DistributedClusterService.class.getDeclaredMethod("invokeRegisteredMethod", Object.class, short.class, Object[].class);
        invoker.setAccessible(true);
        try {
            return invoker.invoke(service, null, methodId, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    @Test
    void registeredHandlerAnswersRemoteCallsUntilUnregistered() throws Throwable {
        // the constructor opens a JGroups channel from the settings; only the handler registry is needed here
        DistributedClusterService service = new ObjenesisStd().newInstance(DistributedClusterService.class);
        // Objenesis skips field initialisers as well, so the registry is null until it is set
        // here.
        ReflectionTestUtils.setField(service, "methodRegistry", new ConcurrentHashMap<>());
        Method concat = String.class.getMethod("concat", String.class);

        // Handler 201 pairs the target "left-" with String.concat. A call with "right" runs
        // "left-".concat("right") and yields "left-right".
        service.registerHandler((short) 201, "left-", concat);
        assertThat(invokeRegistered(service, (short) 201, "right")).isEqualTo("left-right");

        service.unregisterHandler((short) 201, "left-", concat);
        // After unregistering with the same id, target and method, id 201 no longer resolves.
        assertThatThrownBy(() -> invokeRegistered(service, (short) 201, "right")).isInstanceOf(NoSuchMethodException.class);
    }

    private static SyncOutboxRecord record(long id, String entityName, String entityId) {
        SyncOutboxRecord record = new SyncOutboxRecord();
        record.setId(id);
        record.setEntityName(entityName);
        record.setEntityId(entityId);
        return record;
    }

    @Test
    void entityChangedTwiceInOneBatchKeepsBothRecordsInOrder() {
        SyncOutboxRecord first = record(1L, "com.example.Device", "7");
        SyncOutboxRecord other = record(2L, "com.example.Tag", "9");
        SyncOutboxRecord second = record(3L, "com.example.Device", "7");

        // Records 1 and 3 share an entity name and id. Record 2 may land anywhere, but record 1
        // must still come before record 3.
        List<SyncOutboxRecord> sorted = new OutboxDependencySorter().sortByDependencies(List.of(first, other, second));

        assertThat(sorted).containsExactlyInAnyOrder(first, other, second);
        assertThat(sorted.indexOf(first)).isLessThan(sorted.indexOf(second));
    }
}
