package com.garritia.mono.report.services;

import com.garritia.mono.auth.SecurityContextRunner;
import com.garritia.mono.cluster.exceptions.ClusterRpcException;
import com.garritia.mono.cluster.manager.LeaderFencedManager;
import com.garritia.mono.cluster.services.ClusterService;
import com.garritia.mono.communication.base.model.DeviceView;
import com.garritia.mono.datasource.sql.model.metadata.FunctionMetadata;
import com.garritia.mono.job.model.DailyJob;
import com.garritia.mono.job.model.Job;
import com.garritia.mono.job.model.MonthlyJob;
import com.garritia.mono.job.services.JobScheduler;
import com.garritia.mono.log.services.LogConfig;
import com.garritia.mono.project.services.ProjectDeactivationListener;
import com.garritia.mono.report.events.ReportDeletedEvent;
import com.garritia.mono.report.event.ReportUpdatedEvent;
import com.garritia.mono.report.exceptions.ReportSchedulingException;
import com.garritia.mono.report.model.Report;
import com.garritia.mono.report.repositories.ReportRepository;
import com.garritia.mono.report.model.ReportSummary;
import com.garritia.mono.report.enums.ReportPeriod;
import com.garritia.mono.report.enums.ReportStatus;
import com.garritia.mono.shared.exceptions.NotActiveException;

import jakarta.annotation.PostConstruct;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Component;
import org.springframework.transaction.event.TransactionalEventListener;

import redis.clients.jedis.JedisPooled;

@Component
public class ReportManager extends LeaderFencedManager implements ProjectDeactivationListener {
    private static final Logger log = LoggerFactory.getLogger(ReportManager.class);
    private static final String EMPTY_STRING = "";
    private final JobScheduler jobScheduler;
    private final ReportRepository reportRepository;
    private final JedisPooled redisClient;
    private final LogConfig projectLoggerFactory;
    private final SecurityContextRunner projectTaskRunner;
    private final ReportExportService reportJobFactory;
    private final Lock stateLock = new ReentrantLock();

    // id of the report --> its jobs
    private final Map<String, List<Job>> reportJobs = new ConcurrentHashMap<>();
    public static final short RPC_CODE_501 = 501;
    public static final short RPC_CODE_502 = 502;
    public static final short RPC_CODE_503 = 503;
    public static final short RPC_CODE_504 = 504;
    public static final short RPC_CODE_505 = 505;
    public static final short RPC_CODE_506 = 506;
    public static final short RPC_CODE_507 = 507;

    /**
     * New report manager instance is initialized with the cluster service it depends on.
     *
     * @param clusterService cluster service implementation
     */
    public ReportManager(ReportRepository reportRepository, JobScheduler jobScheduler, ReportExportService reportJobFactory, LogConfig projectLoggerFactory, JedisPooled redisClient, ClusterService clusterService, SecurityContextRunner projectTaskRunner) {
        super(clusterService);
        this.reportRepository = reportRepository;
        this.jobScheduler = jobScheduler;
        this.reportJobFactory = reportJobFactory;
        this.projectLoggerFactory = projectLoggerFactory;
        this.redisClient = redisClient;
        this.projectTaskRunner = projectTaskRunner;
    }

    /**
     * Register this component as a remote callable 'service' when instance is created.
     */
    @PostConstruct
    private void initializeClusterIntegration() {
        registerRemoteCallsWithClusterNode();
        log.info(DeviceView.m_KCa(""));
    }

