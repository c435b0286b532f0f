/*
 * Holds the current license in memory, decides whether the application may keep running, and
 * checks user and IO limits against it. The scheduled check and the activation and deactivation
 * operations all go through refreshLicense. It asks the providers in order for a valid license,
 * falls back to a one-hour trial, and then cancels, schedules or immediately performs an
 * application shutdown. currentLicense and expiryTask are guarded by a ReentrantReadWriteLock:
 * limit checks take the read lock, and every method that changes the license holds the write lock,
 * which refreshLicense re-enters.
 */
package com.garritia.mono.license.service;

import com.garritia.mono.AppVersion;
import com.garritia.mono.cluster.model.LeadershipStatus;
import com.garritia.mono.communication.base.model.VariableFilter;
import com.garritia.mono.communication.base.services.VariableService;
import com.garritia.mono.license.exceptions.LicenseException;
import com.garritia.mono.license.model.LicenseActivationRequest;
import com.garritia.mono.license.model.LicenseInfo;
import com.garritia.mono.license.enums.LicenseType;
import com.garritia.mono.notification.sse.ActivityQuery;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.boot.SpringApplication;
import org.springframework.context.ApplicationContext;
import org.springframework.scheduling.TaskScheduler;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor
public class LicenseService {

	private static final String USER_LIMIT_EXCEEDED_MESSAGE = "User Limit Exceeded";
	private static final String IO_LIMIT_EXCEEDED_MESSAGE = "IO Limit Exceeded";
	/**
	 * Interval between scheduled checks in minutes, turned into 60 * 1000 * 60 = 3,600,000 ms
	 * below.
	 */
	private static final int EXPIRY_MINUTES_DEFAULT = 60;
	private static final int EXIT_CODE = 42;
	private static final String ACTIVATE_FAILED_MESSAGE = "Cannot activate license";
	/**
	 * Lifetime of a fallback trial and delay before a scheduled shutdown, in minutes.
	 */
	private static final int EXPIRY_MINUTES = 60;

	private final ActivityQuery userCounter;
	private final VariableService ioUsageService;
	private final AppVersion versionInfo;
	private final ApplicationContext applicationContext;
	private final TaskScheduler taskScheduler;
	/**
	 * loadLicense tries the providers in this order, so a valid offline license wins over a key
	 * license.
	 */
	private final List<LicenseProvider> providers = Arrays.asList(
			new OfflineLicenseProvider(),
			new License4jLicenseProvider()
	);

	private LicenseInfo currentLicense;
	private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
	private final Lock readLock = lock.readLock();
	private final Lock writeLock = lock.writeLock();
	private ScheduledFuture<?> expiryTask;

	/**
	 * With initialDelay 0 the first check runs at startup, and each later check runs 60 minutes
	 * after the previous one finishes.
	 */
	@Scheduled(fixedDelay = EXPIRY_MINUTES_DEFAULT * 1000 * 60L, initialDelay = 0)
	void scheduledCheck() {
		refreshLicense();
	}

	@PreAuthorize("hasAuthority('VIEW_LICENSE')")
	public LicenseInfo getLicense() {
		// A read lock cannot be upgraded, so when nothing is loaded the read lock is released
		// first, the write lock is taken, and null is checked again in case another thread loaded
		// the license meanwhile.
		readLock.lock();
		try {
			if (currentLicense != null) {
				return withRuntimeInfo(currentLicense);
			}
		} finally {
			readLock.unlock();
		}

		writeLock.lock();
		try {
			if (currentLicense == null) {
				refreshLicense();
			}
			return withRuntimeInfo(currentLicense);
		} finally {
			writeLock.unlock();
		}
	}

	private LicenseInfo withRuntimeInfo(LicenseInfo base) {
		// Callers receive a new LicenseInfo with live version, IO count and active-user count, not
		// currentLicense itself.
		var info = new LicenseInfo(base);
		info.setAppVersion(versionInfo.getVersion());
		info.setCurrentIo((int) ioUsageService.currentIoCount());
		info.setCurrentUser(userCounter.countActiveSources());
		return info;
	}

	private void refreshLicense() {
		writeLock.lock();
		try {
			// A valid non-trial license cancels any pending shutdown, an expired trial shuts down
			// at once, and a running trial schedules one; loadLicense leaves currentLicense
			// non-null whenever it returns false.
			if (loadLicense()) {
				cancelExpiryTask();
			} else if (currentLicense.getType() == LicenseType.TRIAL &&
					currentLicense.getExpiryDate().before(new Date())) {
				log.warn(LeadershipStatus.unscramble(""));
				shutdownApplication();
			} else {
				scheduleExpiry();
			}
		} finally {
			writeLock.unlock();
		}
	}

