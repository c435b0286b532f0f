/*
 * Delivers alarm events to one TCP server as text lines on a single background daemon thread.
 * Callers enqueue jobs into a bounded queue that the thread takes from, formatting each job into
 * one line. The socket is opened lazily and reused, and it is closed and reopened after any failed
 * write. Stopping interrupts the thread, which then sends what is still queued and closes the
 * socket. A drain flag shared with callers reports whether the queue stayed empty with no new
 * alarms since the previous check.
 */
package com.garritia.mono.alarm.services;

import com.garritia.mono.alarm.enums.AlarmEventType;
import com.garritia.mono.alarm.model.AlarmGroup;
import com.garritia.mono.alarm.model.FiredAlarmDto;
import com.garritia.mono.log.services.LogConfig;
import com.garritia.mono.script.model.Script;
import com.garritia.mono.shared.util.ValueParser;
import com.garritia.mono.tracking.model.MapVariableDto;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadLocalRandom;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

/**
 * Sends whole alarms messages as text line to a specified server. If fails,
 * tries again.
 *
 */
@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
class AlarmSocketSender {

	private static final int MAX_BYTE_VALUE = 255;
	private static final int MAX_RETRIES = 3;
	private static final int DEFAULT_TIMEOUT_MILLIS = 5000;

	private final LogConfig logService;
	private final InetSocketAddress address;
	/**
	 * Holds at most 255 jobs; further alarms are dropped in enqueueAlarm rather than blocking the
	 * caller.
	 */
	private final BlockingQueue<AlarmPrintJob> alarmQueue = new ArrayBlockingQueue<>(MAX_BYTE_VALUE);
	private boolean connected;
	private Socket socket;
	private PrintWriter writer;
	private Thread sendThread;
	/**
	 * Starts true so a first takeDrainRequest with an empty queue reports true; enqueueAlarm
	 * clears it.
	 */
	private boolean drainRequested = true;

	/**
	 * Starts the sending thread, which sends queued alarms until it is interrupted,
	 * then sends what is left in the queue and closes the connection.
	 */
	void startSendThread() {
		final Runnable task = () -> {
			// take() blocks until a job arrives; an interrupt while waiting lands in the catch,
			// which restores the flag so this loop exits.
			while (!Thread.currentThread().isInterrupted()) {
				try {
					sendWithRetries(alarmQueue.take());
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}

			try {
				final var drainedQueue = new ArrayList<AlarmPrintJob>();
				// Jobs left after the interrupt are still sent, so stopping does not lose queued
				// alarms.
				alarmQueue.drainTo(drainedQueue);
				for (var item : drainedQueue) {
					sendWithRetries(item);
				}
			} finally {
				closeConnection();
			}
		};
		// The thread name is built from the target host and port; as a daemon it does not keep the
		// JVM alive.
		sendThread = new Thread(task, MapVariableDto.decode("").formatted(address.getHostName(), address.getPort()));
		sendThread.setDaemon(true);
		sendThread.start();
	}

	@SuppressWarnings("java:S2095")
	private void connect() throws IOException {
		if (!connected) {
			socket = new Socket();
			socket.setKeepAlive(true);
			socket.connect(address, DEFAULT_TIMEOUT_MILLIS);
			// Auto-flush makes each println go out immediately, so checkError in sendWithRetries
			// reflects this message.
			writer = new PrintWriter(socket.getOutputStream(), true);
			connected = true;
		}
	}

	/**
	 * Enqueues an alarm print job for processing. If the queue is full, the job is
	 * skipped.
	 *
	 * @param group      the alarm group that the alarm belongs to, used for logging
	 *                   if the queue is full
	 * @param eventType  the type of event that triggered the alarm
	 * @param firedAlarm the data of the fired alarm
	 */
	void enqueueAlarm(AlarmGroup group, AlarmEventType eventType, FiredAlarmDto firedAlarm) {
		if (drainRequested) {
			drainRequested = false;
		}
		var alarmPrintJob = new AlarmPrintJob(group, eventType, firedAlarm);
		if (!alarmQueue.offer(alarmPrintJob)) {
			logService.getProjectLogger(group.getProject()).warn(firedAlarm.getName(), Script.decode("").formatted(formatMessage(alarmPrintJob)));
		}
	}

	/**
	 * Makes up to three attempts, closing the socket after each failure so the next attempt
	 * reconnects, and waiting 500 to 2999 ms between attempts. After the third failure the message
	 * is logged as an error and dropped.
	 */
	private void sendWithRetries(AlarmPrintJob alarm) {
		String alarmMessage = formatMessage(alarm);

		int tries = 0;
		boolean tryConnect = true;
		while (tryConnect) {
			try {
				connect();
				writer.println(alarmMessage);
				// PrintWriter swallows IOExceptions, so the error flag is turned into an exception
				// to trigger a retry.
				if (writer.checkError()) {
					throw new IOException();
				}
				tryConnect = false;
			} catch (Exception e) {
				tries++;
				closeConnection();

				if (tries >= MAX_RETRIES) {
					tryConnect = false;
					logService.getProjectLogger(alarm.group.getProject()).error(alarm.firedAlarm.getName(), Script.decode("").formatted(
							alarmMessage,
							e.getMessage()
					));
				} else {
					sleepBeforeRetry();
				}
			}
		}
	}

	private void closeConnection() {
		if (connected) {
			try {
				if (writer != null) {
					writer.close();
				}

				if (socket != null) {
					try {
						socket.close();
					} catch (IOException ignored) {
					}
				}
			} finally {
				// Reset even if closing throws, so the next connect() always opens a fresh socket.
				connected = false;
			}
		}
	}

	private void sleepBeforeRetry() {
		try {
			Thread.sleep(ThreadLocalRandom.current().nextLong(500L, 3000L));
		} catch (InterruptedException ex) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Returns true only when the queue is empty and no alarm was enqueued since the previous call,
	 * then re-arms the flag for the next call.
	 */
	boolean takeDrainRequest() {
		boolean isDrainRequested = alarmQueue.isEmpty() && drainRequested;
		drainRequested = true;
		return isDrainRequested;
	}

	private String formatMessage(AlarmPrintJob alarmPrintJob) {
		Date date = null;
		final var event = alarmPrintJob.event;
		final var firedAlarm = alarmPrintJob.firedAlarm;
		// The timestamp matches the event: ON uses the on-time, OFF the off-time, ACK the
		// acknowledge time.
		switch (event) {
			case ON -> date = firedAlarm.getOnTime();
			case OFF -> date = firedAlarm.getOffTime();
			case ACK -> date = firedAlarm.getAcknowledgeTime();
		}

		return MapVariableDto.decode("").formatted(
				ValueParser.formatDate(date),
				firedAlarm.getStatus(),
				firedAlarm.getDsc() == null ? firedAlarm.getName() : firedAlarm.getDsc(),
				firedAlarm.getAcknowledger() == null ? "" : firedAlarm.getAcknowledger()
		);
	}

	void stopSendThread() {
		if (!sendThread.isInterrupted()) {
			sendThread.interrupt();
		}
	}

}
