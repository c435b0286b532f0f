package com.garritia.mono.shared.influx;

import com.garritia.mono.config.InfluxDBProperties;

import jakarta.annotation.PreDestroy;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.influxdb.InfluxDB;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.core.task.TaskExecutor;
import org.springframework.stereotype.Component;

/**
 * Manages point batches for different InfluxDB databases and retention policies.
 * Maintains a batch per (database, retentionPolicy) pair.
 *
 */
@Component
public class PointBatchManager {
    private final InfluxDB influxDB;
    private final InfluxDBProperties properties;
    private final TaskExecutor taskExecutor;
    private final Map<String, PointBatch> batches = new ConcurrentHashMap<>();
    
    /**
     * Gets or creates a PointBatch for the given database and retention policy
     *
     * @param database        target database
     * @param retentionPolicy target retention policy
     * @return the batch for this pair
     */
    public synchronized PointBatch getBatch(String database, String retentionPolicy) {
        String key = database + ":" + retentionPolicy;
        return batches.computeIfAbsent(key, 
                k -> new PointBatch(influxDB, database, retentionPolicy,
                        properties.getBatching().getBatchSize(),
                        properties.getBatching().getMaxPoints(),
                        properties.getBatching().getFlushDuration(),
                        taskExecutor));
    }
    
    /**
     * Flushes all batches immediately
     *
     */
    public void flushAll() {
        new ArrayList<>(batches.values()).forEach(batch -> {
            try {
                batch.flush();
            } catch (Exception e) {
                // ignored so the remaining batches still get flushed
            }
        });
    }
    
    /**
     * Cleanup method called during application shutdown
     *
     */
    @PreDestroy
    public void shutdown() {
        batches.values().forEach(PointBatch::shutdown);
    }

    @Autowired
    public PointBatchManager(InfluxDB influxDB, InfluxDBProperties properties,
                             @Qualifier("applicationTaskExecutor") ObjectProvider<TaskExecutor> taskExecutorProvider) {
        this.influxDB = influxDB;
        this.properties = properties;
        this.taskExecutor = taskExecutorProvider.getIfAvailable();
    }
}
