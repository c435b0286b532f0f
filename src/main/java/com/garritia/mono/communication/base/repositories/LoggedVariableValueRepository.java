/*
 * Reads and writes logged variable values in InfluxDB under this class's retention policy and
 * measurement. save turns a value into a Point and adds it to a PointBatch taken from the
 * PointBatchManager at construction. Reads assemble query text from a select part, the retention
 * policy and measurement, a where clause from buildWhereClause and, for some variants, interval
 * and ordering parts. bindParameters then binds the active space id and any start and end times.
 * Paged variants first run a count query through runCountQuery to get the page total. Statistics
 * rows are mapped by InfluxDBResultMapper and raw rows by LoggedVariableValueMapper.
 */
package com.garritia.mono.communication.base.repositories;

import com.garritia.mono.communication.base.model.values.logged.LoggedVariableValue;
import com.garritia.mono.communication.base.model.values.logged.LoggedVariableValueStats;
import com.garritia.mono.communication.base.status.CalcType;
import com.garritia.mono.communication.protocols.mqtt.model.MqttSetValueRequestSummary;
import com.garritia.mono.config.InfluxDBProperties;
import com.garritia.mono.shared.aspects.SetNodeId;
import com.garritia.mono.shared.aspects.SetSpaceId;
import com.garritia.mono.shared.influx.PointBatch;
import com.garritia.mono.shared.influx.PointBatchManager;
import com.garritia.mono.shared.repositories.BaseInfluxRepository;
import com.garritia.mono.space.SpaceContext;
import com.garritia.mono.user.model.ResetPassword;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.influxdb.InfluxDB;
import org.influxdb.dto.BoundParameterQuery;
import org.influxdb.dto.Point;
import org.influxdb.dto.Query;
import org.influxdb.dto.QueryResult;
import org.influxdb.impl.InfluxDBResultMapper;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Repository;

@Repository
public class LoggedVariableValueRepository extends BaseInfluxRepository {

    /**
     * Built with this repository so it can drop series whose name is not getMeasurementName().
     */
    private final LoggedVariableValueMapper loggedVariableValueMapper;
    /**
     * Maps statistics results onto LoggedVariableValueStats, using the measurement name passed to
     * toPOJO.
     */
    private final InfluxDBResultMapper loggedVariableValueStatsMapper;

    /**
     * save hands points to this batch instead of writing through influxDB.
     */
    private final PointBatch writer;

    /**
     * The batch is fetched once here and kept for the lifetime of the repository.
     */
    public LoggedVariableValueRepository(InfluxDB influxDB,
                                         InfluxDBProperties influxDBProperties,
                                         PointBatchManager pointBatchManager) {
        super(influxDB, influxDBProperties);
        loggedVariableValueMapper = new LoggedVariableValueMapper(this);
        loggedVariableValueStatsMapper = new InfluxDBResultMapper();
        // getDBName and getRPName run during construction. getRPName is overridden here and
        // returns a value that does not depend on any instance field.
        this.writer = pointBatchManager.getBatch(getDBName(), getRPName());
    }

