/*
 * Stores authentication attempts as InfluxDB points and reads them back as AuthAttempt objects.
 * Writes go through a PointBatch obtained for this repository's database and retention policy, and
 * reads use InfluxDBMapper. The filtered search builds one where clause and uses it for both a
 * count query and a paged query. Date bounds are bound as parameters rather than written into the
 * text, while the username, ip and message filters are inlined after quoteRegex escaping.
 */
package com.garritia.mono.auth.repositories;

import com.garritia.mono.auth.model.AuthAttempt;
import com.garritia.mono.auth.model.AuthAttemptFilter;
import com.garritia.mono.config.InfluxDBProperties;
import com.garritia.mono.script.repositories.GlobalObjectRepository;
import com.garritia.mono.shared.aspects.SetNodeId;
import com.garritia.mono.shared.util.StringHelper;
import com.garritia.mono.shared.exceptions.model.ExceptionDetails;
import com.garritia.mono.shared.repositories.BaseInfluxRepository;
import com.garritia.mono.shared.influx.PointBatch;
import com.garritia.mono.shared.influx.PointBatchManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.influxdb.InfluxDB;
import org.influxdb.dto.BoundParameterQuery;
import org.influxdb.dto.Point;
import org.influxdb.dto.Query;
import org.influxdb.dto.QueryResult;
import org.influxdb.impl.InfluxDBMapper;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Repository;

@Repository
public class AuthAttemptRepository extends BaseInfluxRepository {

    private final InfluxDBMapper influxDBMapper;
    private final PointBatch writer;

    /**
     * The batch is looked up after super, using the overridden getRPName, so every save in this
     * repository goes to that retention policy.
     */
    public AuthAttemptRepository(InfluxDB influxDB, InfluxDBProperties influxDBProperties, PointBatchManager batchManager) {
        super(influxDB, influxDBProperties);
        this.influxDBMapper = new InfluxDBMapper(influxDB);
        this.writer = batchManager.getBatch(getDBName(), getRPName());
    }

    @Override
    public String getRPName() {
        return GlobalObjectRepository.decodeString("");
    }

    @Override
    public String getMeasurementName() {
        return ExceptionDetails.decodeString("");
    }

    /**
     * Formats the query with the retention policy and measurement only; nothing is bound.
     */
    public Collection<AuthAttempt> findTop10ByOrderByDateDesc() {
        String queryStr = GlobalObjectRepository.decodeString("");
        Query query = BoundParameterQuery.QueryBuilder.newQuery(String.format(queryStr, getRPName(), getMeasurementName())).forDatabase(getDBName()).create();
        return influxDBMapper.query(query, AuthAttempt.class, getMeasurementName());
    }

    public Page<AuthAttempt> findAuthAttemptsByFilter(AuthAttemptFilter authAttemptFilter, Pageable pageable) {
        String whereStr = buildWhereClause(authAttemptFilter);
        String countQueryStr = GlobalObjectRepository.decodeString("");
        // count
        Query countQuery = bindAndCreateQuery(String.format(countQueryStr, getRPName(), getMeasurementName(), whereStr), authAttemptFilter);
        long totalElements = executeCountQuery(countQuery);

        // results
        String queryStr = ExceptionDetails.decodeString("");
        // Page size and offset are formatted into the query text as numbers, in that order after
        // the where clause.
        Query query = bindAndCreateQuery(String.format(queryStr, getRPName(), getMeasurementName(), whereStr, pageable.getPageSize(), pageable.getOffset()), authAttemptFilter);
        List<AuthAttempt> resultList = influxDBMapper.query(query, AuthAttempt.class, getMeasurementName());
        return new PageImpl<AuthAttempt>(resultList, pageable, totalElements);
    }

    /**
     * Hands the point to the shared batch writer and returns the same instance; nothing here waits
     * for the write.
     */
    public AuthAttempt save(@SetNodeId AuthAttempt authAttempt) {
        writer.addPoint(createAuthAttemptPoint(authAttempt));
        return authAttempt;
    }

