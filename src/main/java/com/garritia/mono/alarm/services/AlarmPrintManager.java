/*
 * Keeps one AlarmSocketSender per printer address, created lazily on the first print, and routes
 * fired alarm events to it when the alarm group enables printing for that event type. A read-write
 * lock guards the shared map: lookups and enqueues on existing senders run under the read lock,
 * while creating a sender and the periodic cleanup take the write lock. A single-thread scheduler,
 * set up after construction and shut down on destroy, checks every 30 minutes for senders to stop
 * and drop.
 */
package com.garritia.mono.alarm.services;

import com.garritia.mono.alarm.enums.AlarmEventType;
import com.garritia.mono.alarm.model.AlarmGroup;
import com.garritia.mono.alarm.model.FiredAlarmDto;
import com.garritia.mono.log.services.LogConfig;

import jakarta.annotation.PostConstruct;
import jakarta.annotation.PreDestroy;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.springframework.stereotype.Service;

@Service
class AlarmPrintManager {

    private final LogConfig logService;
    /**
     * Plain HashMap, so every read and write must hold readLock or writeLock.
     */
    private final Map<InetSocketAddress, AlarmSocketSender> printerConnections;
    private final ScheduledExecutorService scheduler;
    private final ReadWriteLock lock;
    private final Lock readLock;
    private final Lock writeLock;

    AlarmPrintManager(LogConfig logService) {
        this.printerConnections = new HashMap<>();
        this.scheduler = Executors.newSingleThreadScheduledExecutor();
        this.lock = new ReentrantReadWriteLock();
        this.readLock = lock.readLock();
        this.writeLock = lock.writeLock();
        this.logService = logService;
    }

    @PostConstruct
    private void scheduleIdleCleanup() {
        // First run starts immediately; later runs begin 30 minutes after the previous one ends.
        scheduler.scheduleWithFixedDelay(() -> {
            writeLock.lock();
            try {
                Iterator<AlarmSocketSender> iterator = printerConnections.values().iterator();
                while (iterator.hasNext()) {
                    AlarmSocketSender r = iterator.next();
                    // Senders whose takeDrainRequest returns true get their send thread stopped
                    // and are removed through the iterator, so the map is not modified
                    // mid-iteration.
                    if (r.takeDrainRequest()) {
                        r.stopSendThread();
                        iterator.remove();
                    }
                }

            } finally {
                writeLock.unlock();
            }
        }, 0, 30, TimeUnit.MINUTES);
    }

    @PreDestroy
    private void shutdownScheduler() {
        scheduler.shutdown();
    }


    void sendToPrinter(AlarmGroup group, AlarmEventType eventType, FiredAlarmDto alarm) {
        boolean shouldPrint = false;

        // Any event type other than ON, OFF or ACK leaves shouldPrint false, so nothing is sent.
        switch (eventType) {
            case ON -> shouldPrint = group.getPrintWhenOn();
            case OFF -> shouldPrint = group.getPrintWhenOff();
            case ACK -> shouldPrint = group.getPrintWhenAck();
        }
        if (shouldPrint) {
            AlarmSocketSender sender = null;
            InetSocketAddress addr = new InetSocketAddress(group.getPrinterIp(), group.getPrinterPort());
            readLock.lock();
            try {
                sender = printerConnections.get(addr);
                if (sender != null) {
                    // Enqueueing under the read lock keeps the cleanup task from stopping and
                    // removing this sender in the meantime.
                    sender.enqueueAlarm(group, eventType, alarm);
                }

            } finally {
                readLock.unlock();
            }

            if (sender == null) {
                writeLock.lock();
                try {
                    // Checked again because another thread may have added a sender for this
                    // address between releasing the read lock and taking the write lock; without
                    // this, two senders could be started for one printer.
                    var connection = printerConnections.get(addr);
                    if (connection == null) {
                        connection = new AlarmSocketSender(logService, addr);
                        connection.startSendThread();
                        printerConnections.put(addr, connection);
                    }
                    connection.enqueueAlarm(group,eventType, alarm);
                } finally {
                    writeLock.unlock();
                }
            }
        }


    }

}
