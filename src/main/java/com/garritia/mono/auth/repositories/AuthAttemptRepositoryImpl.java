/*
 * Stores login attempts as InfluxDB points and reads them back either as pages or as the latest
 * ten. save turns an attempt into a point tagged with username and IP, stamped with the attempt's
 * time, and writes it to the database and retention policy given by the base class.
 * findAuthAttemptsByFilter builds two query strings in step and extends both with the same filter
 * clauses. It reads the total from the first query and the page rows from the second.
 * bindAndCreateQuery binds the filter values as parameters, and one shared mapper turns results
 * into AuthAttempt objects.
 */
package com.garritia.mono.auth.repositories;

import com.garritia.mono.auth.model.AuthAttempt;
import com.garritia.mono.auth.model.AuthAttemptFilter;
import com.garritia.mono.config.InfluxDBProperties;
import com.garritia.mono.custom_datasource.base.d.d.d.c_so;
import com.garritia.mono.shared.aspects.SetNodeId;
import com.garritia.mono.shared.m.c_wl;
import com.garritia.mono.shared.repositories.BaseInfluxRepository;
import com.garritia.mono.sms.restcontrollers.SmsController;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.influxdb.InfluxDB;
import org.influxdb.dto.BoundParameterQuery;
import org.influxdb.dto.Point;
import org.influxdb.dto.Query;
import org.influxdb.dto.QueryResult;
import org.influxdb.impl.InfluxDBResultMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Repository;