    /**
     * Returns one page of statistics over the whole time range, sorted by the chosen column. There
     * is no empty-id check, so null or empty ids make buildWhereClause add no id condition and the
     * query spans every variable the other conditions allow.
     */
    public Page<LoggedVariableValueStats> getLoggedVariableValueStats(
            String[] variableIds,
            Date startTime,
            Date endTime,
            Pageable pageable,
            CalcType... calcTypes) {
        // The first column is used only when the sort names that property and marks it ascending.
        // An unsorted Pageable, or any other direction, picks the second column.
        String orderCol = (pageable.getSort().getOrderFor(MqttSetValueRequestSummary.m_UW("")) != null &&
                pageable.getSort().getOrderFor(ResetPassword.m_VB("")).isAscending())
                ? MqttSetValueRequestSummary.m_UW("") : ResetPassword.m_VB("");
        StringBuilder queryStr = createSelectStatsQueryString(calcTypes);
        String whereClause = buildWhereClause(variableIds, startTime, endTime);
        // The retention policy and measurement go into the source part and the where clause is
        // appended next. The ordering part receives the order column, page size and offset, and
        // all of this happens before the string is bound.
        queryStr.append(String.format(MqttSetValueRequestSummary.m_UW(""), getRPName(), getMeasurementName()));

        queryStr.append(ResetPassword.m_VB("")).append(whereClause)
                .append(MqttSetValueRequestSummary.m_UW(""));

        queryStr.append(ResetPassword.m_VB(""))
                .append(String.format(MqttSetValueRequestSummary.m_UW(""), orderCol, pageable.getPageSize(),
                        pageable.getOffset()));

        // The count sub query reuses the same where clause, and the count query is bound with the
        // same times, so the total is taken over the same filter as the page.
        String countSubQuery = String.format(ResetPassword.m_VB(""), getRPName(), getMeasurementName(),
                whereClause);

        String countQuery = String.format(MqttSetValueRequestSummary.m_UW(""), countSubQuery);
        // Run count stmt which executes the query string immediately, in order to get result count information
        Double total = runCountQuery(bindParameters(countQuery, startTime, endTime));

        Query query = bindParameters(queryStr.toString(), startTime, endTime);
        QueryResult queryResult = influxDB.query(query);
        List<LoggedVariableValueStats> stats = this.loggedVariableValueStatsMapper
                .toPOJO(queryResult, LoggedVariableValueStats.class, getMeasurementName());

        // The total arrives as a Double and is truncated by longValue. PageImpl uses it as the
        // total element count for the caller's pageable.
        return new PageImpl<>(stats, pageable, total.longValue());
    }

    /**
     * Unpaged variant. It runs a single query with no count step and returns every statistics row
     * the mapper yields.
     */
    public Collection<LoggedVariableValueStats> getLoggedVariableValueStats(
            String[] variableIds,
            Date startTime,
            Date endTime,
            CalcType... calcTypes) {
        // Return early if ids is empty
        if (variableIds == null || variableIds.length == 0) {
            return Collections.emptyList();
        }
        StringBuilder queryStr = createSelectStatsQueryString(calcTypes);
        String whereClause = buildWhereClause(variableIds, startTime, endTime);
        // The source, where clause and trailing parts are appended in one chain, in the same order
        // the paged variant uses, but without ordering or paging values.
        queryStr.append(String.format(ResetPassword.m_VB(""), getRPName(), getMeasurementName()))
                .append(MqttSetValueRequestSummary.m_UW("")).append(whereClause)
                .append(ResetPassword.m_VB(""))
                .append(MqttSetValueRequestSummary.m_UW(""));

        queryStr.append(ResetPassword.m_VB(""));

        Query query = bindParameters(queryStr.toString(), startTime, endTime);
        QueryResult queryResult = influxDB.query(query);

        return this.loggedVariableValueStatsMapper
                .toPOJO(queryResult, LoggedVariableValueStats.class, getMeasurementName());
    }

    /**
     * Daily grouped statistics, paged. startTime must not be null here: Calendar.setTime throws
     * NullPointerException before any query runs, even though buildWhereClause itself allows a
     * null start.
     */
    public Page<LoggedVariableValueStats> getLoggedDailyVariableValueStats(
            String[] variableIds,
            Date startTime,
            Date endTime,
            Pageable pageable,
            CalcType... calcTypes) {
        if (variableIds == null || variableIds.length == 0) {
            // Null or empty ids return an unpaged empty page, not a page built from the caller's
            // pageable.
            return new PageImpl<>(Collections.emptyList());
        }
        // The clock fields are read in the time zone named by that string, not the JVM default. A
        // zone id that TimeZone does not know falls back to GMT.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(MqttSetValueRequestSummary.m_UW("")));
        calendar.setTime(startTime);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);

        String orderCol = (pageable.getSort().getOrderFor(ResetPassword.m_VB("")) != null &&
                pageable.getSort().getOrderFor(MqttSetValueRequestSummary.m_UW("")).isAscending())
                ? ResetPassword.m_VB("") : MqttSetValueRequestSummary.m_UW("");