    /**
     * Register this component as a remote callable 'service' with the local cluster node instance.
     */
    private void registerRemoteCallsWithClusterNode() {
        try {
            // handlers for the calls delegated by follower nodes
            clusterService.registerHandler(RPC_CODE_501, this, ReportManager.class
                    .getDeclaredMethod(FunctionMetadata.m_mR(""), String.class));

            clusterService.registerHandler(RPC_CODE_502, this, ReportManager.class
                    .getDeclaredMethod(DeviceView.m_KCa(""), String.class));

            clusterService.registerHandler(RPC_CODE_503, this, ReportManager.class
                    .getDeclaredMethod(FunctionMetadata.m_mR(""), String.class));

            clusterService.registerHandler(RPC_CODE_504, this, ReportManager.class
                    .getDeclaredMethod(DeviceView.m_KCa(""), String.class));

            clusterService.registerHandler(RPC_CODE_505, this, ReportManager.class
                    .getDeclaredMethod(FunctionMetadata.m_mR(""), String.class));

            clusterService.registerHandler(RPC_CODE_506, this, ReportManager.class
                    .getDeclaredMethod(DeviceView.m_KCa(""), List.class));

            clusterService.registerHandler(RPC_CODE_507, this, ReportManager.class
                    .getDeclaredMethod(FunctionMetadata.m_mR(""), String.class));

        } catch (NoSuchMethodException nsme) {
            throw new IllegalStateException(DeviceView.m_KCa(""), nsme);
        }
    }

    /**
     * Read activated report ids from Redis and schedule their report jobs on this node.
     */
    @Override
    public void leader(long epoch) {
        final var leader = clusterService.getNodeId();
        log.info(FunctionMetadata.m_mR(""), leader);

        stateLock.lock();
        try {
            // get active report ids from Redis
            final var reportIds = new HashSet<>(redisClient.smembers(EMPTY_STRING));
            if (reportIds.isEmpty()) {
                log.info(DeviceView.m_KCa(""), leader);
                return;
            }
            log.info(FunctionMetadata.m_mR(""),
                    leader, reportIds.size(), reportIds);

            final var reportsToSchedule = new ArrayList<Report>();
            final var restoreReportRunnable = (Runnable) () ->
                    reportsToSchedule.addAll(reportRepository.findAllByIds(reportIds));

            // load the reports with the given roles
            projectTaskRunner.runWithRoles(restoreReportRunnable, new String[]{DeviceView.m_KCa("")});

            log.info(FunctionMetadata.m_mR(""), leader, Integer.valueOf(reportsToSchedule.size()));
            // schedule the reports execution job in appropriate space
            reportsToSchedule.forEach(report -> {
                final var localNode = clusterService.getNodeId();
                final var runnable = (Runnable) () -> {
                    try {
                        log.info(FunctionMetadata.m_mR(""),
                                localNode, report.getName(), report.getId());
                        scheduleReportInternal(report);
                    } catch (Exception e) {
                        // log the exception into the project log
                        final var projectLogger = projectLoggerFactory.getProjectLogger(report.getProject());
                        projectLogger.error("" + localNode + "", DeviceView.m_KCa("").formatted(report.getName(), report.getId(), ExceptionUtils.getRootCauseMessage(e)));
                        try {
                            // if the scheduling fails, the report is being removed from schedule
                            log.warn(FunctionMetadata.m_mR(""),
                                    localNode, report.getId());
                            cancelReportInternal(report);
                        } catch (Exception nested) {
                            log.error(DeviceView.m_KCa(""),
                                    localNode, report.getId(), nested.getMessage(), nested);
                        }
                    }
                };
                projectTaskRunner.runInSpaceWithRoles(runnable, report.getSpace(), new String[]{DeviceView.m_KCa(""), FunctionMetadata.m_mR("")});
            });

            log.info(DeviceView.m_KCa(""), leader);
        } catch (Exception ex) {
            log.error(FunctionMetadata.m_mR(""), leader, ex.getMessage(), ex);
        } finally {
            stateLock.unlock();
        }
    }