@Repository
public class AuthAttemptRepositoryImpl extends BaseInfluxRepository
        implements AuthAttemptRepository {
    /**
     * One mapper instance is reused for every query and converts QueryResult series into lists of
     * AuthAttempt.
     */
    private final InfluxDBResultMapper resultMapper = new InfluxDBResultMapper();

    /** 
     * A constructor for AuthAttempt repository. 
     * @param influxDB influxDB
     * @param influxDBProperties influxDBProperties 
     */
    @Autowired
    public AuthAttemptRepositoryImpl(@Qualifier("influxDB") InfluxDB influxDB, InfluxDBProperties influxDBProperties) {
        super(influxDB, influxDBProperties);
    }

    /** 
     * A method to save authAttempt to influxDB. 
     * @param authAttempt authAttempt to be saved 
     */
    @Override
    public void save(@SetNodeId AuthAttempt authAttempt) {
        // The write uses the same database, retention policy and measurement names that the read
        // queries use, so saved points are the ones later found.
        Point entry = createAuthAttemptPoint(authAttempt);
        this.influxDB.write(this.getDBName(), this.getRPName(), entry);
    }

    private Point createAuthAttemptPoint(AuthAttempt authAttempt) {
        // getIsSuccessful().toString() needs a non-null flag. The date is sent as epoch
        // milliseconds with TimeUnit.MILLISECONDS, so the point keeps millisecond precision.
        return Point.measurement(getMeasurementName())
                .tag("username", authAttempt.getUsername()).tag(SmsController.m_sea(""), authAttempt.getIp())
                .addField(c_so.m_sea(""), authAttempt.getIsSuccessful().toString())
                .addField(SmsController.m_sea(""), authAttempt.getMsg())
                .time(authAttempt.getDate().toEpochMilli(), TimeUnit.MILLISECONDS).build();
    }

    /** 
     * A method to do pagination on authAttempts.
     * @param authAttemptFilter filter for influxdb query
     * @param pageable pagination data
     * @return page a page of AuthAttempt
     */
    @Override
    public Page<AuthAttempt> findAuthAttemptsByFilter(AuthAttemptFilter authAttemptFilter, Pageable pageable) {
        String firstPart = String.format(SmsController.m_sea(""),
                this.getRPName(), getMeasurementName());
        String secondPart = String.format(c_so.m_sea(""),
                this.getRPName(), getMeasurementName());

        // Username and IP clauses go into both queries the same way, so the count and the rows
        // cover the same records. The input is escaped first so that regex characters in it match
        // literally.
        if (c_wl.m_taa(authAttemptFilter.getUsername())) {
            String username = escapeRegex(authAttemptFilter.getUsername());
            firstPart += " and username =~ /(?i)^.*" + username
                    + "";
            secondPart += " and username =~ /(?i)^.*"
                    + username + "";
        }

        if (c_wl.m_taa(authAttemptFilter.getIp())) {
            String ip = escapeRegex(authAttemptFilter.getIp());
            firstPart += " and ip =~ /(?i)^.*" + ip
                    + "";
            secondPart += " and ip =~ /(?i)^.*"
                    + ip + "";
        }

        if (authAttemptFilter.getDateSt() != null) {
            firstPart += "";
            secondPart += "";
        }

        if (authAttemptFilter.getDateEn() != null) {
            firstPart += "";
            secondPart += "";
        }

        // Only the row query is ordered and paged, and the count query covers all matching
        // records. For example, page 2 with size 20 appends limit 20 offset 40.
        secondPart += " order by time desc";

        String limitPart = " limit ";
        secondPart = secondPart + limitPart + pageable.getPageSize();
        String offsetPart = " offset ";
        secondPart += offsetPart + pageable.getOffset();

        List<QueryResult.Series> series1 = influxDB.query(bindAndCreateQuery(firstPart, authAttemptFilter)).getResults().get(0)
                .getSeries();

        // Stays 0 when the count query returns no series. Otherwise the value at row 0, column 1
        // of the first series is cast to Double and used as the total.
        Double totalRecords = 0.0;
        if (series1 != null) {
            totalRecords = (Double) series1.get(0).getValues().get(0).get(1);
        }

        QueryResult results = influxDB.query(bindAndCreateQuery(secondPart, authAttemptFilter));
        List<AuthAttempt> authAttempts = this.resultMapper.toPOJO(results, AuthAttempt.class);
        // The total is passed as a long, so the page can report the overall record count apart
        // from the rows it holds.
        return new PageImpl<>(authAttempts, pageable, totalRecords.longValue());
    }

    /**
     * Escapes regex metacharacters and the regex delimiter so user input is matched literally.
     */
    private static String escapeRegex(String value) {
        // A backslash goes before each character in the listed set, which includes the slash. For
        // example, a.b becomes a\.b and 10/8 becomes 10\/8.
        StringBuilder escaped = new StringBuilder();
        for (char c : value.toCharArray()) {
            if ("\\^$.|?*+()[]{}/".indexOf(c) >= 0) {
                escaped.append('\\');
            }
            escaped.append(c);
        }
        return escaped.toString();
    }

    /** 
     * A private method to bind the query for getting authAttempt
     * @param queryStr query
     * @param authAttemptFilter filter for the query
     * @return query Query object
     */
    private Query bindAndCreateQuery(String queryStr, AuthAttemptFilter authAttemptFilter) {
        // Each non-null filter value is bound as a named parameter, and the query is always aimed
        // at the base class database.
        BoundParameterQuery.QueryBuilder queryBuilder = BoundParameterQuery.QueryBuilder.newQuery(queryStr);
        queryBuilder.forDatabase(this.getDBName());

        if (authAttemptFilter.getDateSt() != null) {
            queryBuilder.bind(c_so.m_sea(""), authAttemptFilter.getDateSt().toInstant());
        }

        if (authAttemptFilter.getDateEn() != null) {
            queryBuilder.bind(SmsController.m_sea(""),
                    authAttemptFilter.getDateEn().toInstant());
        }

        if (authAttemptFilter.getUsername() != null) {
            queryBuilder.bind("username", authAttemptFilter.getUsername());
        }

        if (authAttemptFilter.getIp() != null) {
            queryBuilder.bind(c_so.m_sea(""), authAttemptFilter.getIp());
        }
        return queryBuilder.create();
    }

    /** 
     * A method to get last 10 authAttempts.
     * @return Collection A collection of AuthAttempt
     */
    @Override
    public Collection<AuthAttempt> findTop10ByOrderByDateDesc() {
        // Returns the newest ten attempts: rows ordered by time descending with a fixed limit of
        // 10 and offset 0, mapped through the shared mapper.
        String query = String.format(c_so.m_sea(""),
                this.getRPName(), getMeasurementName());

        query += " order by time desc limit " + "10" + " offset "
                + "0";
        BoundParameterQuery.QueryBuilder queryBuilder = BoundParameterQuery.QueryBuilder.newQuery(query);
        queryBuilder.forDatabase(this.getDBName());

        QueryResult authAttemptResults = influxDB.query(queryBuilder.create());
        return this.resultMapper.toPOJO(authAttemptResults, AuthAttempt.class);
    }

    @Override
    public String getMeasurementName() {
        // save and every query use this name, so written and read points share one measurement.
        return SmsController.m_sea("");
    }
}
