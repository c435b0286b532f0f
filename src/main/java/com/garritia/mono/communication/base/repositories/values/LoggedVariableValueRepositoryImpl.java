/*
 * Writes logged variable readings to InfluxDB as points and reads them back, either as raw rows or
 * as aggregated statistics, limited to the space returned by c_zn.m_lba(). Each read builds a
 * query string in steps: createBaseQueryStr or createStatsBaseQueryStr produces the selection with
 * the space id, the date window and the optional variable id filter, then grouping, ordering and
 * paging pieces are appended before the string is wrapped in a BoundParameterQuery for the
 * configured database. Raw rows pass through to(), which turns each series row into a
 * LoggedVariableValue, while statistics pass through the shared InfluxDBResultMapper. Each method
 * returning a Page first runs a separate count query through runCountQuery and uses its figure as
 * the page total.
 */
package com.garritia.mono.communication.base.repositories.values;

import com.garritia.mono.alarm.model.CheckedAlarm;
import com.garritia.mono.broadcast.model.Broadcast;
import com.garritia.mono.communication.base.model.values.logged.LoggedVariableValue;
import com.garritia.mono.communication.base.model.values.logged.LoggedVariableValueStats;
import com.garritia.mono.communication.base.u.c_nqa;
import com.garritia.mono.config.InfluxDBProperties;
import com.garritia.mono.shared.aspects.SetNodeId;
import com.garritia.mono.shared.aspects.SetSpaceId;
import com.garritia.mono.shared.repositories.BaseInfluxRepository;
import com.garritia.mono.space.c_zn;
import com.garritia.mono.space.model.Space;

import java.time.Instant;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.temporal.ChronoField;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.influxdb.InfluxDB;
import org.influxdb.InfluxDBMapperException;
import org.influxdb.dto.BoundParameterQuery;
import org.influxdb.dto.Point;
import org.influxdb.dto.QueryResult;
import org.influxdb.impl.InfluxDBResultMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Repository;

/**
 * Spring repository bean; the influxDB handle and the database and retention policy names used by
 * every method come from BaseInfluxRepository.
 */
