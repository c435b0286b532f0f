/*
 * Sends log entries to one JMS destination through a JmsTemplate, singly, as a batch the caller
 * gives, or queued and flushed in batches by one background thread. log only enqueues. The
 * scheduler, started after construction, drains the queue every intervalMs milliseconds and sends
 * what it took as one LogEntryList. publish and receiveAll skip the queue and send at once.
 */
package com.garritia.mono.log.services;

import com.garritia.mono.log.model.LogEntry;
import com.garritia.mono.log.model.LogEntryList;

import jakarta.annotation.PostConstruct;
import jakarta.annotation.PreDestroy;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.springframework.jms.core.JmsTemplate;

/**
 * A {@link LogSink} implementation that sends the log entries to a specified JMS destination.
 */
public class JmsLogSink implements LogSink {

    private final JmsTemplate jmsTemplate;

    private final String destination;

    private final Integer intervalMs;

    /**
     * Unbounded and thread-safe, so log never blocks and callers on any thread can add while the
     * scheduler drains.
     */
    private final BlockingQueue<LogEntry> queue = new LinkedBlockingQueue<>();

    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    public JmsLogSink(JmsTemplate jmsTemplate, String destination, Integer intervalMs) {
        this.jmsTemplate = jmsTemplate;
        this.destination = destination;
        this.intervalMs = intervalMs;
    }

    @Override
    public void log(LogEntry logEntry) {
        if (logEntry == null) { return; }
        queue.add(logEntry);
    }

    @Override
    public void publish(LogEntry logEntry) {
        if (logEntry == null) { return; }
        jmsTemplate.convertAndSend(destination, logEntry);
    }

    @Override
    public void receiveAll(List<LogEntry> list) {
        if (list == null || list.isEmpty()) { return; }
        LogEntryList logEntryList = new LogEntryList(list);
        jmsTemplate.convertAndSend(destination, logEntryList);
    }

    @PostConstruct
    private void startScheduler() {
        // With a fixed delay, each flush starts intervalMs after the previous one ends. intervalMs
        // must be positive or scheduling throws IllegalArgumentException, and an exception thrown
        // by a run stops all later runs.
        scheduler.scheduleWithFixedDelay(
                () -> {
                    if (queue.isEmpty()) { return; }
                    LogEntryList logEntries = new LogEntryList();
                    // Moves every entry queued at this moment into the batch, so entries added
                    // during the send wait for the next run.
                    queue.drainTo(logEntries);
                    jmsTemplate.convertAndSend(destination, logEntries);
                },
                intervalMs, intervalMs,
                TimeUnit.MILLISECONDS
        );
    }

    @PreDestroy
    private void shutdown() {
        scheduler.shutdown();
    }
}
