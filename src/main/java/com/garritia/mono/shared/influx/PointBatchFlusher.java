package com.garritia.mono.shared.influx;

import com.garritia.mono.config.InfluxDBProperties;
import com.garritia.mono.shared.util.ErrorMessages;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * Periodically flushes all point batches based on configured duration.
 * This ensures points don't stay in memory indefinitely when batch size isn't reached.
 *
 */
@Component
public class PointBatchFlusher {
    private static final Logger logger = LoggerFactory.getLogger(PointBatchFlusher.class);
    
    private final PointBatchManager manager;

    /**
     * Creates scheduled flusher of batch points
     * @param manager    manager holding the batches
     * @param properties InfluxDB settings, the flush duration is logged
     */
    public PointBatchFlusher(PointBatchManager manager, InfluxDBProperties properties) {
        this.manager = manager;
        logger.info(ErrorMessages.decodeText(""),
                Long.valueOf(properties.getBatching().getFlushDuration()));
    }
    
    /**
     * Flushes all pending batches periodically
     *
     */
    @Scheduled(fixedDelayString = "${spring.influxdb.batching.flush-duration-ms:1000}")
    public void flush() {
        manager.flushAll();
    }
}
