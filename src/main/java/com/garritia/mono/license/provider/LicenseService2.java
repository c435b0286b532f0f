/*
 * Holds the application's single current license and keeps it up to date. A single-thread
 * scheduler runs applyLicenseState at startup and then repeatedly; each run asks the USB provider,
 * then the key provider, for an unexpired license, and otherwise falls back to a short trial.
 * While no provider license is in force, a one-shot task is armed that shuts the application down
 * after a grace period, and a valid license found later cancels it. Limit checks, info reads,
 * activation and deactivation all share one read-write lock, so checks see a stable currentLicense
 * while refreshes replace it under the write lock.
 */
package com.garritia.mono.license.provider;

import com.garritia.mono.VersionProvider;
import com.garritia.mono.communication.base.services.VariableService;
import com.garritia.mono.config.ServerConnectorConfig;
import com.garritia.mono.license.type.LicenseType;
import com.garritia.mono.license.exceptions.LicenseException;
import com.garritia.mono.license.model.LicenseActivationRequest;
import com.garritia.mono.license.model.LicenseInfo;
import com.garritia.mono.notification.registry.NotificationRegistry;
import com.garritia.mono.system.monitor.SystemMessages;

import jakarta.annotation.PostConstruct;
import jakarta.annotation.PreDestroy;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.SpringApplication;
import org.springframework.context.ApplicationContext;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;

/**
 * Central orchestrator for license lifecycle. Delegates to {@link LicenseService}
 * implementations and manages expiry scheduling and limit enforcement.
 */
@Service
public class LicenseService2 {

    private static final Logger log = LoggerFactory.getLogger(LicenseService2.class);

    private static final String cannotActivateMessage = "Cannot activate license";
    private static final String userLimitMessage = "User Limit Exceeded";
    private static final String ioLimitMessage = "IO Limit Exceeded";
    /**
     * This value is both the delay between scheduled refreshes and the lifetime of a new trial, so
     * a trial issued in one run is normally past its expiry by the next run.
     */
    private static final int checkIntervalMinutes = 60;
    /**
     * Minutes from arming the grace-period task to the shutdown it triggers.
     */
    private static final int expiryWarningMinutes = 60;

    /**
     * Only countActiveSessions is used from this field; that count is the current-user figure for
     * limit checks and reported info.
     */
    private final NotificationRegistry userCounterService;
    /**
     * Only getIoCount is read from this field, cast to int both for the IO limit check and for the
     * reported usage.
     */
    private final VariableService ioCounterService;
    private final VersionProvider versionService;
    private final ApplicationContext applicationContext;
    /**
     * The order matters because refreshLicense takes the first provider that returns an unexpired
     * license, so a valid USB license wins over a valid key license.
     */
    private final List<LicenseService> providers;

    /**
     * This stays null until the first refresh. After that, refreshLicense never resets it to null,
     * so it holds either a provider license or a trial.
     */
    private LicenseInfo currentLicense;
    /**
     * Holds the pending grace-period shutdown, or null when none is armed; it is only touched
     * while the write lock is held.
     */
    private ScheduledFuture<?> expiryTask;

    private final ScheduledExecutorService scheduler =
            Executors.newSingleThreadScheduledExecutor();
    /**
     * The lock is reentrant, so applyLicenseState can take the write lock again when
     * getLicenseInfo, activateLicense or deactivateLicense already hold it.
     */
    private final ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
    private final Lock readLock = rwLock.readLock();
    private final Lock writeLock = rwLock.writeLock();
    private final Object lifecycleLock = new Object();

    public LicenseService2(NotificationRegistry userCounterService, VariableService ioCounterService,
                          VersionProvider versionService, ApplicationContext applicationContext) {
        this.userCounterService = userCounterService;
        this.ioCounterService = ioCounterService;
        this.versionService = versionService;
        this.applicationContext = applicationContext;
        this.providers = Arrays.asList(
                new UsbLicenseProvider(),
                new KeyLicenseService()
        );
    }

    /**
     * An initial delay of 0 runs the first check right after construction on the scheduler thread.
     * With a fixed delay, each later run starts 60 minutes after the previous one ends.
     */
    @PostConstruct
    private void startScheduler() {
        synchronized (lifecycleLock) {
            scheduler.scheduleWithFixedDelay(this::applyLicenseState,
                    0,
                    checkIntervalMinutes,
                    TimeUnit.MINUTES);
        }
    }