        String whereClause = buildWhereClause(variableIds, startTime, endTime);
        // The start time's hour, minute and second are formatted into the interval text. For
        // example, a start read as 08:30:15 passes 8, 30 and 15. The same text is used in both the
        // page query and the count sub query, so both group alike.
        String byDailyInterval = String.format(ResetPassword.m_VB(""), hour, minute, second);
        StringBuilder queryStr = createSelectStatsQueryString(calcTypes);
        queryStr.append(String.format(MqttSetValueRequestSummary.m_UW(""), getRPName(), getMeasurementName()));

        queryStr.append(ResetPassword.m_VB("")).append(whereClause)
                .append(MqttSetValueRequestSummary.m_UW(""));

        queryStr.append(byDailyInterval).append(ResetPassword.m_VB(""))
                .append(String.format(MqttSetValueRequestSummary.m_UW(""), orderCol, pageable.getPageSize(),
                        pageable.getOffset()));

        // The count sub query carries the same where clause and interval, so the total is computed
        // over the same grouping as the page.
        String countSubQuery = String.format(ResetPassword.m_VB(""), getRPName(), getMeasurementName(),
                whereClause, byDailyInterval);

        String countQuery = String.format(MqttSetValueRequestSummary.m_UW(""), countSubQuery);
        // Run count stmt which executes the query string immediately, in order to get result count information
        Double total = runCountQuery(bindParameters(countQuery, startTime, endTime));

        Query query = bindParameters(queryStr.toString(), startTime, endTime);
        QueryResult queryResult = influxDB.query(query);
        List<LoggedVariableValueStats> stats = this.loggedVariableValueStatsMapper
                .toPOJO(queryResult, LoggedVariableValueStats.class, getMeasurementName());