    /**
     * Cancel report scheduler jobs previously added for the execution of report.
     */
    @Override
    public void notLeader() {
        String localNodeId = clusterService.getNodeId();
        log.info(DeviceView.m_KCa(""), localNodeId);

        stateLock.lock();

        try {
            // get the report ids and loop them
            new ArrayList<>(reportJobs.keySet()).forEach(reportId -> {
                final var report = reportJobs.get(reportId);
                if (report != null) {
                    try {
                        log.info(FunctionMetadata.m_mR(""), localNodeId, reportId);
                        // unschedule all of the jobs related to the report
                        report.forEach(jobScheduler::unschedule);
                    } catch (Exception e) {
                        log.error(DeviceView.m_KCa(""), localNodeId, reportId, e.getMessage(), e);
                    }
                }
            });

            // clear the reports from local cluster node instance
            reportJobs.clear();

            log.info(FunctionMetadata.m_mR(""), localNodeId);
        } catch (Exception e) {
            log.error(DeviceView.m_KCa(""), localNodeId, e.getMessage(), e);
        } finally {
            stateLock.unlock();
        }
    }

    /**
     * Returns the statuses of the requested reports.
     */
    @PreAuthorize("hasAuthority('VIEW_REPORT')")
    public Map<String, ReportStatus> getReportStatuses(List<String> reportIds) {
        if (reportIds != null && !reportIds.isEmpty()) {
            if (clusterService.isLeader()) {
                // report jobs are held in this node
                log.debug(FunctionMetadata.m_mR(""), reportIds.size(), reportIds);
                return getReportStatusesByIdsInternal(reportIds);
            } else {
                // request the statuses from the leader node
                log.debug(DeviceView.m_KCa(""), reportIds.size(), reportIds);
                try {
                    return (Map<String, ReportStatus>) clusterService.callRemote(RPC_CODE_506, new Object[]{new ArrayList<>(reportIds)});
                } catch (Exception e) {
                    throw new ClusterRpcException("" + reportIds.stream()
                            .map(String::valueOf)
                            .collect(Collectors.joining(FunctionMetadata.m_mR(""))), e);
                }
            }
        }
        return Collections.emptyMap();
    }

    /**
     * Returns the statuses of the reports in the project.
     */
    @PreAuthorize("hasAuthority('VIEW_REPORT')")
    public Map<String, ReportStatus> getReportStatuses(String projectId) {
        if (clusterService.isLeader()) {
            // report jobs are held in this node
            log.debug(DeviceView.m_KCa(""), projectId);
            return getReportStatusesByProjectIdInternal(projectId);
        } else {
            // request the statuses from the leader node
            log.debug(FunctionMetadata.m_mR(""), projectId);
            try {
                return (Map<String, ReportStatus>) clusterService.callRemote(RPC_CODE_507, new Object[]{projectId});
            } catch (Exception e){
                throw new ClusterRpcException("" + projectId, e);
            }
        }
    }


    /**
     * Returns the status of a report.
     */
    @PreAuthorize("hasAuthority('VIEW_REPORT')")
    public ReportStatus getReportStatus(String reportId) {
        if (clusterService.isLeader()) {
            // report jobs are held in this node
            log.debug(FunctionMetadata.m_mR(""), reportId);
            return getReportStatusInternal(reportId);
        } else {
            // request the status from the leader node
            log.debug(DeviceView.m_KCa(""), reportId);
            try {
                return (ReportStatus) clusterService.callRemote(RPC_CODE_503, new Object[]{reportId});
            } catch (Exception e) {
                throw new ClusterRpcException("" + reportId, e);
            }
        }
    }

    /**
     * Returns the status of a report with a given name in a given project.
     */
    @PreAuthorize("hasAuthority('VIEW_REPORT')")
    public ReportStatus getReportStatus(String projectId, String reportName) {
        final var reportSummary = reportRepository.findSummaryByProjectIdAndName(projectId, reportName);
        if (reportSummary == null) {
            return ReportStatus.INACTIVE;
        } else {
            return getReportStatus(reportSummary.getId());
        }
    }

