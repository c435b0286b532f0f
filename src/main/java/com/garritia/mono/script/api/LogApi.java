package com.garritia.mono.script.api;

import com.garritia.mono.log.model.LogEntryDto;

import java.util.Collection;
import java.util.Date;

public interface LogApi extends Api {
    /**
     * Adds a log entry with given projectName, type and content to the log table.
     *
     * @param logType log type
     * @param activity   activity name
     * @param message    the log message
     */
    void writeLog(String projectName,String logType, String activity, String message);

    /**
     * Adds a log entry with given type and content to the log table.
     *
     * @param logType log type
     * @param activity   activity name
     * @param message    the log message
     */
    void writeLog(String logType, String activity, String message);

    /**
     * Returns log entries
     * @param startDate starting date of log entries
     * @param endDate end date of log entries
     * @param page page number
     * @param size page size
     * @return log entries
     */
    Collection<LogEntryDto> getLogsByPage(Date startDate, Date endDate, Integer page, Integer size);

    /**
     * Returns log entries
     * @param activity activity name
     * @param logType log type
     * @param startDate starting date of log entries
     * @param endDate end date of log entries
     * @param page page number
     * @param size page size
     * @return log entries
     */
    Collection<LogEntryDto> getLogsByPage(String projectName,String activity, String logType, Date startDate, Date endDate,
                                          Integer page, Integer size);

    /**
     * Returns log entries
     * @param activity activity name
     * @param logType log type
     * @param startDate starting date of log entries
     * @param endDate end date of log entries
     * @param page page number
     * @param size page size
     * @return log entries
     */
    Collection<LogEntryDto> getLogsByPage(String activity, String logType, Date startDate, Date endDate,
                                          Integer page, Integer size);

}