@Repository
public class LoggedVariableValueRepositoryImpl extends BaseInfluxRepository
        implements LoggedVariableValueRepository {

    /**
     * One mapper instance is held for the bean's lifetime and reused by every statistics method to
     * turn query results into LoggedVariableValueStats lists.
     */
    private final InfluxDBResultMapper resultMapper = new InfluxDBResultMapper();

    /**
     * Parses the textual time column in to(). The fraction part has minimum width 0 and includes
     * the decimal point, so timestamps with no fractional seconds and timestamps with up to nine
     * fractional digits both parse, followed by a zone or offset id.
     */
    private static final DateTimeFormatter RFC3339_FORMATTER =
            new DateTimeFormatterBuilder()
                    .appendPattern(Broadcast.m_sea(""))
                    .appendFraction(ChronoField.NANO_OF_SECOND, 0, 9, true)
                    .appendZoneOrOffsetId()
                    .toFormatter();

    /**
     * The InfluxDB bean is chosen by the "influxDB" qualifier and passed, with the properties, to
     * the base class, which owns them from then on.
     */
    @Autowired
    public LoggedVariableValueRepositoryImpl(
            @Qualifier("influxDB") InfluxDB influxDB,
            InfluxDBProperties influxDBProperties) {
        super(influxDB, influxDBProperties);
    }

    @Override
    public void save(@SetSpaceId @SetNodeId LoggedVariableValue loggedVariableValue) {
        // The time is stored at millisecond precision, so any sub-millisecond part of the Instant
        // is dropped on write. The node, space, project, variable and name values go in as tags,
        // and the numeric value is always added as a field.
        Point.Builder builder = Point.measurement(getMeasurementName())
                .time(loggedVariableValue.getTime().toEpochMilli(), TimeUnit.MILLISECONDS)
                .tag(CheckedAlarm.m_sea(""), loggedVariableValue.getNodeId())
                .tag("", loggedVariableValue.getSpaceId())
                .tag(Broadcast.m_sea(""), loggedVariableValue.getSpace())
                .tag(CheckedAlarm.m_sea(""), loggedVariableValue.getProjectId())
                .tag(Broadcast.m_sea(""), loggedVariableValue.getProject())
                .tag(CheckedAlarm.m_sea(""), loggedVariableValue.getVariableId())
                .tag(Broadcast.m_sea(""), loggedVariableValue.getName())
                .addField(CheckedAlarm.m_sea(""), loggedVariableValue.getValue());
        // The text field is written only when present, so points without it simply lack that
        // column, and to() later skips the resulting null cells.
        if (loggedVariableValue.getTextValue() != null) {
            builder.addField(Broadcast.m_sea(""), loggedVariableValue.getTextValue());
        }
        // Each flag becomes its own boolean field whose key is the flag name with the literal
        // appended. to() later recognises flag columns by a name ending and strips it with
        // removeEnd, so the key built here and the check there must stay in step.
        if (loggedVariableValue.getFlags() != null && !loggedVariableValue.getFlags().isEmpty()) {
            loggedVariableValue.getFlags().forEach((k, v) -> builder.addField(k + "", v.booleanValue()));
        }
        if (loggedVariableValue.getExtras() != null && !loggedVariableValue.getExtras().isEmpty()) {
            // All extras are added in one call through a map whose keys are rebuilt the same way
            // as the flag keys. to() sorts such columns into the extras map by their ending.
            builder.fields(loggedVariableValue.getExtras()
                    .entrySet().stream()
                    .collect(Collectors.toMap(entry -> entry.getKey() + "", Map.Entry::getValue)));
        }

        // Writes the single point immediately to the base class's database and retention policy.
        // No batching happens in this method.
        influxDB.write(getDBName(), getRPName(), builder.build());
    }

    /**
     * With ids given, it appends an opening piece, then each id followed by a literal, then cuts
     * the final character left after the last id and appends a closing piece. With a null or empty
     * array it appends a different piece instead, so the query never ends with a dangling
     * separator.
     */
    private String appendVariableIdConditions(Integer[] variableIds, String partialQuery) {
        if (variableIds != null && variableIds.length > 0) {
            partialQuery += "";
            for (int i = 0; i < variableIds.length; i++) {
                partialQuery += variableIds[i] + "";
            }
            // Removes exactly one character, so the separator appended after each id is assumed to
            // be one character wide. For ids {3, 7}, only the piece after 7 is cut.
            partialQuery = partialQuery.substring(0, partialQuery.length() - 1);
            partialQuery += "";
        } else {
            partialQuery += "";
        }
        return partialQuery;
    }

    /**
     * Both bounds are rendered with Instant.toString, which gives UTC ISO-8601 text ending in Z
     * regardless of the JVM zone. A null startDate or endDate throws NullPointerException here.
     */
    private String appendDateConditions(Date startDate, Date endDate, String partialQuery) {
        partialQuery += String.format(Broadcast.m_sea(""),
                startDate.toInstant().toString());
        partialQuery += String.format(CheckedAlarm.m_sea(""),
                endDate.toInstant().toString());
        return partialQuery;
    }

    /**
     * Appends the page size and then the offset. Pageable.getOffset is the page number times the
     * page size, so page 2 with size 50 yields limit 50 and offset 100.
     */
    private String appendPageConditions(Pageable pageable, String partialQuery) {
        partialQuery += "";
        partialQuery += pageable.getPageSize();
        partialQuery += "";
        partialQuery += pageable.getOffset();

        return partialQuery;
    }

    /**
     * Every caller appends the ordering piece before any paging piece.
     */
    private String appendOrderByTimeDesc(String partialQuery) {
        partialQuery += "";
        return partialQuery;
    }

    /**
     * Only getLoggedVariableValuesPageable uses this, when its pageable asks for ascending order
     * on the looked-up property.
     */
    private String appendOrderByTimeAsc(String partialQuery) {
        partialQuery += "";
        return partialQuery;
    }

    /**
     * Fails fast: a top-level error or an error on any single result throws
     * InfluxDBMapperException before any row is mapped, so a partly failed query never returns
     * partial data.
     */
    private List<LoggedVariableValue> to(QueryResult queryResult) {
        Objects.requireNonNull(queryResult);

        if (queryResult.getError() != null) {
            throw new InfluxDBMapperException("" + queryResult.getError());
        }

        queryResult.getResults().forEach(
                result -> {
                    if (result.getError() != null) {
                        throw new InfluxDBMapperException("" + result.getError());
                    }
                });

        List<LoggedVariableValue> result = new ArrayList<>();
        // Null results and results without series are skipped. Only series named after this
        // repository's measurement are mapped, and their rows keep their order in the returned
        // list.
        queryResult.getResults().stream()
                .filter(it -> Objects.nonNull(it) && Objects.nonNull(it.getSeries()))
                .forEach(r ->
                        r.getSeries().stream()
                                .filter(m -> m.getName().equals(getMeasurementName()))
                                .forEachOrdered(s -> {
                                    // Each row yields one LoggedVariableValue. Columns are matched
                                    // to cells by index, so the column list and each values list
                                    // must have the same order and length.
                                    for (List<Object> values : s.getValues()) {
                                        LoggedVariableValue.Builder builder = LoggedVariableValue.builder();
                                        // Fresh maps are created for every row so flags and extras
                                        // never leak from one row into the next.
                                        Map<String, Boolean> flags = new HashMap<>();
                                        Map<String, Object> extras = new HashMap<>();
                                        for (int i = 0; i < s.getColumns().size(); i++) {
                                            // Null cells are skipped entirely, so a field missing
                                            // from a point leaves the builder's value for it
                                            // untouched.
                                            if (values.get(i) == null) {
                                                continue;
                                            }

                                            String columnName = (String) s.getColumns().get(i);

                                            // The flag ending is checked before the extras ending,
                                            // and each match ends with continue, so a column that
                                            // would match both checks goes to flags.
                                            // Boolean.parseBoolean yields true only for the text
                                            // "true" in any case; anything else becomes false.
                                            if (columnName.endsWith(CheckedAlarm.m_sea(""))) {
                                                flags.put(StringUtils.removeEnd(columnName, Broadcast.m_sea("")),
                                                        Boolean.parseBoolean(values.get(i).toString()));
                                                continue;
                                            }

                                            if (columnName.endsWith(CheckedAlarm.m_sea(""))) {
                                                extras.put(StringUtils.removeEnd(columnName, Broadcast.m_sea("")), values.get(i));
                                                continue;
                                            }

                                            // remaining columns map onto the builder's own fields
                                            if (columnName.equals(CheckedAlarm.m_sea(""))) {
                                                // The time column arrives as text and is parsed with
                                                // RFC3339_FORMATTER into an Instant.
                                                builder.withTime(
                                                        (Instant.from(RFC3339_FORMATTER.parse(values.get(i).toString()))));
                                            } else if (columnName.equals(CheckedAlarm.m_sea(""))) {
                                                // The cell is cast directly, so this column must
                                                // arrive as a Double or a ClassCastException is
                                                // thrown.
                                                builder.withValue((Double) values.get(i));
                                            } else if (columnName.equals(Broadcast.m_sea(""))) {
                                                if (values.get(i) != null) {
                                                    builder.withTextValue(values.get(i).toString());
                                                }
                                            } else if (columnName.equals(CheckedAlarm.m_sea(""))) {
                                                builder.withProjectId(values.get(i).toString());
                                            } else if (columnName.equals(Broadcast.m_sea(""))) {
                                                builder.withProject(values.get(i).toString());
                                            } else if (columnName.equals(CheckedAlarm.m_sea(""))) {
                                                builder.withVariableId(values.get(i).toString());
                                            } else if (columnName.equals(Broadcast.m_sea(""))) {
                                                builder.withName(values.get(i).toString());
                                            }
                                        }
                                        // Both maps are always set, and they stay empty when the
                                        // row has no flag or extra columns.
                                        builder.withFlags(flags);
                                        builder.withExtras(extras);

                                        result.add(builder.build());
                                    }
                                }));

        return result;
    }

    private String createBaseQueryStr(Integer[] variableIds, Date startDate, Date endDate, boolean count) {
        // The current Space must be non-null or a NullPointerException with the looked-up message
        // is thrown, so every read needs that space to be available to c_zn.m_lba() first.
        Space space = Objects.requireNonNull(c_zn.m_lba(),
                CheckedAlarm.m_sea(""));
        // The count flag picks one of two selection pieces. The template then receives the
        // retention policy, the measurement and the space id, in that order.
        String partialQuery = String.format(Broadcast.m_sea(""),
                (count ? CheckedAlarm.m_sea("") : Broadcast.m_sea("")),
                getRPName(),
                getMeasurementName(),
                space.getId());
        // The date window is appended before the variable id filter. Grouping, ordering and paging
        // pieces are added later by the callers.
        partialQuery = appendDateConditions(startDate, endDate, partialQuery);
        partialQuery = appendVariableIdConditions(variableIds, partialQuery);
        return partialQuery;
    }

    /**
     * Same contract as createBaseQueryStr, but for aggregates. The count form uses a fixed
     * template and ignores calculationTypes; otherwise the selection list is built from the
     * calculation types, or a default template is used when none are given.
     */
    private String createStatsBaseQueryStr(Integer[] variableIds, Date startDate, Date endDate, boolean count, c_nqa... calculationTypes) {
        Space space = Objects.requireNonNull(c_zn.m_lba(),
                CheckedAlarm.m_sea(""));

        String partialQuery = null;
        if (count) {
            partialQuery = String.format(Broadcast.m_sea(""),
                    getRPName(),
                    getMeasurementName(),
                    space.getId());
        } else {
            if (calculationTypes != null && calculationTypes.length != 0) {
                StringBuilder builder = new StringBuilder();

                builder.append(Broadcast.m_sea(""));

                // Each listed type appends its own piece, a type in the default branch appends
                // nothing, and a type listed twice appends its piece twice.
                for (c_nqa type : calculationTypes) {
                    switch (type) {
                        case J:
                            builder.append(Broadcast.m_sea(""));
                            break;
                        case k:
                            builder.append(CheckedAlarm.m_sea(""));
                            break;
                        case f:
                            builder.append(Broadcast.m_sea(""));
                            break;
                        case K:
                            builder.append(CheckedAlarm.m_sea(""));
                            break;
                        case d:
                            builder.append(Broadcast.m_sea(""));
                            break;
                        case i:
                            builder.append(CheckedAlarm.m_sea(""));
                            break;
                        case a:
                            builder.append(Broadcast.m_sea(""));
                            break;
                        case A:
                            builder.append(CheckedAlarm.m_sea(""));
                            break;
                        case E:
                            builder.append(CheckedAlarm.m_sea(""));
                            break;
                        case h:
                            builder.append(Broadcast.m_sea(""));
                            break;
                        case g:
                            builder.append(CheckedAlarm.m_sea(""));
                            break;
                        default:
                            break;
                    }
                }

                // drop the trailing separator left by the last calculation
                int index;
                // If the separator is not found at all, for example when every type fell into the
                // default branch, nothing is deleted. deleteCharAt removes only the single
                // character at the last occurrence.
                if ((index = builder.lastIndexOf(Broadcast.m_sea(""))) != -1) {
                    builder.deleteCharAt(index);
                }

                builder.append(CheckedAlarm.m_sea(""));

                // The assembled text is itself used as the format template, so it must carry the
                // three placeholders for the retention policy, the measurement and the space id.
                partialQuery = String.format(builder.toString(),
                        getRPName(),
                        getMeasurementName(),
                        space.getId());
            } else {
                // With null or empty calculationTypes the default template is filled with the same
                // three arguments.
                partialQuery = String.format(CheckedAlarm.m_sea(""),
                        getRPName(),
                        getMeasurementName(),
                        space.getId());
            }
        }

        // The date and id conditions follow the selection just as in createBaseQueryStr.
        partialQuery = appendDateConditions(startDate, endDate, partialQuery);
        partialQuery = appendVariableIdConditions(variableIds, partialQuery);
        return partialQuery;
    }

    // sums the second and, if present, third column of the first row
    private Double runCountQuery(String query) {
        // Only the first result's series is read, and an empty results list makes get(0) throw
        // IndexOutOfBoundsException. When there are no series the method returns 0.0, meaning no
        // matching data.
        BoundParameterQuery countQuery = BoundParameterQuery.QueryBuilder.newQuery(query)
                .forDatabase(getDBName())
                .create();

        List<QueryResult.Series> series = influxDB.query(countQuery).getResults().get(0).getSeries();
        Double result = 0.0;
        if (series == null) {
            return result;
        }

        // Reads cell 1 of the first row and treats null as 0.0. Cell 2 is added only when the row
        // has more than two cells and it is non-null, so a row [t, 40.0, 2.0] sums to 42.0 and [t,
        // 40.0] gives 40.0.
        result += ((Double) series.get(0).getValues().get(0).get(1) != null ? (Double) series.get(0).getValues().get(0).get(1) : 0.0);

        result += (series.get(0).getValues().get(0).size() > 2 && series.get(0).getValues().get(0).get(2) != null ?
                (Double) series.get(0).getValues().get(0).get(2) : 0.0);
        return result;
    }

    @Override
    public Collection<LoggedVariableValue> getLoggedVariableValuesPageable(Integer[] variableIds,
                                                                           Date startDate,
                                                                           Date endDate,
                                                                           Pageable pageable) {
        String partialQuery = createBaseQueryStr(variableIds, startDate, endDate, false);

        // The order is ascending only when the pageable has an order for the looked-up property
        // and that order is ascending. An unsorted pageable, or one sorted on other properties,
        // gets descending order.
        boolean ascending =
                pageable.getSort().getOrderFor(CheckedAlarm.m_sea("")) != null
                        && pageable.getSort()
                        .getOrderFor(CheckedAlarm.m_sea(""))
                        .getDirection()
                        .isAscending();

        partialQuery =
                ascending
                        ? appendOrderByTimeAsc(partialQuery)
                        : appendOrderByTimeDesc(partialQuery);

        // No count query runs here, so callers get the rows of one page without a total.
        partialQuery = appendPageConditions(pageable, partialQuery);

        BoundParameterQuery query = BoundParameterQuery.QueryBuilder.newQuery(partialQuery)
                .forDatabase(getDBName())
                .create();

        return to(influxDB.query(query));
    }

    @Override
    public Collection<LoggedVariableValue> getLoggedVariableValues(Integer[] variableIds,
                                                                   Date startDate,
                                                                   Date endDate) {
        // Returns every row in the window, newest first, with no paging piece, so the result size
        // is bounded only by the window and the id filter.
        String partialQuery = createBaseQueryStr(variableIds, startDate, endDate, false);
        partialQuery = appendOrderByTimeDesc(partialQuery);

        BoundParameterQuery query = BoundParameterQuery.QueryBuilder.newQuery(partialQuery)
                .forDatabase(getDBName())
                .create();

        return to(influxDB.query(query));
    }

    @Override
    public Page<LoggedVariableValue> getLoggedVariableValues(Integer[] variableIds,
                                                             Date startDate,
                                                             Date endDate,
                                                             Pageable pageable) {
        // The count and data queries are built from the same ids and dates, so the page total
        // counts the same rows the data query pages through.
        String partialQueryCount = createBaseQueryStr(variableIds, startDate, endDate, true);

        String partialQuery = createBaseQueryStr(variableIds, startDate, endDate, false);
        // The ordering piece goes in before the paging pieces, and this method always pages newest
        // first whatever sort the pageable carries.
        partialQuery = appendPageConditions(pageable, appendOrderByTimeDesc(partialQuery));

        // The count runs before the data query. Its Double is truncated by longValue for the page
        // total, so 42.0 becomes 42.
        Double dataCount = runCountQuery(partialQueryCount);

        BoundParameterQuery query = BoundParameterQuery.QueryBuilder.newQuery(partialQuery)
                .forDatabase(getDBName())
                .create();

        List<LoggedVariableValue> loggedVariableValues = to(influxDB.query(query));
        return new PageImpl<>(loggedVariableValues, pageable, dataCount.longValue());
    }

    @Override
    public String getMeasurementName() {
        // This name is used for writes, for every query template and for the series-name filter in
        // to().
        return Broadcast.m_sea("");
    }

    @Override
    public Page<LoggedVariableValueStats> getLoggedDailyVariableValueStats(Integer[] variableIds,
                                                                           Date startDate,
                                                                           Date endDate,
                                                                           Pageable pageable,
                                                                           c_nqa... calculationTypes) {
        // Built with count true, so the count template is used and calculationTypes play no part
        // in the total.
        String partialQueryCount = createStatsBaseQueryStr(variableIds, startDate, endDate, true);

        // The start's time of day is read in the looked-up zone. TimeZone.getTimeZone falls back
        // to GMT for an unknown id, which would shift the hour passed on.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(CheckedAlarm.m_sea("")));
        calendar.setTime(startDate);

        // Hour, minute and second of startDate fill the grouping template. A start at 06:30:15 in
        // that zone passes 6, 30 and 15.
        partialQueryCount += String.format(Broadcast.m_sea(""), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
        // The grouped count query is wrapped in an outer template through its single %s, so the
        // count is taken over the grouped rows.
        partialQueryCount = String.format(CheckedAlarm.m_sea(""), partialQueryCount);

        String partialQuery = createStatsBaseQueryStr(variableIds, startDate, endDate, false, calculationTypes);
        // The data query gets the same three time values as the count, so both are grouped alike
        // and the total matches the pages.
        partialQuery += String.format(Broadcast.m_sea(""), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
        partialQuery = appendOrderByTimeDesc(partialQuery);
        partialQuery = appendPageConditions(pageable, partialQuery);

        Double dataCount = runCountQuery(partialQueryCount);

        BoundParameterQuery query = BoundParameterQuery.QueryBuilder.newQuery(partialQuery)
                .forDatabase(getDBName())
                .create();

        QueryResult queryResult = influxDB.query(query);

        // Statistics rows are mapped by the shared resultMapper rather than by to().
        List<LoggedVariableValueStats> loggedVariableValueStats = this.resultMapper.toPOJO(queryResult, LoggedVariableValueStats.class);
        return new PageImpl<>(loggedVariableValueStats, pageable, dataCount.longValue());
    }

    @Override
    public Collection<LoggedVariableValueStats> getLoggedDailyVariableValueStats(Integer[] variableIds,
                                                                                 Date startDate,
                                                                                 Date endDate,
                                                                                 c_nqa... calculationTypes) {
        // Same grouping as the paged daily variant but with no count and no paging, returning
        // every group in the window, newest first.
        String partialQuery = createStatsBaseQueryStr(variableIds, startDate, endDate, false, calculationTypes);
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(CheckedAlarm.m_sea("")));
        calendar.setTime(startDate);

        partialQuery += String.format(Broadcast.m_sea(""), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
        partialQuery = appendOrderByTimeDesc(partialQuery);

        BoundParameterQuery query = BoundParameterQuery.QueryBuilder.newQuery(partialQuery)
                .forDatabase(getDBName())
                .create();

        return resultMapper.toPOJO(influxDB.query(query), LoggedVariableValueStats.class);
    }

    /**
     * Follows the same steps as the paged daily method, but with its own zone lookup and grouping
     * templates for both the count and the data query.
     */
    @Override
    public Page<LoggedVariableValueStats> getLoggedHourlyVariableValueStats(Integer[] variableIds,
                                                                            Date startDate,
                                                                            Date endDate,
                                                                            Pageable pageable,
                                                                            c_nqa... calculationTypes) {
        String partialQueryCount = createStatsBaseQueryStr(variableIds, startDate, endDate, true);

        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(Broadcast.m_sea("")));
        calendar.setTime(startDate);

        // Hour, minute and second of startDate fill the hourly grouping template, so a start at
        // 06:30:15 passes 6, 30 and 15 here as well.
        partialQueryCount += String.format(CheckedAlarm.m_sea(""), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
        partialQueryCount = String.format(Broadcast.m_sea(""), partialQueryCount);

        String partialQuery = createStatsBaseQueryStr(variableIds, startDate, endDate, false, calculationTypes);
        partialQuery += String.format(CheckedAlarm.m_sea(""), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
        partialQuery = appendOrderByTimeDesc(partialQuery);
        partialQuery = appendPageConditions(pageable, partialQuery);

        Double dataCount = runCountQuery(partialQueryCount);

        BoundParameterQuery query = BoundParameterQuery.QueryBuilder.newQuery(partialQuery)
                .forDatabase(getDBName())
                .create();

        QueryResult queryResult = influxDB.query(query);

        List<LoggedVariableValueStats> loggedVariableValueStats = this.resultMapper.toPOJO(queryResult, LoggedVariableValueStats.class);
        return new PageImpl<>(loggedVariableValueStats, pageable, dataCount.longValue());
    }

    @Override
    public Collection<LoggedVariableValueStats> getLoggedHourlyVariableValueStats(Integer[] variableIds,
                                                                                  Date startDate,
                                                                                  Date endDate,
                                                                                  c_nqa... calculationTypes) {
        // Non-paged hourly form: one grouped data query, newest first, with no count.
        String partialQuery = createStatsBaseQueryStr(variableIds, startDate, endDate, false, calculationTypes);
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(Broadcast.m_sea("")));
        calendar.setTime(startDate);

        partialQuery += String.format(CheckedAlarm.m_sea(""), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
        partialQuery = appendOrderByTimeDesc(partialQuery);

        BoundParameterQuery query = BoundParameterQuery.QueryBuilder.newQuery(partialQuery)
                .forDatabase(getDBName())
                .create();

        return resultMapper.toPOJO(influxDB.query(query), LoggedVariableValueStats.class);

    }

    @Override
    public Collection<LoggedVariableValueStats> getLoggedVariableValueStats(Integer[] variableIds,
                                                                            Date startDate,
                                                                            Date endDate,
                                                                            c_nqa... calculationTypes) {
        // No grouping by time is added, so the aggregates cover the whole window for the selected
        // variables. A literal is appended before the ordering piece.
        String partialQuery = createStatsBaseQueryStr(variableIds, startDate, endDate, false, calculationTypes);
        partialQuery = appendOrderByTimeDesc(partialQuery + "");

        BoundParameterQuery query = BoundParameterQuery.QueryBuilder.newQuery(partialQuery)
                .forDatabase(getDBName())
                .create();

        return resultMapper.toPOJO(influxDB.query(query), LoggedVariableValueStats.class);
    }

    @Override
    public Collection<LoggedVariableValueStats> getLoggedVariableValueStatsByInterval(Integer[] variableIds,
                                                                                      Date startDate,
                                                                                      Date endDate,
                                                                                      Integer interval,
                                                                                      c_nqa... calculationTypes) {
        // Works like the daily form, but the caller's interval is passed as the first format
        // argument ahead of the hour, minute and second.
        String partialQuery = createStatsBaseQueryStr(variableIds, startDate, endDate, false, calculationTypes);
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(CheckedAlarm.m_sea("")));
        calendar.setTime(startDate);

        // With interval 15 and a start at 06:30:15 in the looked-up zone, the template receives
        // 15, 6, 30 and 15.
        partialQuery += String.format(Broadcast.m_sea(""), interval, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
        partialQuery = appendOrderByTimeDesc(partialQuery);

        BoundParameterQuery query = BoundParameterQuery.QueryBuilder.newQuery(partialQuery)
                .forDatabase(getDBName())
                .create();

        return resultMapper.toPOJO(influxDB.query(query), LoggedVariableValueStats.class);
    }

}