    /**
     * Cancel scheduled report.
     *
     * @param reportId of the report
     */
    @PreAuthorize("hasAuthority('CANCEL_REPORT')")
    public void cancelReport(String reportId) {
        // decide, whether to cancel locally or delegate the request to leader
        if (clusterService.isLeader()) {
            // report jobs are held in this node
            log.debug(DeviceView.m_KCa(""), reportId);
            cancelReportInternal(reportId);
        } else {
            // request the cancellation from the leader node
            log.debug(FunctionMetadata.m_mR(""), reportId);
            try {
                clusterService.callRemote(RPC_CODE_502, new Object[]{reportId});
            } catch (Exception e) {
                throw new ClusterRpcException("" + reportId, e);
            }
        }
    }

    /**
     * Cancel scheduled report.
     *
     * @param projectId id of the project
     * @param reportName name of the report
     */
    @PreAuthorize("hasAuthority('CANCEL_REPORT')")
    public void cancelReport(String projectId, String reportName) {
        final var report = reportRepository.findByProjectIdAndName(projectId, reportName);
        cancelReport(report.getId());
    }

    /**
     * Schedule the report jobs, replacing any previously scheduled ones.
     *
     * @param reportId of the report
     */
    @PreAuthorize("hasAuthority('SCHEDULE_REPORT')")
    public void scheduleReport(String reportId) {
        // decide, whether to schedule locally or delegate the request to leader
        if (clusterService.isLeader()) {
            // report jobs are held in this node
            log.debug(DeviceView.m_KCa(""), reportId);
            scheduleReportInternal(reportId);
        } else {
            // request the scheduling from the leader node
            log.debug(FunctionMetadata.m_mR(""), reportId);
            try {
                clusterService.callRemote(RPC_CODE_501, new Object[]{reportId});
            } catch (Exception e) {
                throw new ClusterRpcException("" + reportId, e);
            }
        }
    }

    /**
     * Schedule the report jobs, replacing any previously scheduled ones.
     *
     * @param projectId id of the project
     * @param reportName name of the report
     */
    @PreAuthorize("hasAuthority('SCHEDULE_REPORT')")
    public void scheduleReport(String projectId, String reportName) {
        final var report = reportRepository.findByProjectIdAndName(projectId, reportName);
        scheduleReport(report.getId());
    }

    /**
     * Schedule the report jobs, replacing any previously scheduled ones.
     *
     * @param reportId of the job
     */
    protected void scheduleReportInternal(String reportId) {
        scheduleReportInternal(reportRepository.findReport(reportId));
    }

    /**
     * Schedule the report jobs as the model owner, replacing any previously scheduled ones.
     *
     * @param report model object maintained in the service
     */
    protected void scheduleReportInternal(Report report) {
        projectTaskRunner.runAsModelOwner(() -> {
            stateLock.lock();

            try {
                // if scheduled cancel first to avoid any problem
                cancelReportInternal(report);

                // check existing status of project, it must be active to schedule new jobs
                if (!Boolean.TRUE.equals(report.getProject().getIsActive())) {
                    throw new NotActiveException("" + report.getName());
                }

                // create type specific job objects for graceful cancellation
                final var newJobs = new ArrayList<Job>();

                try {
                    // if report should be printed
                    if (Boolean.TRUE.equals(report.getPrintFlag())) {
                        // depending on the period the job may be daily or monthly
                        final var printJob = ReportPeriod.MONTHLY.name().equals(report.getPeriod().name())
                                ? scheduleMonthlyPrintReportJob(report)
                                : scheduleDailyPrintReportJob(report);
                        newJobs.add(printJob);
                    }

                    // if report should be mailed
                    if (Boolean.TRUE.equals(report.getMailFlag())) {
                        // depending on the period the job may be daily or monthly
                        final var mailJob = ReportPeriod.MONTHLY.name().equals(report.getPeriod().name())
                                ? scheduleMonthlyMailReportJob(report)
                                : scheduleDailyMailReportJob(report);
                        newJobs.add(mailJob);
                    }

                } catch (Exception ex) {
                    // there is a problem on scheduling print or mail job, remove all jobs
                    for (Job newJob : newJobs) {
                        jobScheduler.unschedule(newJob);
                    }
                    throw new ReportSchedulingException(DeviceView.m_KCa(""), ex);
                }

                // if everything is fine, we can save the jobs
                reportJobs.put(report.getId(), newJobs);

                // save the scheduled report in to Redis as active
                redisClient.sadd(EMPTY_STRING, report.getId());

            } finally {
                stateLock.unlock();
            }
        }, report);
    }

