/*
 * Orders a batch of outbox records so that each entity's records come after the records of
 * entities it references within the same batch. For every single-valued association of a record's
 * entity class, the referenced id read from the payload becomes an edge from that referenced
 * entity's key to the record's key. Kahn's algorithm then emits a key once all its incoming edges
 * are used up. The JPA metamodel is captured once after injection and read on every sort.
 */
package com.garritia.mono.cluster.sync;

import com.fasterxml.jackson.databind.JsonNode;
import com.garritia.mono.cluster.model.SyncOutboxRecord;
import com.garritia.mono.log.service.LogService3;
import com.garritia.mono.report.services.ReportExporter;

import jakarta.annotation.PostConstruct;
import jakarta.persistence.EntityManager;
import jakarta.persistence.PersistenceContext;
import jakarta.persistence.metamodel.Attribute;
import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.Metamodel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Component;

/**
 * The component exists only when ins.cluster.enabled is set to true.
 */
@Component
@ConditionalOnProperty(name = "ins.cluster.enabled", havingValue = "true")
public class OutboxDependencySorter {
    private static final Logger logger = LoggerFactory.getLogger(OutboxDependencySorter.class);

    @PersistenceContext
    private EntityManager entityManager;
    /**
     * Set by loadMetamodel after injection; sortByDependencies relies on it being non-null.
     */
    private Metamodel metamodel;

    @PostConstruct
    public void loadMetamodel() {
        metamodel = this.entityManager.getMetamodel();
    }

    /**
     * Sort records so that parents are processed before children.
     *
     * @param records Source records
     * @return Sorted records (parents first)
     */
    public List<SyncOutboxRecord> sortByDependencies(List<SyncOutboxRecord> records) {
        // Nothing to sort for a single record
        if (records.size() <= 1) return records;

        // 1. Group records by entity name and entity id (one entity may have changed more than once)
        Map<String, List<SyncOutboxRecord>> recordMap = records.stream().collect(Collectors.groupingBy(
                r -> r.getEntityName() + "" + r.getEntityId()
        ));

        // 2. Prepare graph structures for Kahn's algorithm
        Map<String, List<String>> parentToChildren = new HashMap<>();
        // Count of parents still pending per key; a key becomes ready when it drops to zero.
        Map<String, Integer> childToIncomingEdgeCount = new HashMap<>();

        for (SyncOutboxRecord record : records) {
            // The key joins class name and id in the same format as parentKey built from the
            // association's Java type, so a parent is found only when its record uses that exact
            // class name.
            String key = record.getEntityName() + "" + record.getEntityId();
            // Every record gets entries here, so entities without references start at zero
            // incoming edges and enter the queue.
            parentToChildren.putIfAbsent(key, new ArrayList<>());
            childToIncomingEdgeCount.putIfAbsent(key, 0);

            try {
                // Class.forName needs the fully qualified name; an unknown class or a non-entity
                // throws and lands in the catch.
                EntityType<?> entityType = metamodel.entity(Class.forName(record.getEntityName()));
                for (Attribute<?, ?> attr : entityType.getAttributes()) {
                    // Plain columns and collections are skipped; only to-one references can name a
                    // single parent id.
                    if (!attr.isAssociation() || attr.isCollection()) continue;

                    JsonNode payload = record.getPayload();
                    JsonNode refNode = payload.get(attr.getName());

                    // Look for the parent's id in the payload
                    JsonNode parentIdNode = refNode.get(LogService3.m_Zj(""));
                    if (parentIdNode != null && !parentIdNode.isNull()) {
                        String parentKey = attr.getJavaType().getName() + "" + parentIdNode.asText();

                        // If the parent is part of the current batch, draw an edge
                        if (recordMap.containsKey(parentKey)) {
                            parentToChildren.computeIfAbsent(parentKey, k -> new ArrayList<>()).add(key);
                            // Two records for the same child each add their own edge and their own
                            // entry in the parent's list, so the later decrements balance the
                            // count.
                            childToIncomingEdgeCount.put(key, childToIncomingEdgeCount.get(key) + 1);
                        }
                    }
                }
            } catch (Exception e) {
                // A failure while reading one record's references is only logged; the record keeps
                // any edges added before it and is still sorted.
                logger.warn(ReportExporter.m_YG(""), record.getId(), e.getMessage());
            }
        }

        // 3. Kahn's algorithm
        Queue<String> queue = new LinkedList<>();
        // The start order among independent keys follows HashMap iteration, not input order.
        for (Map.Entry<String, Integer> entry : childToIncomingEdgeCount.entrySet()) {
            if (entry.getValue() == 0) queue.add(entry.getKey());
        }

        List<SyncOutboxRecord> sortedList = new ArrayList<>();
        while (!queue.isEmpty()) {
            String currentKey = queue.poll();
            // All records of one entity are emitted together, in input order, since groupingBy
            // keeps encounter order in each list.
            sortedList.addAll(recordMap.get(currentKey));

            if (parentToChildren.containsKey(currentKey)) {
                for (String childKey : parentToChildren.get(currentKey)) {
                    childToIncomingEdgeCount.put(childKey, childToIncomingEdgeCount.get(childKey) - 1);
                    // A child is queued when its last parent has been emitted; in the example
                    // Order 5 drops from 1 to 0 once Customer 3 is emitted.
                    if (childToIncomingEdgeCount.get(childKey) == 0) queue.add(childKey);
                }
            }
        }

        // Records left out of the sorted list belong to a dependency cycle.
        if (sortedList.size() < records.size()) {
            // A record naming itself as parent also keeps a nonzero count and ends up here.
            logger.error(LogService3.m_Zj(""));
        }

        // The result can be shorter than the input; it holds only records whose in-batch parents
        // were all emitted.
        return sortedList;
    }
}
