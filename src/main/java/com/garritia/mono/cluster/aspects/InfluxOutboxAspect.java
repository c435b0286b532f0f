/*
 * After any InfluxDB write returns normally, this aspect collects the written points and checks
 * that they share one measurement. It reads the earliest and latest timestamps through reflective
 * access to Point internals. It then saves a single outbox record tagged with the current
 * leadership epoch. Nothing is recorded while SyncFlag is active or when no epoch is held. The
 * reflective fields are resolved once, when the class initializes.
 */
package com.garritia.mono.cluster.aspects;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.garritia.mono.animation.util.AnimationKeys;
import com.garritia.mono.cluster.model.SyncOutboxRecord;
import com.garritia.mono.cluster.repositories.SyncOutboxRepository;
import com.garritia.mono.cluster.services.ClusterService;
import com.garritia.mono.cluster.sync.SyncFlag;
import com.garritia.mono.sms.delivery.AbstractSmsSender;

import java.lang.reflect.Field;
import java.time.Instant;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Aspect;
import org.influxdb.dto.BatchPoints;
import org.influxdb.dto.Point;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Component;

/**
 * Intercepts InfluxDB client writes and, after a successful write, stores
 * one outbox record per write() call covering the written measurement and
 * its time range.
 */
@Aspect
@Component
@ConditionalOnProperty(name = "ins.cluster.enabled", havingValue = "true")
public class InfluxOutboxAspect {

    private static final Logger logger = LoggerFactory.getLogger(InfluxOutboxAspect.class);

    // Reflection helpers for Point internals
    private static final Field pointMeasurement = findPointField(AnimationKeys.decodeKey(""));
    /**
     * The static field lookup runs when the class initializes, so a missing Point field makes
     * findPointField throw and the class fails to load with an ExceptionInInitializerError.
     */
    private static final Field pointTime = findPointField(AbstractSmsSender.decodeString(""));
    private static final Field pointPrecision = findPointField(AnimationKeys.decodeKey(""));

    /**
     * Looks up a field declared directly on Point and makes it readable despite its access
     * modifier. NoSuchFieldException is rethrown as IllegalStateException with the original cause
     * kept.
     */
    private static Field findPointField(String name) {
        try {
            Field field = Point.class.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            throw new IllegalStateException("" + name + "", e);
        }
    }

    private final SyncOutboxRepository syncOutboxRepository;
    /**
     * Supplies the epoch that both gates interception and tags every saved record.
     */
    private final ClusterService leadershipService;
    private final ObjectMapper objectMapper;

    @Autowired
    public InfluxOutboxAspect(SyncOutboxRepository syncOutboxRepository,
                              ClusterService leadershipService,
                              ObjectMapper objectMapper) {
        this.syncOutboxRepository = syncOutboxRepository;
        this.leadershipService = leadershipService;
        this.objectMapper = objectMapper;
    }

    /**
     * Matches every InfluxDB.write overload. Because this is AfterReturning advice, a write that
     * throws creates no record.
     */
    @AfterReturning("execution(* org.influxdb.InfluxDB.write(..))")
    public void onInfluxWrite(JoinPoint joinPoint) {
        if (SyncFlag.isActive()) {
            return;
        }

        // Fail-closed: no work without epoch
        long epoch = leadershipService.getEpoch();
        // An epoch of -1 means no leadership term is held, so nothing is queued.
        if (epoch == -1L) {
            return;
        }

        // First argument: Point or BatchPoints
        Object arg = joinPoint.getArgs()[0];

        // Any other first-argument type, such as a line-protocol string, leaves points null and
        // the call is ignored.
        java.util.Collection<Point> points = null;

        if (arg instanceof Point) {
            points = Collections.singletonList((Point) arg);

        } else if (arg instanceof BatchPoints) {
            BatchPoints bp = (BatchPoints) arg;
            points = bp.getPoints();
        }

        if (points == null || points.isEmpty()) {
            return;
        }

        enqueuePoints(points, epoch);
    }

    /**
     * Converts the raw time to nanoseconds using the point's own precision. For example, a time of
     * 1500 with MILLISECONDS gives 1,500,000,000 ns, and ofEpochSecond(0, that) yields 1.5 s after
     * the epoch. TimeUnit.toNanos saturates at Long.MAX_VALUE on overflow. The method returns null
     * if time or precision is unset or the field read fails.
     */
    private Instant extractTimestamp(Point point) {
        try {
            Number timeLong = (Number) pointTime.get(point);
            TimeUnit unit = (TimeUnit) pointPrecision.get(point);
            if (timeLong != null && unit != null) {
                long nanos = unit.toNanos(timeLong.longValue());
                return Instant.ofEpochSecond(0, nanos);
            }
        } catch (IllegalAccessException e) {
            logger.warn(AbstractSmsSender.decodeString(""), e);
        }
        return null;
    }

    /**
     * Returns null when the reflective read fails, and the caller then skips the point.
     */
    private String extractMeasurement(Point point) {
        try {
            return (String) pointMeasurement.get(point);
        } catch (IllegalAccessException e) {
            logger.warn(AnimationKeys.decodeKey(""), e);
        }
        return null;
    }

    /**
     * firstTs starts at Instant.MAX and lastTs at Instant.MIN, so the first timed point sets both
     * bounds. A single point gives equal bounds.
     */
    private void enqueuePoints(java.util.Collection<Point> points, long epoch) {
        Instant firstTs = Instant.MAX;
        Instant lastTs = Instant.MIN;
        String measurement = null;

        // Collect from points: make sure one measurement and get ts min-max
        for (Point point : points) {
            // Null points and points without a measurement are skipped rather than aborting the
            // batch.
            if (point == null) {
                continue;
            }
            String pointMeasurement = extractMeasurement(point);
            if (pointMeasurement == null) {
                continue;
            }
            if (measurement == null) {
                measurement = pointMeasurement;
            } else if (!measurement.equals(pointMeasurement)) {
                logger.error((AnimationKeys.decodeKey("")), measurement, pointMeasurement);
                return;
            }
            Instant pointTs = extractTimestamp(point);
            // One untimed point also discards the whole batch, because the range could not be
            // trusted.
            if (pointTs == null) {
                logger.error(
                    AbstractSmsSender.decodeString(""),
                    measurement);
                return;
            }
            if (pointTs.isBefore(firstTs)) {
                firstTs = pointTs;
            }
            if (pointTs.isAfter(lastTs)) {
                lastTs = pointTs;
            }
        }

        // Returns here when no point supplied a measurement, leaving nothing to record.
        if (measurement == null || firstTs == Instant.MAX) {
            return;
        }

        try {
            // Instant.toString writes the bounds as ISO-8601 text.
            ObjectNode payload = objectMapper.createObjectNode();
            payload.put(AnimationKeys.decodeKey(""), measurement);
            payload.put(AbstractSmsSender.decodeString(""), firstTs.toString());
            payload.put(AnimationKeys.decodeKey(""), lastTs.toString());

            SyncOutboxRecord record = new SyncOutboxRecord();
            record.setEntityName(measurement); // measurement is the entity key
            record.setEntityId(UUID.randomUUID().toString()); // unique per batch
            record.setPayload(payload);
            record.setSyncType(AbstractSmsSender.decodeString(""));
            // The epoch read at interception time is stored, not a value re-read at save time.
            record.setLeadershipTermId(epoch);
            syncOutboxRepository.save(record);

            logger.trace((AnimationKeys.decodeKey("")),
                measurement, firstTs, lastTs, epoch);
        } catch (Exception e) {
            logger.error(AbstractSmsSender.decodeString(""), measurement, e);
        }
    }

}