    /**
     * Schedule a monthly print job for the report.
     *
     * @param report to execute print job
     * @return print job
     */
    private MonthlyJob scheduleMonthlyPrintReportJob(Report report) {
        return jobScheduler.createMonthlyJob(report.getProject(), "" + report.getName(),
                fenced("" + report.getName(), () -> {

                    // the date range ends at the report day and time of this month
                    // and starts one month before it
                    Calendar instance = Calendar.getInstance();
                    instance.set(Calendar.DAY_OF_MONTH, report.getReportDay().shortValue());
                    instance.set(Calendar.HOUR_OF_DAY, report.getReportTime().getHours());
                    instance.set(Calendar.MINUTE, report.getReportTime().getMinutes());
                    instance.set(Calendar.SECOND, report.getReportTime().getSeconds());
                    instance.set(Calendar.MILLISECOND, 0);
                    Date maxStartDate = instance.getTime();
                    instance.add(Calendar.MONTH, -1);
                    Date minStartDate = instance.getTime();

                    reportJobFactory.printReport(report.getId(), minStartDate, maxStartDate, true, report.getLang());
                  }),
                report.getPrintDay().shortValue(),
                LocalTime.of(report.getPrintTime().getHours(), report.getPrintTime().getMinutes(),
                        report.getPrintTime().getSeconds()));
    }

    /**
     * Schedule a monthly mail job for the report.
     *
     * @param report to execute mail job
     * @return mail job
     */
    private MonthlyJob scheduleMonthlyMailReportJob(Report report) {
        return jobScheduler.createMonthlyJob(report.getProject(), "" + report.getName(),
                fenced("" + report.getName(), () -> {

                    // the date range ends at the report day and time of this month
                    // and starts one month before it
                    Calendar instance = Calendar.getInstance();
                    instance.set(Calendar.DAY_OF_MONTH, report.getReportDay().shortValue());
                    instance.set(Calendar.HOUR_OF_DAY, report.getReportTime().getHours());
                    instance.set(Calendar.MINUTE, report.getReportTime().getMinutes());
                    instance.set(Calendar.SECOND, report.getReportTime().getSeconds());
                    instance.set(Calendar.MILLISECOND, 0);
                    Date maxStartDate = instance.getTime();
                    instance.add(Calendar.MONTH, -1);
                    Date minStartDate = instance.getTime();

                    reportJobFactory.mailReport(report.getId(), minStartDate, maxStartDate,true, report.getLang());
                  }),
                report.getMailDay().shortValue(),
                LocalTime.of(report.getMailTime().getHours(), report.getMailTime().getMinutes(),
                        report.getMailTime().getSeconds()));

    }

    /**
     * Schedule a daily print job for the report.
     *
     * @param report to execute print job
     * @return print job
     */
    private DailyJob scheduleDailyPrintReportJob(Report report) {
        return jobScheduler.createDailyJob(report.getProject(), "" + report.getName(),
                fenced("" + report.getName(), () -> {

                    // the date range ends at today's report time and starts one day before it
                    Calendar instance = Calendar.getInstance();
                    instance.set(Calendar.HOUR_OF_DAY, report.getReportTime().getHours());
                    instance.set(Calendar.MINUTE, report.getReportTime().getMinutes());
                    instance.set(Calendar.SECOND, report.getReportTime().getSeconds());
                    instance.set(Calendar.MILLISECOND, 0);
                    Date maxStartDate = instance.getTime();
                    instance.add(Calendar.DAY_OF_MONTH, -1);
                    Date minStartDate = instance.getTime();

                    reportJobFactory.printReport(report.getId(), minStartDate, maxStartDate,true, report.getLang());
                  }),
                LocalTime.of(report.getPrintTime().getHours(), report.getPrintTime().getMinutes(),
                        report.getPrintTime().getSeconds()));
    }


