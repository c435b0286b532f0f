/*
 * Stores LogEntry records as InfluxDB points and reads them back as Spring Data pages. save builds
 * a point from the entry's annotated class and writes it to the database and retention policy
 * supplied by BaseInfluxRepository. findLogEntriesByFilter grows a count query and a fetch query
 * side by side with the same filter clauses. bindAndCreateQuery then binds parameters into each
 * query under matching conditions. Both steps require a current space in SpaceContext, whose id is
 * always bound.
 */
package com.garritia.mono.log.repositories;

import com.garritia.mono.communication.base.d.e.e.CommunicationStrings;
import com.garritia.mono.config.InfluxDBProperties;
import com.garritia.mono.config.ConfigStrings;
import com.garritia.mono.log.model.LogEntry;
import com.garritia.mono.log.model.LogEntryFilter;
import com.garritia.mono.shared.aspects.SetNodeId;
import com.garritia.mono.shared.aspects.SetSpaceId;
import com.garritia.mono.shared.m.StringUtils;
import com.garritia.mono.shared.repositories.BaseInfluxRepository;
import com.garritia.mono.space.SpaceContext;
import com.garritia.mono.space.model.Space;

import java.util.Objects;

import org.influxdb.InfluxDB;
import org.influxdb.dto.BoundParameterQuery.QueryBuilder;
import org.influxdb.dto.Point;
import org.influxdb.dto.Query;
import org.influxdb.impl.InfluxDBResultMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Repository;

/**
 * Implementation of {@link LogRepository}
 */
@Repository
public class LogRepositoryImpl extends BaseInfluxRepository implements LogRepository {
    /**
     * Created once in the constructor and reused for every fetch, mapping query rows onto LogEntry
     * objects.
     */
    private final InfluxDBResultMapper resultMapper;

    @Autowired
    public LogRepositoryImpl(@Qualifier("influxDB") InfluxDB influxDB,
                             InfluxDBProperties influxDBConfig) {
        super(influxDB, influxDBConfig);
        this.resultMapper = new InfluxDBResultMapper();
    }

    @Override
    public String getMeasurementName() {
        return CommunicationStrings.decodeText("");
    }

    @Override
    public void save(@SetSpaceId @SetNodeId LogEntry entry) {
        // measurementByPOJO and addFieldsFromPOJO read the InfluxDB client annotations on the
        // entry's class, so the point's measurement, tags and fields come from that class.
        var point = Point.measurementByPOJO(entry.getClass())
                .addFieldsFromPOJO(entry)
                .build();

        influxDB.write(getDBName(), getRPName(), point);
    }

