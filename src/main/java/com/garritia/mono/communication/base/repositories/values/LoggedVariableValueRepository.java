/*
 * Declares the write operation and the time-window queries for logged variable values, and extends
 * InfluxRepository. Each query takes an array of variable ids plus begin and last dates. Variants
 * return raw values or stats shaped by StatsOption, either as a whole collection or one Pageable
 * page at a time.
 */
package com.garritia.mono.communication.base.repositories.values;

import com.garritia.mono.communication.base.model.values.logged.LoggedVariableValue;
import com.garritia.mono.communication.base.model.values.logged.LoggedVariableValueStats;
import com.garritia.mono.communication.base.u.StatsOption;
import com.garritia.mono.shared.repositories.InfluxRepository;

import java.util.Collection;
import java.util.Date;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface LoggedVariableValueRepository extends InfluxRepository {

    void save(LoggedVariableValue loggedVariableValue);

    Collection<LoggedVariableValue> getLoggedVariableValues(Integer[] variableIds, Date begin, Date last);

    Collection<LoggedVariableValue> getLoggedVariableValuesPageable(Integer[] variableIds, Date begin, Date last, Pageable pageable);

    /**
     * The varargs StatsOption lets callers pass none, one or several options without building an
     * array.
     */
    Collection<LoggedVariableValueStats> getLoggedVariableValueStats(Integer[] variableIds, Date begin, Date last, StatsOption... statsOptions);

    Collection<LoggedVariableValueStats> getLoggedHourlyVariableValueStats(Integer[] variableIds, Date begin, Date last, StatsOption... statsOptions);

    Collection<LoggedVariableValueStats> getLoggedDailyVariableValueStats(Integer[] variableIds, Date begin, Date last, StatsOption... statsOptions);

    Collection<LoggedVariableValueStats> getLoggedVariableValueStatsByInterval(Integer[] variableIds, Date begin, Date last, Integer interval, StatsOption... statsOptions);

    Page<LoggedVariableValue> getLoggedVariableValues(Integer[] variableIds, Date begin, Date last, Pageable pageable);

    /**
     * Java picks the overload from the arguments: passing a Pageable selects this Page-returning
     * form, and leaving it out selects the Collection form above; the daily pair below works the
     * same way.
     */
    Page<LoggedVariableValueStats> getLoggedHourlyVariableValueStats(Integer[] variableIds, Date begin, Date last, Pageable pageable, StatsOption... statsOptions);

    Page<LoggedVariableValueStats> getLoggedDailyVariableValueStats(Integer[] variableIds, Date begin, Date last, Pageable pageable, StatsOption... statsOptions);
}