    /**
     * Username and ip become tags, and success (as a string) and message become fields. The
     * timestamp is in milliseconds, and a null success flag or date throws NullPointerException.
     */
    private Point createAuthAttemptPoint(AuthAttempt authAttempt) {
        return Point.measurement(getMeasurementName()).tag("", authAttempt.getUsername())
                .tag(ExceptionDetails.decodeString(""), authAttempt.getIp())
                .addField(GlobalObjectRepository.decodeString(""), authAttempt.getIsSuccessful().toString())
                .addField(ExceptionDetails.decodeString(""), authAttempt.getMsg())
                .time(authAttempt.getDate().toEpochMilli(), TimeUnit.MILLISECONDS).build();
    }

    /**
     * Starts from one fixed condition, so the clause is never empty. Text filters are added only
     * when StringHelper.hasText is true, and date conditions only for non-null bounds. Their
     * values come from bindAndCreateQuery under the same null checks.
     */
    private String buildWhereClause(AuthAttemptFilter authAttemptFilter) {
        List<String> filterList = new ArrayList<>();
        filterList.add(GlobalObjectRepository.decodeString(""));

        //username
        if (StringHelper.hasText(authAttemptFilter.getUsername())) {
            filterList.add("" + quoteRegex(authAttemptFilter.getUsername()) + "");
        }

        //ip
        if (StringHelper.hasText(authAttemptFilter.getIp())) {
            filterList.add("" + quoteRegex(authAttemptFilter.getIp()) + "");
        }

        //msg
        if (StringHelper.hasText(authAttemptFilter.getMsg())) {
            filterList.add("" + quoteRegex(authAttemptFilter.getMsg()) + "");
        }

        //date
        if (authAttemptFilter.getDateSt() != null) {
            filterList.add(ExceptionDetails.decodeString(""));
        }
        if (authAttemptFilter.getDateEn() != null) {
            filterList.add(GlobalObjectRepository.decodeString(""));
        }

        return String.join(ExceptionDetails.decodeString(""), filterList);
    }

    /**
     * Puts a backslash before every printable ASCII punctuation character, so "a.b*" becomes
     * "a\.b\*". Letters, digits, spaces and non-ASCII characters pass through unchanged. The
     * capacity is doubled because at most every character gets one escape.
     */
    private static String quoteRegex(String value) {
        StringBuilder sb = new StringBuilder(value.length() * 2);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= '!' && c <= '/') || (c >= ':' && c <= '@') || (c >= '[' && c <= '`') || (c >= '{' && c <= '~')) {
                sb.append('\\');
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Binds the start and end bounds as Instants only when they are non-null, matching the date
     * conditions added in buildWhereClause.
     */
    private Query bindAndCreateQuery(String queryStr, AuthAttemptFilter authAttemptFilter) {
        BoundParameterQuery.QueryBuilder queryBuilder = BoundParameterQuery.QueryBuilder.newQuery(queryStr);
        queryBuilder.forDatabase(getDBName());
        //bind dateSt
        if (authAttemptFilter.getDateSt() != null) {
            queryBuilder.bind(GlobalObjectRepository.decodeString(""), authAttemptFilter.getDateSt().toInstant());
        }
        //bind dateEn
        if (authAttemptFilter.getDateEn() != null) {
            queryBuilder.bind(ExceptionDetails.decodeString(""), authAttemptFilter.getDateEn().toInstant());
        }
        return queryBuilder.create();
    }

    /**
     * Returns 0 when the result has an error, no results, or no series in the first result.
     */
    private long executeCountQuery(Query query) {
        QueryResult result = influxDB.query(query);
        if (result.hasError() || result.getResults().isEmpty() || result.getResults().get(0)
                .getSeries() == null) {
            return 0;
        }
        // Reads row 0, column 1 of the first series, since InfluxDB places time in column 0. Any
        // failure here, such as an empty series or a non-numeric value, also yields 0.
        try {
            return ((Number) result.getResults()
                    .get(0)
                    .getSeries()
                    .get(0)
                    .getValues()
                    .get(0)
                    .get(1)).longValue();
        } catch (Exception e) {
            return 0;
        }
    }
}