    @Override
    public Page<LogEntry> findLogEntriesByFilter(LogEntryFilter filter, Pageable pageable) {

        // Fails with NullPointerException before any query runs when no space is set for the
        // current context.
        var currentSpace = Objects.requireNonNull(SpaceContext.getCurrentSpace(), CommunicationStrings.decodeText(""));

        // The count and fetch queries receive identical filter clauses, so the page total matches
        // the rows that can be fetched.
        var countQuery = String.format(ConfigStrings.decodeText(""),
                getRPName(), getMeasurementName());

        var fetchQuery = String.format(CommunicationStrings.decodeText(""),
                getRPName(), getMeasurementName());

        if (filter.getStartDate() != null) {
            // Filter log entries by time greater than or equal to the starting date.
            countQuery += " and time >= $startDate";
            fetchQuery += " and time >= $startDate";
        }

        if (filter.getEndDate() != null) {
            // Filter log entries by time less than the ending date.
            countQuery += " and time < $endDate";
            fetchQuery += " and time < $endDate";
        }

        if (StringUtils.hasText(filter.getActivity())) {
            // Filter log entries whose 'activity' tag matches the provided activity string, case-insensitively.
            var activityPattern = escapeRegexLiteral(filter.getActivity());
            countQuery += " and activity =~ /(?i)^.*" + activityPattern + "";
            fetchQuery += " and activity =~ /(?i)^.*" + activityPattern + "";
        }

        if (filter.getLogSeverity() != null) {
            // Filter log entries by the provided logSeverity.
            countQuery += " and severity = $severity";
            fetchQuery += " and severity = $severity";
        }

        if (filter.getProjectId() != null) {
            // Filter log entries by the provided projectId.
            countQuery += " and project_id = $projectId";
            fetchQuery += " and project_id = $projectId";
        }

        // Newest entries come first, so offset 0 returns the latest logs.
        fetchQuery += " order by time desc";

        // Add the limit clause to the fetchQuery
        fetchQuery += " limit " + (filter.getSizeIndex() != null ? filter.getSizeIndex() : pageable.getPageSize());

        // Add the offset clause to the fetchQuery
        long offset = filter.getOffsetIndex() != null ? filter.getOffsetIndex() : pageable.getOffset();
        // The filter's sizeIndex and offsetIndex override the pageable; e.g. page 2 of size 20
        // gives limit 20 offset 40 unless the filter supplies its own values.
        fetchQuery += " offset " + offset;

        // Takes the first result's series, which is null when no point matches.
        var seriesCount = influxDB.query(bindAndCreateQuery(currentSpace, countQuery, filter))
                .getResults().get(0).getSeries();

        // Reads row 0, column 1, because InfluxDB puts time in column 0; JSON numbers come back as
        // Double, and a missing series counts as 0.
        Double totalCount = seriesCount == null ? Double.valueOf(0.0) : (Double) seriesCount.get(0).getValues().get(0).get(1);

        var fetchResult = influxDB.query(bindAndCreateQuery(currentSpace, fetchQuery, filter));

        var entries = resultMapper.toPOJO(fetchResult, LogEntry.class);

        // The total comes from the count query rather than entries.size(), so the page count
        // reflects every match.
        return new PageImpl<>(entries, pageable, totalCount.longValue());

    }

    /**
     * Puts a backslash before each printable ASCII character that is not a letter or digit;
     * "a.b/c" becomes "a\.b\/c", while spaces, control and non-ASCII characters pass through
     * unchanged.
     */
    private static String escapeRegexLiteral(String text) {
        // Capacity covers the worst case, where every character is escaped and the string doubles.
        var escaped = new StringBuilder(text.length() * 2);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c > ' ' && c < 127 && !Character.isLetterOrDigit(c)) {
                escaped.append('\\');
            }
            escaped.append(c);
        }
        return escaped.toString();
    }

    /**
     * Used for both the count and the fetch query, so both receive identical bindings; each
     * optional bind uses the same null or hasText check as the clause it serves.
     */
    private Query bindAndCreateQuery(Space currentSpace, String queryString, LogEntryFilter logEntryFilter) {

        QueryBuilder queryBuilder = QueryBuilder.newQuery(queryString);

        queryBuilder.forDatabase(getDBName());

        // The space id is bound on every query, whatever the filter holds.
        queryBuilder.bind("spaceId", currentSpace.getId().toString());

        if (logEntryFilter.getStartDate() != null)
            queryBuilder.bind(ConfigStrings.decodeText(""), logEntryFilter.getStartDate().toInstant());

        if (logEntryFilter.getEndDate() != null)
            queryBuilder.bind(CommunicationStrings.decodeText(""), logEntryFilter.getEndDate().toInstant());

        if (StringUtils.hasText(logEntryFilter.getActivity()))
            queryBuilder.bind(ConfigStrings.decodeText(""), logEntryFilter.getActivity());

        if (logEntryFilter.getLogSeverity() != null)
            queryBuilder.bind(CommunicationStrings.decodeText(""), logEntryFilter.getLogSeverity().getValue());

        if (logEntryFilter.getProjectId() != null)
            queryBuilder.bind(ConfigStrings.decodeText(""), logEntryFilter.getProjectId().toString());

        return queryBuilder.create();
    }
}
