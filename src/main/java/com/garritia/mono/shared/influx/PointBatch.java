package com.garritia.mono.shared.influx;

import com.garritia.mono.datasource.sql.model.metadata.ProcedureMetadata;
import com.garritia.mono.system.model.SystemRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.influxdb.InfluxDB;
import org.influxdb.dto.BatchPoints;
import org.influxdb.dto.Point;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.task.TaskExecutor;

/**
 * Manages batching of InfluxDB points for a specific database.
 * Provides automatic batching based on count thresholds.
 *
 */
public class PointBatch {
    private static final Logger logger = LoggerFactory.getLogger(PointBatch.class);
    
    private final InfluxDB influxDB;
    private final String database;
    private final String retentionPolicy;
    private final int batchSize;
    private final int maxPoints;
    private final List<Point> points = new ArrayList<>();
    private final AtomicInteger pendingCount = new AtomicInteger(0);
    private final TaskExecutor taskExecutor;
    
    /**
     * Adds a point to the batch. Triggers flush if batch size or max points reached.
     *
     * @param point The point to add
     */
    public void addPoint(Point point) {
        synchronized (points) {
            points.add(point);
            int currentPneding = pendingCount.incrementAndGet();
            
            // Check if we should flush
            if (currentPneding >= batchSize || points.size() >= maxPoints) {
                if (taskExecutor != null) {
                    taskExecutor.execute(() -> flushSafely());
                } else {
                    flushSafely();
                }
            }
        }
    }
    
    /**
     * Flushes all pending points to InfluxDB.
     * Pending points are taken out of the batch under its lock; the write happens outside of it.
     *
     */
    public void flush() {
        List<Point> pointsToFlush;
        
        synchronized (points) {
            if (points.isEmpty()) {
                return;
            }
            pointsToFlush = new ArrayList<>(points);
            points.clear();
            pendingCount.set(0);
        }
        
        if (pointsToFlush.isEmpty()) {
            return;
        }
        
        logger.trace(ProcedureMetadata.decodeText(""), 
                pointsToFlush.size(), database, retentionPolicy);
        
        try {
            BatchPoints batchPoints = BatchPoints
                    .database(database)
                    .retentionPolicy(retentionPolicy)
                    .points(pointsToFlush)
                    .build();
            
            influxDB.write(batchPoints);
            
        } catch (Exception e) {
            logger.error(SystemRequest.decodeText(""),
                    pointsToFlush.size(), e);
            // Points of a failed write are dropped
        }
    }
    
    /**
     * Shutdown hook to ensure remaining points are flushed
     *
     */
    public void shutdown() {
        flushSafely();
        logger.info(SystemRequest.decodeText(""),
                database, retentionPolicy);
    }
    
    /**
     * Safely flushes points, catching any exceptions
     *
     */
    private void flushSafely() {
        try {
            flush();
        } catch (Exception e) {
            logger.error(ProcedureMetadata.decodeText(""), e);
        }
    }
    
    /**
     * PointBatch Constructor
     *
     * @param influxDB        client used for writing
     * @param database        target database
     * @param retentionPolicy target retention policy
     * @param batchSize       number of added points that triggers a flush
     * @param maxPoints       number of buffered points that triggers a flush
     * @param flushDuration   configured flush duration, only logged
     * @param taskExecutor    executor for asynchronous flushes, may be null
     */
    public PointBatch(InfluxDB influxDB, String database, String retentionPolicy, 
                      int batchSize, int maxPoints, long flushDuration, TaskExecutor taskExecutor) {
        this.influxDB = influxDB;
        this.database = database;
        this.retentionPolicy = retentionPolicy;
        this.batchSize = batchSize;
        this.maxPoints = maxPoints;
        this.taskExecutor = taskExecutor;
        
        logger.info(SystemRequest.decodeText(""),
                database, retentionPolicy, flushDuration, batchSize, maxPoints);
    }
}