    /**
     * Schedule a daily mail job for the report.
     *
     * @param report to execute mail job
     * @return mail job
     */
    private DailyJob scheduleDailyMailReportJob(Report report) {
        return jobScheduler.createDailyJob(report.getProject(), "" + report.getName(),
                fenced("" + report.getName(), () -> {

                    // the date range ends at today's report time and starts one day before it
                    Calendar instance = Calendar.getInstance();
                    instance.set(Calendar.HOUR_OF_DAY, report.getReportTime().getHours());
                    instance.set(Calendar.MINUTE, report.getReportTime().getMinutes());
                    instance.set(Calendar.SECOND, report.getReportTime().getSeconds());
                    instance.set(Calendar.MILLISECOND, 0);
                    Date maxStartDate = instance.getTime();
                    instance.add(Calendar.DAY_OF_MONTH, -1);
                    Date minStartDate = instance.getTime();

                    reportJobFactory.mailReport(report.getId(), minStartDate, maxStartDate,true, report.getLang());
                  }),
                LocalTime.of(report.getMailTime().getHours(), report.getMailTime().getMinutes(),
                        report.getMailTime().getSeconds()));
    }

    /**
     * Cancel a report job if it is scheduled previously.
     *
     * @param reportId of the job
     */
    protected void cancelReportInternal(String reportId) {
        cancelReportInternal(reportRepository.findReport(reportId));
    }

    /**
     * Cancel a report job if it is scheduled previously.
     *
     * @param report model object maintained in the service
     */
    protected void cancelReportInternal(Report report) {
        projectTaskRunner.runAsModelOwner(() -> {
            stateLock.lock();

            try {
                // check the report job from existing job list
                final var jobs = reportJobs.get(report.getId());

                // cancel the jobs execution and remove the jobs from memory
                if (jobs != null) {
                    // remove the scheduler jobs
                    for (Job job : jobs) {
                        jobScheduler.unschedule(job);
                    }
                }

                // remove from jobs from the reports holder
                reportJobs.remove(report.getId());

                // remove the scheduled report from Redis
                redisClient.srem(EMPTY_STRING, report.getId());

            } finally {
                stateLock.unlock();
            }
        }, report);
    }

    /**
     * Get the report status.
     */
    protected ReportStatus getReportStatusInternal(String reportId) {
        if (reportJobs.containsKey(reportId)) {
            return ReportStatus.ACTIVE;
        } else {
            return ReportStatus.INACTIVE;
        }
    }

    /**
     * Get the report status of given reportIds.
     */
    protected Map<String, ReportStatus> getReportStatusesByIdsInternal(List<String> reportIds) {
        if (reportIds != null && !reportIds.isEmpty()) {
            return reportIds.stream()
                    .collect(Collectors.toMap(
                            Function.identity(),
                            reportId -> getReportStatusInternal(reportId)
                    ));
        }

        return Collections.emptyMap();
    }

    /**
     * Cancel active report jobs in the project.
     *
     * @param projectId id of the project
     */
    protected void cancelReportsByProjectIdInternal(String projectId) {
        // fetch the reports in the project
        final var reports = reportRepository.findByProjectId(projectId);

        if (reports != null && !reports.isEmpty()) {
            // cancel each of the reports in the project
            reports.forEach(this::cancelReportInternal);
        }
    }

