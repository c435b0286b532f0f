/*
 * Lets scripts write to and page through a project's log. The two writeLog methods map a logType
 * string to error, warn or info on the logger that LogConfig returns for a project, found by name
 * or by the bound projectId. The three getLogsByPage methods each fill a LogEntryFilter, ask
 * LogService for one page and convert each entry with LogEntryDto::from into a new list.
 */
package com.garritia.mono.script.api;

import com.garritia.mono.cluster.model.LeadershipStatus;
import com.garritia.mono.log.services.LogService;
import com.garritia.mono.log.services.LogConfig;
import com.garritia.mono.log.model.LogEntryDto;
import com.garritia.mono.log.model.LogEntryFilter;
import com.garritia.mono.log.util.LogSeverityResolver;
import com.garritia.mono.project.model.Project;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.shared.util.ErrorMessages;

import java.util.Collection;
import java.util.Date;
import java.util.stream.Collectors;

import org.springframework.data.domain.PageRequest;

public class LogApiImpl implements LogApi {
    private final LogService logService;

    private final ProjectService projectService;

    /**
     * Holds the LogConfig bean, whose getProjectLogger supplies the logger for each write.
     */
    private final LogConfig loggerFactory;

    /**
     * Bound at construction. Only the overloads without projectName use it; the others look the
     * project up by name instead.
     */
    private final String projectId;

    /**
     * Constructor for LogApiImpl
     * @param projectService to be auto-injected by IoC
     * @param logService to be auto-injected by IoC
     * @param loggerFactory to be auto-injected by IoC
     * @param projectId to record activity
     */
    public LogApiImpl(ProjectService projectService, LogService logService, LogConfig loggerFactory, String projectId) {
        this.projectService = projectService;
        this.logService = logService;
        this.loggerFactory = loggerFactory;
        this.projectId = projectId;
    }

    /**
     * @see LogApi#writeLog(String, String, String, String)
     */
    @Override
    public void writeLog(String projectName,String logType, String activity, String message) {
        Project project = this.projectService.findByName(projectName);
        // logType is compared exactly, first against LeadershipStatus.unscramble and then against
        // ErrorMessages.getMessage. A match picks error or warn, and any other value is logged as
        // info. A null logType throws NullPointerException from equals.
        if (logType.equals(LeadershipStatus.unscramble(""))) {
            this.loggerFactory.getProjectLogger(project).error(activity, message);
        } else if (logType.equals(ErrorMessages.getMessage(""))) {
            this.loggerFactory.getProjectLogger(project).warn(activity, message);
        } else {
            this.loggerFactory.getProjectLogger(project).info(activity, message);
        }
    }

    /**
     * @see LogApi#writeLog(String, String, String)
     */
    @Override
    public void writeLog(String logType, String activity, String message) {
        // Same severity mapping as the overload above, but the project is read by the bound
        // projectId, so scripts log to their own project without naming it.
        Project project = this.projectService.findById(this.projectId);
        if (logType.equals(LeadershipStatus.unscramble(""))) {
            this.loggerFactory.getProjectLogger(project).error(activity, message);
        } else if (logType.equals(ErrorMessages.getMessage(""))) {
            this.loggerFactory.getProjectLogger(project).warn(activity, message);
        } else {
            this.loggerFactory.getProjectLogger(project).info(activity, message);
        }
    }


    /**
     * @see LogApi#getLogsByPage(Date, Date, Integer, Integer)
     */
    @Override
    public Collection<LogEntryDto> getLogsByPage(Date startDate, Date endDate, Integer page, Integer pageSize) {
        LogEntryFilter logEntryFilter = new LogEntryFilter();
        // Only project and date range are set, so entries of every activity and severity within
        // that range are returned.
        logEntryFilter.setProjectId(this.projectId);
        logEntryFilter.setStartDate(startDate);
        logEntryFilter.setEndDate(endDate);
        // PageRequest.of takes a zero-based page and a size of at least one, and throws
        // IllegalArgumentException otherwise; a null page or pageSize fails when unboxed. For
        // example, page 2 with size 50 asks for the third block of 50 matching entries, positions
        // 100 to 149.
        return logService.findLogEntries(logEntryFilter, PageRequest.of(page, pageSize)).stream()
                .map(LogEntryDto::from).collect(Collectors.toList());
    }

    /**
     * @see LogApi#getLogsByPage(String, String, String, Date, Date,Integer, Integer)
     */
    @Override
    public Collection<LogEntryDto> getLogsByPage(String projectName,String activity, String logType, Date startDate, Date endDate, Integer page, Integer pageSize) {
        Project project = this.projectService.findByName(projectName);
        LogEntryFilter logEntryFilter = new LogEntryFilter();
        // The filter uses the id of the project found by projectName, not the bound projectId.
        logEntryFilter.setProjectId(project.getId());
        logEntryFilter.setActivity(activity);
        // Unlike the exact string comparisons in writeLog, severity here comes from
        // LogSeverityResolver.resolve.
        logEntryFilter.setLogSeverity(LogSeverityResolver.resolve(logType));
        logEntryFilter.setStartDate(startDate);
        logEntryFilter.setEndDate(endDate);
        return logService.findLogEntries(logEntryFilter, PageRequest.of(page, pageSize)).stream()
                .map(LogEntryDto::from).collect(Collectors.toList());
    }

    /**
     * @see LogApi#getLogsByPage(String, String, Date, Date,Integer, Integer)
     */
    @Override
    public Collection<LogEntryDto> getLogsByPage(String activity, String logType, Date startDate, Date endDate, Integer page, Integer pageSize) {
        LogEntryFilter logEntryFilter = new LogEntryFilter();
        logEntryFilter.setProjectId(this.projectId);
        logEntryFilter.setActivity(activity);
        logEntryFilter.setLogSeverity(LogSeverityResolver.resolve(logType));
        logEntryFilter.setStartDate(startDate);
        logEntryFilter.setEndDate(endDate);
        return logService.findLogEntries(logEntryFilter, PageRequest.of(page, pageSize)).stream()
                .map(LogEntryDto::from).collect(Collectors.toList());
    }

}