        return new PageImpl<>(stats, pageable, total.longValue());
    }

    /**
     * Unpaged daily variant. It builds the same interval parts inline, runs no count query, and
     * needs a non-null startTime for the Calendar step.
     */
    public Collection<LoggedVariableValueStats> getLoggedDailyVariableValueStats(
            String[] variableIds,
            Date startTime,
            Date endTime,
            CalcType... calcTypes) {
        // Return early if ids is empty
        if (variableIds == null || variableIds.length == 0) {
            return Collections.emptyList();
        }
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(ResetPassword.m_VB("")));
        calendar.setTime(startTime);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);

        StringBuilder queryStr = createSelectStatsQueryString(calcTypes);
        String whereClause = buildWhereClause(variableIds, startTime, endTime);
        queryStr.append(String.format(MqttSetValueRequestSummary.m_UW(""), getRPName(), getMeasurementName()))
                .append(ResetPassword.m_VB("")).append(whereClause)
                .append(MqttSetValueRequestSummary.m_UW(""))
                .append(ResetPassword.m_VB(""))
                .append(String.format(MqttSetValueRequestSummary.m_UW(""), hour, minute, second));

        queryStr.append(ResetPassword.m_VB(""));

        Query query = bindParameters(queryStr.toString(), startTime, endTime);
        QueryResult queryResult = influxDB.query(query);

        return this.loggedVariableValueStatsMapper
                .toPOJO(queryResult, LoggedVariableValueStats.class, getMeasurementName());
    }

    /**
     * Hourly grouped statistics, paged. It is built like the daily variant, with the same non-null
     * startTime requirement, and differs only in the interval text.
     */
    public Page<LoggedVariableValueStats> getLoggedHourlyVariableValueStats(
            String[] variableIds,
            Date startTime,
            Date endTime,
            Pageable pageable,
            CalcType... calcTypes) {
        if (variableIds == null || variableIds.length == 0) {
            return new PageImpl<>(Collections.emptyList());
        }
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(MqttSetValueRequestSummary.m_UW("")));
        calendar.setTime(startTime);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        String orderCol = (pageable.getSort().getOrderFor(ResetPassword.m_VB("")) != null &&
                pageable.getSort().getOrderFor(MqttSetValueRequestSummary.m_UW("")).isAscending())
                ? ResetPassword.m_VB("") : MqttSetValueRequestSummary.m_UW("");
        String whereClause = buildWhereClause(variableIds, startTime, endTime);
        // For example, a start time read as 14:05:00 passes hour 14, minute 5 and second 0 into
        // the interval format.
        String byHourlyInterval = String.format(ResetPassword.m_VB(""), hour, minute, second);
        StringBuilder queryStr = createSelectStatsQueryString(calcTypes);
        queryStr.append(String.format(MqttSetValueRequestSummary.m_UW(""), getRPName(), getMeasurementName()));

        queryStr.append(ResetPassword.m_VB("")).append(whereClause)
                .append(MqttSetValueRequestSummary.m_UW(""));

        queryStr.append(byHourlyInterval).append(ResetPassword.m_VB(""))
                .append(String.format(MqttSetValueRequestSummary.m_UW(""), orderCol, pageable.getPageSize(),
                        pageable.getOffset()));

        String countSubQuery = String.format(ResetPassword.m_VB(""), getRPName(), getMeasurementName(),
                whereClause, byHourlyInterval);

        String countQuery = String.format(MqttSetValueRequestSummary.m_UW(""), countSubQuery);
        // Run count stmt which executes the query string immediately, in order to get result count information
        Double total = runCountQuery(bindParameters(countQuery, startTime, endTime));

        Query query = bindParameters(queryStr.toString(), startTime, endTime);
        QueryResult queryResult = influxDB.query(query);
        List<LoggedVariableValueStats> stats = this.loggedVariableValueStatsMapper
                .toPOJO(queryResult, LoggedVariableValueStats.class, getMeasurementName());

        return new PageImpl<>(stats, pageable, total.longValue());
    }

    /**
     * Unpaged hourly variant with no count step. startTime must not be null for the Calendar step.
     */
    public Collection<LoggedVariableValueStats> getLoggedHourlyVariableValueStats(
            String[] variableIds,
            Date startTime,
            Date endTime,
            CalcType... calcTypes) {
        // Return early if ids is empty
        if (variableIds == null || variableIds.length == 0) {
            return Collections.emptyList();
        }
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(ResetPassword.m_VB("")));
        calendar.setTime(startTime);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        StringBuilder queryStr = createSelectStatsQueryString(calcTypes);
        String whereClause = buildWhereClause(variableIds, startTime, endTime);
        queryStr.append(String.format(MqttSetValueRequestSummary.m_UW(""), getRPName(), getMeasurementName()))
                .append(ResetPassword.m_VB("")).append(whereClause)
                .append(MqttSetValueRequestSummary.m_UW(""))
                .append(ResetPassword.m_VB(""))
                .append(String.format(MqttSetValueRequestSummary.m_UW(""), hour, minute, second));

        queryStr.append(ResetPassword.m_VB(""));

        Query query = bindParameters(queryStr.toString(), startTime, endTime);
        QueryResult queryResult = influxDB.query(query);

        return this.loggedVariableValueStatsMapper
                .toPOJO(queryResult, LoggedVariableValueStats.class, getMeasurementName());
    }

    /**
     * Statistics grouped by a caller-given interval, paged. There is no empty-id check, so null or
     * empty ids run the query without an id condition, and a null startTime throws
     * NullPointerException at Calendar.setTime.
     */
    public Page<LoggedVariableValueStats> getLoggedVariableValueStatsByInterval(
            String[] variableIds,
            Date startTime,
            Date endTime,
            Integer interval,
            Pageable pageable,
            CalcType... calcTypes) {

        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(MqttSetValueRequestSummary.m_UW("")));
        calendar.setTime(startTime);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        String orderCol = (pageable.getSort().getOrderFor(ResetPassword.m_VB("")) != null &&
                pageable.getSort().getOrderFor(MqttSetValueRequestSummary.m_UW("")).isAscending())
                ? ResetPassword.m_VB("") : MqttSetValueRequestSummary.m_UW("");
        String whereClause = buildWhereClause(variableIds, startTime, endTime);
        // The interval comes first, followed by the start time's hour, minute and second. For
        // example, interval 15 with a start read as 06:10:30 passes 15, 6, 10 and 30.
        String byCustomInterval =
                String.format(ResetPassword.m_VB(""), interval, hour, minute, second);
        StringBuilder queryStr = createSelectStatsQueryString(calcTypes);
        queryStr.append(String.format(MqttSetValueRequestSummary.m_UW(""), getRPName(), getMeasurementName()));
        queryStr.append(ResetPassword.m_VB("")).append(whereClause)
                .append(MqttSetValueRequestSummary.m_UW(""));
        queryStr.append(byCustomInterval).append(ResetPassword.m_VB(""))
                .append(String.format(MqttSetValueRequestSummary.m_UW(""), orderCol, pageable.getPageSize(),
                        pageable.getOffset()));

        String countSubQuery = String.format(ResetPassword.m_VB(""), getRPName(), getMeasurementName(),
                whereClause, byCustomInterval);

        String countQuery = String.format(MqttSetValueRequestSummary.m_UW(""), countSubQuery);
        // Run count stmt which executes the query string immediately, in order to get result count information
        Double total = runCountQuery(bindParameters(countQuery, startTime, endTime));

        Query query = bindParameters(queryStr.toString(), startTime, endTime);
        QueryResult queryResult = influxDB.query(query);
        List<LoggedVariableValueStats> stats = this.loggedVariableValueStatsMapper
                .toPOJO(queryResult, LoggedVariableValueStats.class, getMeasurementName());

        return new PageImpl<>(stats, pageable, total.longValue());
    }

    /**
     * Unpaged custom-interval variant. It returns an empty list for null or empty ids before
     * startTime is read.
     */
    public Collection<LoggedVariableValueStats> getLoggedVariableValueStatsByInterval(
            String[] variableIds,
            Date startTime,
            Date endTime,
            Integer interval,
            CalcType... calcTypes) {

        // Return early if ids is empty
        if (variableIds == null || variableIds.length == 0) {
            return Collections.emptyList();
        }
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(ResetPassword.m_VB("")));
        calendar.setTime(startTime);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        StringBuilder queryStr = createSelectStatsQueryString(calcTypes);
        String whereClause = buildWhereClause(variableIds, startTime, endTime);
        queryStr.append(String.format(MqttSetValueRequestSummary.m_UW(""), getRPName(), getMeasurementName()))
                .append(ResetPassword.m_VB("")).append(whereClause)
                .append(MqttSetValueRequestSummary.m_UW(""))
                .append(ResetPassword.m_VB(""))
                .append(String.format(MqttSetValueRequestSummary.m_UW(""), interval, hour, minute, second));

        queryStr.append(ResetPassword.m_VB(""));

        Query query = bindParameters(queryStr.toString(), startTime, endTime);
        QueryResult queryResult = influxDB.query(query);

        return this.loggedVariableValueStatsMapper
                .toPOJO(queryResult, LoggedVariableValueStats.class, getMeasurementName());
    }

    /**
     * Raw values, paged. The count query runs before the page query is even formatted, and both
     * use the same where clause and bound times.
     */
    public Page<LoggedVariableValue> getLoggedVariableValues(
            String[] variableIds,
            Date startTime,
            Date endTime,
            Pageable pageable) {
        if (variableIds == null || variableIds.length == 0) {
            return new PageImpl<>(Collections.emptyList());
        }
        // Same ordering rule as the statistics methods: the first column is used only for an
        // ascending sort on it.
        String orderCol = (pageable.getSort().getOrderFor(ResetPassword.m_VB("")) != null
                && pageable.getSort().getOrderFor(MqttSetValueRequestSummary.m_UW("")).isAscending())
                ? ResetPassword.m_VB("") : MqttSetValueRequestSummary.m_UW("");
        // This string is a format template. It is filled in later with the retention policy,
        // measurement, where clause, order column, page size and offset.
        String queryStr = MqttSetValueRequestSummary.m_UW("");
        String whereClause = buildWhereClause(variableIds, startTime, endTime);
        String countQuery = String.format(ResetPassword.m_VB(""), getRPName(), getMeasurementName(), whereClause);
        // Run count stmt which executes the query string immediately, in order to get result count information
        Double total = runCountQuery(bindParameters(countQuery, startTime, endTime));
        queryStr = String.format(queryStr, getRPName(), getMeasurementName(), whereClause, orderCol,
                pageable.getPageSize(), pageable.getOffset());
        Query query = bindParameters(queryStr, startTime, endTime);
        QueryResult queryResult = influxDB.query(query);
        // LoggedVariableValueMapper keeps only series named after this measurement and throws
        // InfluxDBMapperException when the result reports an error.
        List<LoggedVariableValue> loggedVariableValues = this.loggedVariableValueMapper.to(queryResult);
        return new PageImpl<>(loggedVariableValues, pageable, total.longValue());
    }

    /**
     * Unpaged raw values for the given ids and optional time range; no count query runs.
     */
    public Collection<LoggedVariableValue> getLoggedVariableValues(
            String[] variableIds,
            Date startTime,
            Date endTime) {
        if (variableIds == null || variableIds.length == 0) {
            return Collections.emptyList();
        }
        String whereClause = buildWhereClause(variableIds, startTime, endTime);
        String queryStr = String.format(MqttSetValueRequestSummary.m_UW(""),
                getRPName(), getMeasurementName(), whereClause);
        Query query = bindParameters(queryStr, startTime, endTime);
        QueryResult queryResult = influxDB.query(query);
        return this.loggedVariableValueMapper.to(queryResult);
    }

    /**
     * Binds the active space id and, when given, the start and end times to the query.
     */
    private Query bindParameters(String query, Date startTime, Date endTime) {
        BoundParameterQuery.QueryBuilder qb = BoundParameterQuery.QueryBuilder.newQuery(query)
                .forDatabase(getDBName());
        // requireNonNull throws NullPointerException with the given message when SpaceContext has
        // no active space, so every read in this class needs one before it runs.
        qb.bind("",
                Objects.requireNonNull(SpaceContext.getActiveSpace(), MqttSetValueRequestSummary.m_UW("")).getId());
        // Times are bound as Instants and only when non-null. This matches buildWhereClause, which
        // adds the time conditions only for non-null times, so bindings and conditions stay in
        // step.
        if (startTime != null) {
            qb.bind(ResetPassword.m_VB(""), startTime.toInstant());
        }
        if (endTime != null) {
            qb.bind(MqttSetValueRequestSummary.m_UW(""), endTime.toInstant());
        }
        return qb.create();
    }

    /**
     * Inserts given loggedVariableValue.
     *
     * @param loggedVariableValue loggedVariableValue
     * @return Saved loggedVariableValue
     */
    public LoggedVariableValue save(@SetSpaceId @SetNodeId LoggedVariableValue loggedVariableValue) {
        // Only adds the point to the batch. The value is returned as given, unchanged by this
        // method.
        writer.addPoint(createPoint(loggedVariableValue));
        return loggedVariableValue;
    }

    /**
     * Builds one Point with seven tags (node id, space id, space, project id, project, variable id
     * and name) and one numeric field. It then adds an optional text field and one field for each
     * flag and each extra.
     */
    private Point createPoint(LoggedVariableValue loggedVariableValue) {
        // getTime must be non-null. It is written at millisecond precision, so any finer part of
        // the Instant is dropped.
        Point.Builder builder = Point.measurement(getMeasurementName())
                .time(loggedVariableValue.getTime().toEpochMilli(), TimeUnit.MILLISECONDS)
                .tag(MqttSetValueRequestSummary.m_UW(""), loggedVariableValue.getNodeId())
                .tag("", loggedVariableValue.getSpaceId())
                .tag(ResetPassword.m_VB(""), loggedVariableValue.getSpace())
                .tag(MqttSetValueRequestSummary.m_UW(""), loggedVariableValue.getProjectId())
                .tag(ResetPassword.m_VB(""), loggedVariableValue.getProject())
                .tag(MqttSetValueRequestSummary.m_UW(""), loggedVariableValue.getVariableId())
                .tag(ResetPassword.m_VB(""), loggedVariableValue.getName())
                .addField(MqttSetValueRequestSummary.m_UW(""), loggedVariableValue.getValue());

        // The text field is added only when present, so numeric-only values produce no text field.
        if (loggedVariableValue.getTextValue() != null) {
            builder.addField(ResetPassword.m_VB(""), loggedVariableValue.getTextValue());
        }
        // Flags are added as fields one at a time; a null or empty map adds nothing.
        if (loggedVariableValue.getFlags() != null && !loggedVariableValue.getFlags().isEmpty()) {
            loggedVariableValue
                    .getFlags()
                    .forEach(
                            (key, value) ->
                                    builder.addField(key + "", value));
        }

        // Extras go through Collectors.toMap, which throws IllegalStateException on duplicate keys
        // and NullPointerException for a null value, before fields adds them to the point.
        if (null != loggedVariableValue.getExtras() && !loggedVariableValue.getExtras().isEmpty()) {
            builder
                    .fields(
                            loggedVariableValue.getExtras().entrySet()
                                    .stream()
                                    .collect(
                                            Collectors.toMap(
                                                    x -> x.getKey() + "",
                                                    Map.Entry::getValue)));
        }

        return builder.build();
    }

    /**
     * Builds the select list. With no calc types it uses a fixed list of eleven parts; otherwise
     * it adds one part per calc type in the order given, so a repeated type repeats its part. The
     * parts are joined with a separator and wrapped with a leading and a trailing string.
     */
    private StringBuilder createSelectStatsQueryString(CalcType... calcTypes) {
        StringBuilder queryStr = new StringBuilder();
        List<String> queryParts = new ArrayList<>();

        if (calcTypes == null || calcTypes.length == 0) {
            queryParts.addAll(
                    Arrays.asList(
                            ResetPassword.m_VB(""),
                            MqttSetValueRequestSummary.m_UW(""),
                            ResetPassword.m_VB(""),
                            MqttSetValueRequestSummary.m_UW(""),
                            ResetPassword.m_VB(""),
                            MqttSetValueRequestSummary.m_UW(""),
                            ResetPassword.m_VB(""),
                            MqttSetValueRequestSummary.m_UW(""),
                            ResetPassword.m_VB(""),
                            MqttSetValueRequestSummary.m_UW(""),
                            ResetPassword.m_VB("")
                    )
            );
        } else {
            for (CalcType calcType : calcTypes) {
                // A null element in calcTypes throws NullPointerException at the switch. A
                // constant without a case adds nothing.
                switch (calcType) {
                    case COUNT:
                        queryParts.add(MqttSetValueRequestSummary.m_UW(""));
                        break;
                    case SUM:
                        queryParts.add(ResetPassword.m_VB(""));
                        break;
                    case MEDIAN:
                        queryParts.add(MqttSetValueRequestSummary.m_UW(""));
                        break;
                    case MODE:
                        queryParts.add(ResetPassword.m_VB(""));
                        break;
                    case SPREAD:
                        queryParts.add(MqttSetValueRequestSummary.m_UW(""));
                        break;
                    case MIN:
                        queryParts.add(ResetPassword.m_VB(""));
                        break;
                    case MAX:
                        queryParts.add(MqttSetValueRequestSummary.m_UW(""));
                        break;
                    case LAST:
                        queryParts.add(ResetPassword.m_VB(""));
                        break;
                    case STDDEV:
                        queryParts.add(MqttSetValueRequestSummary.m_UW(""));
                        break;
                    case MEAN:
                        queryParts.add(ResetPassword.m_VB(""));
                        break;
                    case FIRST:
                        queryParts.add(MqttSetValueRequestSummary.m_UW(""));
                        break;
                    default:
                        break;
                }
            }
        }

        // If every given type falls to the default branch, the join yields an empty string between
        // the wrappers.
        queryStr
                .append(ResetPassword.m_VB(""))
                .append(String.join(MqttSetValueRequestSummary.m_UW(""), queryParts))
                .append(ResetPassword.m_VB(""));
        return queryStr;
    }

    /**
     * The first condition is always added. The start and end conditions are added only for
     * non-null times, and the id condition only for a non-empty array, so a call with no times and
     * no ids yields that single condition.
     */
    private String buildWhereClause(String[] variableIds, Date startTime, Date endTime) {
        List<String> whereClauses = new ArrayList<>();
        whereClauses.add(MqttSetValueRequestSummary.m_UW(""));
        if (startTime != null) {
            whereClauses.add(ResetPassword.m_VB(""));
        }
        if (endTime != null) {
            whereClauses.add(MqttSetValueRequestSummary.m_UW(""));
        }
        if (variableIds != null && variableIds.length > 0) {
            // The id condition text comes from getVariableIdsParam, with each id escaped by
            // quoteRegexLiteral.
            whereClauses.add("" + getVariableIdsParam(variableIds));
        }
        return String.join(ResetPassword.m_VB(""), whereClauses);
    }

    /**
     * Appends each escaped id followed by the separator, between a leading and a trailing string.
     * For example, ids a.b and c contribute a\.b and c, in that order.
     */
    private String getVariableIdsParam(String[] variableIds) {
        StringBuilder expression = new StringBuilder();

        expression.append(ResetPassword.m_VB(""));
        for (String variableId : variableIds) {
            // String.valueOf turns a null id into the text null, which is then escaped and
            // included like any other id.
            expression.append(quoteRegexLiteral(String.valueOf(variableId))).append(MqttSetValueRequestSummary.m_UW(""));
        }

        // Drops the separator left after the last id
        if (expression.charAt(expression.length() - 1) == '|') {
            expression.deleteCharAt(expression.length() - 1);
        }

        expression.append(ResetPassword.m_VB(""));

        return expression.toString();
    }

    /**
     * Puts a backslash before every ASCII character that is not a letter or digit and leaves all
     * other characters as they are. For example, tank-1.level becomes tank\-1\.level and a_b
     * becomes a\_b. Characters from 128 up are never escaped.
     */
    private static String quoteRegexLiteral(String value) {
        StringBuilder quoted = new StringBuilder(value.length());
        for (char c : value.toCharArray()) {
            if (c < 128 && !Character.isLetterOrDigit(c)) {
                quoted.append('\\');
            }
            quoted.append(c);
        }
        return quoted.toString();
    }


    private Double runCountQuery(Query query) {
        QueryResult result = influxDB.query(query);

        List<QueryResult.Series> allSeries = result.getResults().get(0).getSeries();

        if (null == allSeries) {
            return 0.0;
        }

        // Sums the counts found in the second and, when present, the third column of the first row
        Double finalCount = 0.0;

        // For example, a first row holding a time, 12.0 and 3.0 gives 15.0, while a row holding a
        // time and 12.0 gives 12.0. Each non-null cell must be a Double, or the cast throws
        // ClassCastException.
        Double count1 = (allSeries.get(0).getValues().get(0).get(1) != null) ?
                (Double) allSeries.get(0).getValues().get(0).get(1) : 0.0;
        finalCount += count1;

        Double count2 = (allSeries.get(0).getValues().get(0).size() > 2) &&
                (allSeries.get(0).getValues().get(0).get(2) != null) ?
                (Double) allSeries.get(0).getValues().get(0).get(2) : 0.0;
        finalCount += count2;
        return finalCount;
    }

    /**
     * Names the measurement used when writing points, in every query's source part, and by
     * LoggedVariableValueMapper to choose which series to map.
     */
    @Override
    public String getMeasurementName() {
        return MqttSetValueRequestSummary.m_UW("");
    }

    /**
     * Retention policy used for the write batch and in every query's source part.
     */
    @Override
    public String getRPName() {
        return ResetPassword.m_VB("");
    }

}