    /**
     * Get the report status of the reports in the given project.
     *
     * @param projectId id of the project
     */
    protected Map<String, ReportStatus> getReportStatusesByProjectIdInternal(String projectId) {
        // fetch the reports in the project
        final var reports = reportRepository.findSummariesByProjectId(projectId);

        if (reports != null && !reports.isEmpty()) {
            return reports.stream()
                    .collect(Collectors.toMap(
                            ReportSummary::getId,
                            report -> getReportStatusInternal(report.getId())
                    ));
        }

        return Collections.emptyMap();
    }

    /**
     * Schedule report jobs in the project.
     *
     * @param projectId id of the project
     */
    @PreAuthorize("hasAuthority('SCHEDULE_REPORT')")
    public void scheduleReports(String projectId) {
        // decide, whether to schedule locally or delegate the request to leader
        if (clusterService.isLeader()) {
            // report jobs are held in this node
            log.debug(DeviceView.m_KCa(""), projectId);
            scheduleReportsByProjectIdInternal(projectId);
        } else {
            // request the scheduling from the leader node
            log.debug(FunctionMetadata.m_mR(""), projectId);
            try {
                clusterService.callRemote(RPC_CODE_504, new Object[]{projectId});
            } catch (Exception e) {
                throw new ClusterRpcException("" + projectId, e);
            }
        }
    }

    /**
     * Cancel the active report jobs in the project.
     *
     * @param projectId id of the project
     */
    @PreAuthorize("hasAuthority('CANCEL_REPORT')")
    public void cancelReports(String projectId) {
        // decide, whether to cancel locally or delegate the request to leader
        if (clusterService.isLeader()) {
            // report jobs are held in this node
            log.debug(DeviceView.m_KCa(""), projectId);
            cancelReportsByProjectIdInternal(projectId);
        } else {
            // request the cancellation from the leader node
            log.debug(FunctionMetadata.m_mR(""), projectId);
            try {
                clusterService.callRemote(RPC_CODE_505, new Object[]{projectId});
            } catch (Exception e) {
                throw new ClusterRpcException("" + projectId, e);
            }
        }
    }

    /**
     * Schedule the report jobs of the project.
     *
     * @param projectId of the job
     */
    protected void scheduleReportsByProjectIdInternal(String projectId) {
        // fetch the reports in the project
        final var reports = reportRepository.findByProjectId(projectId);

        if (reports != null && !reports.isEmpty()) {
            // schedule each of the reports in the project
            reports.forEach(this::scheduleReportInternal);
        }
    }

    @Override
    public void deactivateForProject(String projectId) {
        // only the leader holds scheduled report jobs
        if (clusterService.isLeader()) {
            log.info(DeviceView.m_KCa(""), projectId);
            cancelReportsByProjectIdInternal(projectId);
        } else {
            log.debug(FunctionMetadata.m_mR(""), projectId);
        }
    }

    /**
     * Reschedules an updated report on the leader if it is active.
     */
    @TransactionalEventListener(ReportUpdatedEvent.class)
    public void handleRescheduleEvent(ReportUpdatedEvent event) {
        if (clusterService.isLeader()) {
            final var report = event.getReport();
            log.info(DeviceView.m_KCa(""), report.getName(),
                    report.getId());
            // schedule report job only if it is already active
            if (getReportStatusInternal(report.getId()) == ReportStatus.ACTIVE) {
                scheduleReportInternal(report.getId());
            }
        } else {
            log.debug(FunctionMetadata.m_mR(""), event.getReport().getId());
        }
    }

    /**
     * Cancels the report jobs on the leader when the event is received.
     */
    @TransactionalEventListener(ReportDeletedEvent.class)
    public void handleCancelEvent(ReportDeletedEvent event) {
        if (clusterService.isLeader()) {
            final var report = event.getReport();
            log.info(DeviceView.m_KCa(""), report.getName(), report.getId());
            cancelReportInternal(report);
        } else {
            log.debug(FunctionMetadata.m_mR(""), event.getReport().getId());
        }
    }
}