    /**
     * On shutdown the periodic refresh stops, but a delayed grace-period task would still be
     * waited for. After 10 seconds, shutdownNow cancels whatever remains.
     */
    @PreDestroy
    private void stopScheduler() {
        synchronized (lifecycleLock) {
            scheduler.shutdown();
            try {
                if (!scheduler.awaitTermination(10, TimeUnit.SECONDS)) {
                    scheduler.shutdownNow();
                }
            }
            catch (InterruptedException e) {
                scheduler.shutdownNow();
                // Restores the interrupt flag so the caller of the destroy callback still sees the
                // interruption.
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * cancel(false) does not interrupt an exit that is already running. Clearing the field lets
     * scheduleExpiry arm a fresh task later.
     */
    private void cancelExpiryTask() {
        if (expiryTask != null) {
            log.info(ServerConnectorConfig.decodeValue(""));
            expiryTask.cancel(false);
            expiryTask = null;
        }
    }

    /**
     * Re-checks the license state under the write lock.
     *
     * <p>If a valid provider license is found, the pending expiry task is cancelled.
     * If the trial license has expired, the application is shut down. Otherwise an
     * expiry grace period is started.
     */
    private void applyLicenseState() {
        // Holding the write lock over the whole check keeps refreshLicense, the trial test and the
        // task handling on one consistent currentLicense.
        writeLock.lock();
        try {
            if (refreshLicense()) {
                cancelExpiryTask();
            }
            else {
                // This branch is reached only when refreshLicense returned false, which always
                // leaves a non-null trial. Example: for a trial issued at minute 0, a run at
                // minute 61 exits at once, while a run at minute 30 arms the grace task.
                if (currentLicense.getType() == LicenseType.TRIAL &&
                        currentLicense.getExpiryDate().before(new Date())) {
                    log.warn(SystemMessages.getText(""));
                    exitApplication();
                }
                else {
                    scheduleExpiry();
                }
            }
        }
        finally {
            writeLock.unlock();
        }
    }

    /**
     * Scans all configured license providers and applies the first unexpired license.
     * If all providers fail and the current license is not a trial, a trial license is issued.
     *
     * @return {@code true} when a provider license was applied; {@code false} when running
     *         on a trial license
     */
    private boolean refreshLicense() {
        // An expired trial returns at once without asking the providers, so the caller then shuts
        // down.
        if (currentLicense != null
                && currentLicense.getType() == LicenseType.TRIAL
                && currentLicense.getExpiryDate().before(new Date())) {
            return false;
        }

        LicenseInfo best = null;
        for (LicenseService provider : providers) {
            try {
                LicenseInfo info = provider.getLicenseInfo();
                // A null expiry date counts as never expiring. An expired license is skipped and
                // the next provider is tried.
                if (info.getExpiryDate() == null || info.getExpiryDate().after(new Date())) {
                    best = info;
                    break;
                }
            }
            catch (LicenseException e) {
                // A provider that throws is logged with its type name and message, and the loop
                // moves on to the next provider.
                log.warn(ServerConnectorConfig.decodeValue(""), provider.getTypeName(), e.getMessage());
            }
        }

        if (best == null) {
            // An unexpired trial is kept rather than reissued, so its expiry does not move forward
            // on each run.
            if (currentLicense == null || currentLicense.getType() != LicenseType.TRIAL) {
                currentLicense = new LicenseInfo();
                currentLicense.setType(LicenseType.TRIAL);
                // 1 ^ 3 is bitwise XOR and evaluates to 2, so the trial allows two active sessions
                // and 100 IO.
                currentLicense.setUserLimit(1 ^ 3);
                currentLicense.setIoLimit(100);
                currentLicense.setIssueDate(new Date());
                // The trial expires 60 minutes after issue, and its maintenance expiry is set to
                // the same instant.
                Instant expiry = Instant.now().plus(1 * checkIntervalMinutes, ChronoUnit.MINUTES);
                currentLicense.setExpiryDate(Date.from(expiry));
                currentLicense.setMaintenanceExpiryDate(Date.from(expiry));
            }
            // 3 ^ 3 is 0, so this returns false, meaning no provider license applies.
            return (3 ^ 3) != 0;
        }

        currentLicense = best;
        // -(-1) is 1, so this returns true for an applied provider license.
        return -(-1) != 0;
    }

    /**
     * Throws when active sessions plus incoming would exceed the limit; reaching the limit exactly
     * is allowed. With a limit of 2 and one active session, incoming 1 passes and incoming 2
     * throws. currentLicense must already be set.
     */
    public void checkUserLimit(int incoming) {
        readLock.lock();
        try {
            if (userCounterService.countActiveSessions() + incoming > currentLicense.getUserLimit()) {
                throw new LicenseException(userLimitMessage);
            }
        }
        finally {
            readLock.unlock();
        }
    }

    /**
     * With zero incoming, this fails only once active sessions are already over the limit.
     */
    public void checkUserAvailable() {
        checkUserLimit(0);
    }

    public void checkIoLimit(int incoming) {
        readLock.lock();
        try {
            // Uses the same rule as the user check. On a trial with an IO count of 100, incoming 0
            // passes and incoming 1 throws.
            if ((int) ioCounterService.getIoCount() + incoming > currentLicense.getIoLimit()) {
                throw new LicenseException(ioLimitMessage);
            }
        }
        finally {
            readLock.unlock();
        }
    }

    public void checkIoAvailable() {
        // 3 ^ 3 evaluates to 0, so this only checks that the IO count is not already over the
        // limit.
        checkIoLimit(3 ^ 3);
    }

    /**
     * Enriches a license info object with application version, current IO count, and active user count.
     *
     * @return a new enriched {@link LicenseInfo} containing the base license plus version,
     *         IO usage, and user count metadata
     */
    private LicenseInfo enrichLicenseInfo(LicenseInfo base) {
        // The setters act on the new object, not on base, so currentLicense does not receive these
        // usage fields.
        LicenseInfo info = new LicenseInfo(base);
        info.setAppVersion(versionService.getVersion());
        info.setCurrentIo((int) ioCounterService.getIoCount());
        info.setCurrentUser(userCounterService.countActiveSessions());
        return info;
    }

    /**
     * A read lock cannot be upgraded, so it is released before the write lock is taken.
     * currentLicense is then checked again, because another thread may have set it in between.
     */
    @PreAuthorize("hasAuthority('VIEW_LICENSE')")
    public LicenseInfo getLicenseInfo() {
        readLock.lock();
        try {
            if (currentLicense != null) {
                return enrichLicenseInfo(currentLicense);
            }
        }
        finally {
            readLock.unlock();
        }

        writeLock.lock();
        try {
            if (currentLicense == null) {
                // Runs the first refresh on the caller's thread if no scheduled run has set a
                // license yet, which leaves currentLicense non-null.
                applyLicenseState();
            }
            return enrichLicenseInfo(currentLicense);
        }
        finally {
            writeLock.unlock();
        }
    }

    @PreAuthorize("hasAuthority('UPDATE_LICENSE')")
    public LicenseInfo activateLicense(LicenseActivationRequest request) {
        // The first provider whose isKeyRequest accepts the request activates it. The following
        // refresh applies whichever provider license comes first in the list, which may not be the
        // one just activated.
        writeLock.lock();
        try {
            for (LicenseService provider : providers) {
                if (provider.isKeyRequest(request)) {
                    provider.activate(request);
                    applyLicenseState();
                    return enrichLicenseInfo(currentLicense);
                }
            }
            throw new LicenseException(cannotActivateMessage);
        }
        finally {
            writeLock.unlock();
        }
    }

    @PreAuthorize("hasAuthority('UPDATE_LICENSE')")
    public LicenseInfo deactivateLicense() {
        writeLock.lock();
        try {
            // Only provider licenses can be deactivated, so a missing or trial license is refused
            // before any provider is called.
            if (currentLicense == null || currentLicense.getType() == LicenseType.TRIAL) {
                throw new LicenseException(SystemMessages.getText(""));
            }
            LicenseService provider = findProviderForType();
            try {
                provider.deactivate();
            }
            catch (Exception e) {
                // The state is recomputed even on failure so currentLicense matches what the
                // providers now report.
                applyLicenseState();
                throw new LicenseException(
                        "Failed to deactivate license: " + e.getMessage(), e);
            }
            // The refresh either finds another provider license or issues a trial, and a trial
            // arms the grace-period shutdown.
            applyLicenseState();
            return enrichLicenseInfo(currentLicense);
        }
        finally {
            writeLock.unlock();
        }
    }

    /**
     * Maps the license type to the provider class that handles it. Each lookup throws if that
     * provider is absent, and any other type is rejected.
     */
    private LicenseService findProviderForType() {
        if (currentLicense.getType() == LicenseType.KEY) {
            return providers.stream()
                    .filter(KeyLicenseService.class::isInstance)
                    .findFirst()
                    .orElseThrow(() -> new LicenseException(SystemMessages.getText("")));
        }
        else if (currentLicense.getType() == LicenseType.USB) {
            return providers.stream()
                    .filter(UsbLicenseProvider.class::isInstance)
                    .findFirst()
                    .orElseThrow(() -> new LicenseException(ServerConnectorConfig.decodeValue("")));
        }
        throw new LicenseException("Unsupported license type for deactivation: "
                + currentLicense.getType());
    }

    /**
     * Starts an expiry grace period if one is not already running.
     */
    private void scheduleExpiry() {
        // A pending task is left alone so repeated runs do not push the shutdown back; only a
        // missing or finished task is replaced.
        if (expiryTask == null || expiryTask.isDone()) {
            log.warn(SystemMessages.getText(""),
                    expiryWarningMinutes);
            expiryTask = scheduler.schedule(this::exitApplication,
                    expiryWarningMinutes,
                    TimeUnit.MINUTES);
        }
    }

    private void exitApplication() {
        log.error(SystemMessages.getText(""));
        try {
            // SpringApplication.exit closes the context, running destroy callbacks, and returns
            // the code from the supplied generator, which System.exit then uses.
            System.exit(SpringApplication.exit(applicationContext, () -> 42));
        }
        catch (Exception e) {
            log.error(ServerConnectorConfig.decodeValue(""), e);
            // If the orderly close throws, the JVM is ended directly with the same code.
            System.exit(42);
        }
    }

}