	/**
	 * Loads the first valid license of the providers, falling back to a trial license.
	 *
	 * @return true if a valid non-trial license was found
	 */
	private boolean loadLicense() {
		// Once a trial has expired the providers are no longer consulted, so refreshLicense goes
		// straight to shutdown.
		if (currentLicense != null && currentLicense.getType() == LicenseType.TRIAL &&
				currentLicense.getExpiryDate().before(new Date())) {
			return false;
		}

		LicenseInfo validLicense = null;
		for (var provider : providers) {
			try {
				var license = provider.validate();
				// A license without an expiry date counts as non-expiring; a provider's validation
				// failure is only logged and the next provider is tried.
				if (license.getExpiryDate() == null || license.getExpiryDate().after(new Date())) {
					validLicense = license;
					break;
				}
			} catch (LicenseException e) {
				log.warn(VariableFilter.decodeMessage(""), provider.getProductName(), e.getMessage());
			}
		}

		if (validLicense == null) {
			// An existing trial is kept rather than replaced, so later checks do not push its
			// expiry back.
			if (currentLicense != null && currentLicense.getType() == LicenseType.TRIAL) {
				return false;
			}
			currentLicense = new LicenseInfo();
			currentLicense.setType(LicenseType.TRIAL);
			// Fallback trial allows 2 users and 100 IO operations and expires 60 minutes after
			// creation, as does its maintenance period.
			currentLicense.setUserLimit(2);
			currentLicense.setIoLimit(100);
			currentLicense.setIssueDate(new Date());
			Instant expiryDate = Instant.now().plus(EXPIRY_MINUTES, ChronoUnit.MINUTES);
			currentLicense.setExpiryDate(Date.from(expiryDate));
			currentLicense.setMaintenanceExpiryDate(Date.from(expiryDate));
			return false;
		} else {
			currentLicense = validLicense;
			return true;
		}
	}

	@PreAuthorize("hasAuthority('UPDATE_LICENSE')")
	public LicenseInfo activateLicense(LicenseActivationRequest request) {
		writeLock.lock();
		try {
			// The first supporting provider activates the request, and refreshLicense then
			// re-reads the license through all providers; if activate throws, nothing is
			// refreshed, and with no supporting provider the lock is released before the
			// LicenseException.
			for (var provider : providers) {
				if (provider.supports(request)) {
					provider.activate(request);
					refreshLicense();
					return withRuntimeInfo(currentLicense);
				}
			}
		} finally {
			writeLock.unlock();
		}
		throw new LicenseException(ACTIVATE_FAILED_MESSAGE);
	}

	@PreAuthorize("hasAuthority('UPDATE_LICENSE')")
	public LicenseInfo deactivateLicense() {
		writeLock.lock();
		try {
			if (currentLicense == null || currentLicense.getType() == LicenseType.TRIAL) {
				throw new LicenseException(LeadershipStatus.unscramble(""));
			}

			var provider = findProvider();
			try {
				provider.deactivate();
			} catch (Exception e) {
				// The license is refreshed on both failure and success so the in-memory state
				// matches what the providers now report.
				refreshLicense();
				throw new LicenseException("Failed to deactivate license: " + e.getMessage(), e);
			}

			refreshLicense();
			return withRuntimeInfo(currentLicense);
		} finally {
			writeLock.unlock();
		}
	}

	private LicenseProvider findProvider() {
		// KEY maps to the License4j provider and OFFLINE to the offline one; any other type,
		// including TRIAL, is rejected.
		if (currentLicense.getType() == LicenseType.KEY) {
			return providers.stream()
					.filter(p -> p instanceof License4jLicenseProvider)
					.findFirst()
					.orElseThrow(() -> new LicenseException(LeadershipStatus.unscramble("")));
		} else if (currentLicense.getType() == LicenseType.OFFLINE) {
			return providers.stream()
					.filter(p -> p instanceof OfflineLicenseProvider)
					.findFirst()
					.orElseThrow(() -> new LicenseException(VariableFilter.decodeMessage("")));
		}
		throw new LicenseException("Unsupported license type for deactivation: " + currentLicense.getType());
	}

	public void checkCanAddUser() {
		// With 0 extra users this only fails when the active count already exceeds the limit: for
		// limit 2 and 2 active users, 2 + 0 > 2 is false and the call returns.
		checkUserLimit(0);
	}

	public void checkCanAddIoOperation() {
		checkIoLimit(0);
	}

	public void checkUserLimit(int additionalUserCount) {
		readLock.lock();
		try {
			// For example, limit 2, 1 active user and 2 additional gives 3 > 2, which throws.
			if (userCounter.countActiveSources() + additionalUserCount > currentLicense.getUserLimit()) {
				throw new LicenseException(USER_LIMIT_EXCEEDED_MESSAGE);
			}
		} finally {
			readLock.unlock();
		}
	}

	public void checkIoLimit(int ioCount) {
		readLock.lock();
		try {
			if ((int) ioUsageService.currentIoCount() + ioCount > currentLicense.getIoLimit()) {
				throw new LicenseException(IO_LIMIT_EXCEEDED_MESSAGE);
			}
		} finally {
			readLock.unlock();
		}
	}

	private void scheduleExpiry() {
		// At most one shutdown task is kept here, so repeated checks do not restart the 60-minute
		// countdown.
		if (expiryTask == null || expiryTask.isDone()) {
			log.warn(LeadershipStatus.unscramble(""), EXPIRY_MINUTES);
			Instant expiryTime = Instant.now().plus(EXPIRY_MINUTES, ChronoUnit.MINUTES);
			expiryTask = taskScheduler.schedule(this::shutdownApplication, Date.from(expiryTime));
		}
	}

	private void cancelExpiryTask() {
		if (expiryTask != null) {
			log.info(VariableFilter.decodeMessage(""));
			// cancel(false) lets a shutdown that is already running continue rather than
			// interrupting it.
			expiryTask.cancel(false);
			expiryTask = null;
		}
	}

	private void shutdownApplication() {
		log.error(LeadershipStatus.unscramble(""));
		try {
			// SpringApplication.exit closes the context and returns EXIT_CODE from the supplied
			// generator for System.exit; if closing throws, the process exits directly with the
			// same code.
			System.exit(SpringApplication.exit(applicationContext, () -> EXIT_CODE));
		} catch (Exception e) {
			log.error(VariableFilter.decodeMessage(""), e);
			System.exit(EXIT_CODE);
		}
	}
}
