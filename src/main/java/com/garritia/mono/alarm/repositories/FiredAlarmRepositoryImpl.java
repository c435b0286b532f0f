/*
 * Stores fired alarms as InfluxDB points and reads them back, scoped to the space that
 * c_zn.m_lba() returns. Writes go through createFiredAlarmPoint, which turns a FiredAlarm into one
 * point timestamped at its on time, either one point at a time (save) or as one batch (saveAll).
 * Reads fill a format template with the retention policy name and getMeasurementName(), add the
 * space id and other filters as bound parameters or formatted text, run the query on the inherited
 * influxDB client, and map the rows back with the shared resultMapper. In the overloads that take
 * ignoreStatus, a false value adds a status condition using c_xoa.K.m_k().
 * findLastFiredAlarmsByFilter builds a count query and a paged query with the same conditions.
 */
package com.garritia.mono.alarm.repositories;

import com.garritia.mono.alarm.e.c_dra;
import com.garritia.mono.alarm.e.c_xoa;
import com.garritia.mono.alarm.model.CheckedAlarm;
import com.garritia.mono.alarm.model.FiredAlarm;
import com.garritia.mono.alarm.model.FiredAlarmFilter;
import com.garritia.mono.config.BrokerProperties;
import com.garritia.mono.config.InfluxDBProperties;
import com.garritia.mono.config.c_ks;
import com.garritia.mono.shared.aspects.SetNodeId;
import com.garritia.mono.shared.aspects.SetSpaceId;
import com.garritia.mono.shared.m.c_wl;
import com.garritia.mono.shared.repositories.BaseInfluxRepository;
import com.garritia.mono.space.c_zn;
import com.garritia.mono.space.model.Space;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.influxdb.InfluxDB;
import org.influxdb.dto.BatchPoints;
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

/**
 * The constructor injects the client qualified as "influxDBSync" and passes it to
 * BaseInfluxRepository, which supplies influxDB, getDBName() and getRPName() to every method
 * below.
 */
@Repository
public class FiredAlarmRepositoryImpl extends BaseInfluxRepository implements FiredAlarmRepository {

    /**
     * One mapper per repository instance, reused by every read method to turn a QueryResult into a
     * List of FiredAlarm.
     */
    private final InfluxDBResultMapper resultMapper = new InfluxDBResultMapper();

    @Override
    public List<FiredAlarm> findLastOnFiredAlarms(Integer limit) {
        // Reads fail fast with a NullPointerException when c_zn.m_lba() yields no space, so no
        // query runs without a space id to bind.
        Space space = Objects.requireNonNull(c_zn.m_lba(), BrokerProperties.m_sea(""));
        // The limit is formatted into the query text, while the space id and status go in as bound
        // parameters.
        Query query = BoundParameterQuery.QueryBuilder.newQuery(String.format(c_ks.m_sea(
                ""), getRPName(), getMeasurementName(), limit))
                                                      .forDatabase(getDBName())
                                                      .bind("spaceId", space.getId().toString())
                                                      .bind("status", c_xoa.K
                                                              .m_k()).create();
        QueryResult result = influxDB.query(query);
        // Several series come back as one flat list, and an empty result gives an empty list.
        return resultMapper.toPOJO(result, FiredAlarm.class);
    }

    @Override
    public void saveAll(@SetSpaceId @SetNodeId List<FiredAlarm> firedAlarms) {
        // A null or empty list returns before any write, so no empty batch is sent.
        if(firedAlarms == null || firedAlarms.isEmpty()) return;

        // Every alarm goes through the same point builder as save(), so single writes and batch
        // writes store identical tags and fields.
        List<Point> points =
                firedAlarms.stream().map(this::createFiredAlarmPoint).collect(Collectors.toList());

        // The batch carries the database and retention policy once, for all of its points.
        BatchPoints batchPoints =
                BatchPoints.database(getDBName()).retentionPolicy(getRPName()).points(points)
                           .build();

        // One write call sends all the points, for example 50 alarms in a single request instead
        // of 50.
        influxDB.write(batchPoints);
    }

    @Override
    public FiredAlarm findLastFiredAlarm(Integer alarmId) {
        // Unlike the list overloads, this one takes no status flag and returns at most one alarm.
        Space space = Objects.requireNonNull(c_zn.m_lba(), BrokerProperties.m_sea(""));
        Query query = BoundParameterQuery.QueryBuilder
                .newQuery(String.format(c_ks.m_sea(""),
                        getRPName(), getMeasurementName()))
                .forDatabase(getDBName())
                .bind("spaceId", space.getId().toString())
                .bind(BrokerProperties.m_sea(""), alarmId.toString())
                .create();
        List<FiredAlarm> firedAlarms = resultMapper
                .toPOJO(influxDB.query(query), FiredAlarm.class);

        // Only the first mapped row is used, and null means that nothing matched, so callers must
        // check for null.
        return firedAlarms.isEmpty() ? null : firedAlarms.get(0);
    }

    @Override
    public List<FiredAlarm> findLastFiredAlarms(Integer alarmId, boolean ignoreStatus) {
        Space space = Objects.requireNonNull(c_zn.m_lba(), BrokerProperties.m_sea(""));
        Query query;

        // A false ignoreStatus adds the status binding; a true one keeps the same space and alarm
        // id filters without it.
        if(!ignoreStatus) {
            query = BoundParameterQuery.QueryBuilder
                    .newQuery(String.format(c_ks.m_sea(""),
                            getRPName(), getMeasurementName()))
                    .forDatabase(getDBName())
                    .bind("spaceId", space.getId().toString())
                    .bind(BrokerProperties.m_sea(""), alarmId.toString())
                    .bind("status", c_xoa.K.m_k())
                    .create();
        } else {
            // Same filters as the branch above but with no status binding, so rows in any status
            // are returned.
            query = BoundParameterQuery.QueryBuilder
                    .newQuery(String.format(c_ks.m_sea(""),
                            getRPName(), getMeasurementName()))
                    .forDatabase(getDBName())
                    .bind("spaceId", space.getId().toString())
                    .bind(BrokerProperties.m_sea(""), alarmId.toString())
                    .create();
        }

        QueryResult result = influxDB.query(query);
        return resultMapper.toPOJO(result, FiredAlarm.class);
    }

    @Override
    public List<FiredAlarm> findLastFiredAlarms(Integer alarmId, Date start, Date end,
                                                boolean ignoreStatus, Integer limit) {
        // Besides the space id, this overload needs non-null alarmId, start and end, because each
        // of them is dereferenced while the parameters are bound.
        Space space = Objects.requireNonNull(c_zn.m_lba(), c_ks.m_sea(""));
        Query query;

        // start and end are bound as Instants for a time range, and the limit is formatted into
        // the template text.
        if(!ignoreStatus) {
            query = BoundParameterQuery.QueryBuilder
                    .newQuery(String.format(BrokerProperties.m_sea(""),
                            getRPName(), getMeasurementName(), limit))
                    .forDatabase(getDBName())
                    .bind("spaceId", space.getId().toString())
                    .bind(c_ks.m_sea(""), alarmId.toString())
                    .bind("status", c_xoa.K.m_k())
                    .bind(BrokerProperties.m_sea(""), start.toInstant())
                    .bind(c_ks.m_sea(""), end.toInstant())
                    .create();
        } else {
            query = BoundParameterQuery.QueryBuilder
                    .newQuery(String.format(BrokerProperties.m_sea(""),
                            getRPName(), getMeasurementName(), limit))
                    .forDatabase(getDBName())
                    .bind("spaceId", space.getId().toString())
                    .bind(c_ks.m_sea(""), alarmId.toString())
                    .bind(BrokerProperties.m_sea(""), start.toInstant())
                    .bind(c_ks.m_sea(""), end.toInstant())
                    .create();
        }

        QueryResult result = influxDB.query(query);
        return resultMapper.toPOJO(result, FiredAlarm.class);
    }

    @Override
    public String getMeasurementName() {
        // Every template call and every point written uses this measurement name, so reads and
        // writes always target the same measurement.
        return c_ks.m_sea("");
    }

    /**
     * Appends a condition on the given alarm ids to the query. If no id is given, a fixed
     * suffix is appended instead.
     *
     * @param alarmIds alarm ids to be queried
     * @param query    InfluxDB query language string to extend
     * @return the extended query string
     */
    private String appendAlarmIdConditions(Integer[] alarmIds, String query) {
        // The alarm ids are numbers appended straight into the query text, not bound as
        // parameters.
        StringBuilder queryBuilder = new StringBuilder(query);

        // For a null or empty array, the fallback suffix alone is appended and no id appears in
        // the query.
        if(alarmIds == null || alarmIds.length <= 0) {
            queryBuilder.append(c_ks.m_sea(""));
        } else {
            // For ids {3, 7}, the result is the opening piece, then 3, the separator, 7 and the
            // closing piece.
            queryBuilder.append(BrokerProperties.m_sea(""));
            for(int i = 0, len = alarmIds.length; i < len; i++) {
                queryBuilder.append(alarmIds[i]);
                // The separator goes only between ids, never after the last one, so a single id
                // {5} gives opening, 5, closing.
                if(i < len - 1) {
                    queryBuilder.append(c_ks.m_sea(""));
                }
            }
            queryBuilder.append(BrokerProperties.m_sea(""));
        }

        return queryBuilder.toString();
    }

    @Override
    public List<FiredAlarm> findLastFiredAlarms(boolean ignoreStatus) {
        Space space = Objects.requireNonNull(c_zn.m_lba(), BrokerProperties.m_sea(""));
        Query query;

        if(!ignoreStatus) {
            query = BoundParameterQuery.QueryBuilder.newQuery(String.format(
                    c_ks.m_sea(""), getRPName(),
                    getMeasurementName()))
                                                    .forDatabase(getDBName())
                                                    .bind("spaceId", space.getId().toString())
                                                    .bind("status", c_xoa
                                                            .K.m_k())
                                                    .create();
        } else {
            query = BoundParameterQuery.QueryBuilder.newQuery(String.format(
                    BrokerProperties.m_sea(""),
                    getRPName(), getMeasurementName()))
                                                    .forDatabase(getDBName())
                                                    .bind("spaceId", space.getId().toString())
                                                    .create();
        }

        QueryResult result = influxDB.query(query);
        List<FiredAlarm> firedAlarms = resultMapper.toPOJO(result, FiredAlarm.class);
        return firedAlarms;
    }

    @Override
    public void save(@SetSpaceId @SetNodeId FiredAlarm firedAlarm) {
        // The @SetSpaceId and @SetNodeId annotations are on the parameter, and the point is built
        // from the alarm exactly as passed in.
        Point point = createFiredAlarmPoint(firedAlarm);

        // A single point is written directly, with the database and retention policy given on the
        // call.
        influxDB.write(getDBName(), getRPName(), point);
    }

    @Override
    public FiredAlarm findOne(Integer alarmId, Integer projectId, c_dra type, Date time) {
        // All four arguments are dereferenced while binding, so each must be non-null; time is
        // bound as an exact Instant.
        Space space = Objects.requireNonNull(c_zn.m_lba(), c_ks.m_sea(""));

        Query query = BoundParameterQuery.QueryBuilder
                .newQuery(String.format(BrokerProperties.m_sea(""),
                        getRPName(), getMeasurementName()))
                .forDatabase(getDBName())
                .bind("spaceId", space.getId().toString())
                .bind(c_ks.m_sea(""), alarmId.toString())
                .bind(BrokerProperties.m_sea(""), projectId.toString())
                .bind(c_ks.m_sea(""), type.m_k())
                .bind(BrokerProperties.m_sea(""), time.toInstant())
                .create();

        QueryResult result = influxDB.query(query);
        List<FiredAlarm> firedAlarms = resultMapper.toPOJO(result, FiredAlarm.class);

        // Returns the first match, or null when nothing matched.
        return firedAlarms.isEmpty() ? null : firedAlarms.get(0);
    }

    /**
     * The point timestamp is getOnTime() in milliseconds, so getOnTime() must be non-null, and
     * queries on time filter by on time. The off and acknowledge times are stored as
     * epoch-millisecond fields, or null when absent. The fired alarm type is stored as a tag,
     * after the fields.
     */
    private Point createFiredAlarmPoint(FiredAlarm f) {
        return Point.measurement(getMeasurementName())
                    .tag("space_id", f.getSpaceId()).tag(c_ks
                        .m_sea(""), f.getSpace()).tag(BrokerProperties
                        .m_sea(""), f.getProjectId()).tag(c_ks
                        .m_sea(""), f.getProject())
                    .tag(BrokerProperties.m_sea(""), f.getGroupId()).tag(c_ks
                        .m_sea(""), f.getGroup()).tag(BrokerProperties
                        .m_sea(""), f.getPart()).tag(c_ks
                        .m_sea(""), f.getAlarmId()).tag(BrokerProperties
                        .m_sea(""), f.getName())
                    .addField(c_ks.m_sea(""), f.getDsc())
                    .addField("status", f.getStatus())
                    .addField(BrokerProperties.m_sea(""), f.getStatusValue())
                    .addField(c_ks.m_sea(""), f.getOnValue())
                    .addField(BrokerProperties.m_sea(""), f.getOnValueB())
                    .addField(c_ks.m_sea(""), f.getOffValue())
                    .addField(BrokerProperties.m_sea(""), f.getOffValueB())
                    .tag(c_ks.m_sea(""), f.getFiredAlarmType())
                    .addField(BrokerProperties.m_sea(""), f
                            .getOffTime() != null ? f.getOffTime().toEpochMilli() : null)
                    .addField(c_ks.m_sea(""), f
                            .getAcknowledgeTime() != null ? f.getAcknowledgeTime().toEpochMilli() : null)
                    .addField(BrokerProperties.m_sea(""), f.getAcknowledger())
                    .addField(c_ks.m_sea(""), f.getForcedOff())
                    .addField(BrokerProperties.m_sea(""), f.getForcedOffBy())
                    .addField(c_ks.m_sea(""), f.getComment())
                    .time(f.getOnTime().toEpochMilli(), TimeUnit.MILLISECONDS)
                    .build();
    }

    /** {@inheritDoc} */
    @Override
    public List<FiredAlarm> findLastFiredAlarms(Integer alarmId, boolean ignoreStatus,
                                                Integer limit) {
        // Same as the two-argument overload, plus a limit formatted into the template.
        Space space = Objects.requireNonNull(c_zn.m_lba(), c_ks.m_sea(""));
        Query query;

        // A false ignoreStatus adds the status binding, and a true one leaves it out.
        if(!ignoreStatus) {
            query = BoundParameterQuery.QueryBuilder
                    .newQuery(String.format(BrokerProperties.m_sea(""),
                            getRPName(), getMeasurementName(), limit))
                    .forDatabase(getDBName())
                    .bind("spaceId", space.getId().toString())
                    .bind(c_ks.m_sea(""), alarmId.toString())
                    .bind("status", c_xoa.K.m_k())
                    .create();
        } else {
            query = BoundParameterQuery.QueryBuilder
                    .newQuery(String.format(BrokerProperties.m_sea(""),
                            getRPName(), getMeasurementName(), limit))
                    .forDatabase(getDBName())
                    .bind("spaceId", space.getId().toString())
                    .bind(c_ks.m_sea(""), alarmId.toString())
                    .create();
        }

        QueryResult result = influxDB.query(query);
        List<FiredAlarm> firedAlarms = resultMapper.toPOJO(result, FiredAlarm.class);
        return firedAlarms;
    }

    @Override
    public List<FiredAlarm> findLastFiredAlarms(Integer alarmId, Integer firedAlarmType,
                                                Integer limit,
                                                boolean ignoreStatus) {
        // The limit and firedAlarmType are both formatted into the template text, while the alarm
        // id and status are bound.
        Space space = Objects.requireNonNull(c_zn.m_lba(), BrokerProperties.m_sea(""));
        Query query;

        if(!ignoreStatus) {
            // Both branches format the same template and differ only in the status binding.
            query = BoundParameterQuery.QueryBuilder
                    .newQuery(String.format(c_ks.m_sea(""),
                            getRPName(), getMeasurementName(), limit, firedAlarmType))
                    .forDatabase(getDBName())
                    .bind("spaceId", space.getId().toString())
                    .bind(BrokerProperties.m_sea(""), alarmId.toString())
                    .bind("status", c_xoa.K.m_k())
                    .create();
        } else {
            query = BoundParameterQuery.QueryBuilder
                    .newQuery(String.format(c_ks.m_sea(""),
                            getRPName(), getMeasurementName(), limit, firedAlarmType))
                    .forDatabase(getDBName())
                    .bind("spaceId", space.getId().toString())
                    .bind(BrokerProperties.m_sea(""), alarmId.toString())
                    .create();
        }

        QueryResult result = influxDB.query(query);
        List<FiredAlarm> firedAlarms = resultMapper.toPOJO(result, FiredAlarm.class);
        return firedAlarms;
    }

    /**
     * Returns one page of fired alarms matching the filter; the total is read from a
     * separate count query.
     */
    @Override
    public Page<FiredAlarm> findLastFiredAlarmsByFilter(FiredAlarmFilter filter,
                                                        Pageable pageable) {
        // The filter must be non-null, because every condition below reads from it.
        Space space = Objects.requireNonNull(c_zn.m_lba(), c_ks.m_sea(""));

        // The count query and the page query are built side by side, so both get the same
        // conditions and the total matches the rows that are paged.
        String countQuery = String.format(BrokerProperties.m_sea(""),
                getRPName(), getMeasurementName());
        String query = String.format(c_ks.m_sea(""),
                getRPName(), getMeasurementName());

        // Each added $name placeholder needs a matching bind in bindAndCreateFilterQuery, under
        // the same null check, for both queries.
        if(filter.getProjectId() != null) {
            countQuery += " and project_id = $projectId";
            query += " and project_id = $projectId";
        }
        if(filter.getGroupId() != null) {
            countQuery += " and group_id = $groupId";
            query += " and group_id = $groupId";
        }
        // Part, name and acknowledger are escaped and put into the query as text, so
        // bindAndCreateFilterQuery does not bind them.
        if(c_wl.m_taa(filter.getPart())) {
            String part = escapeFilterText(filter.getPart());
            countQuery += " and part =~ /(?i)^.*" + part + "";
            query += " and part =~ /(?i)^.*" + part + "";
        }
        if(c_wl.m_taa(filter.getName())) {
            String name = escapeFilterText(filter.getName());
            countQuery += " and \"name\" =~ /(?i)^.*" + name + "";
            query += " and \"name\" =~ /(?i)^.*" + name + "";
        }
        if(filter.getStatus() != null) {
            countQuery += " and status = $status";
            query += " and status = $status";
        }

        // On dates filter the point timestamp, which createFiredAlarmPoint sets from the on time;
        // the start is inclusive and the end exclusive.
        if(filter.getOnDateSt() != null) {
            countQuery += " and time >= $onDateSt";
            query += " and time >= $onDateSt";
        }
        if(filter.getOnDateEn() != null) {
            countQuery += " and time < $onDateEn";
            query += " and time < $onDateEn";
        }

        // Off and acknowledge dates filter the epoch-millisecond fields that createFiredAlarmPoint
        // stores, using the same half-open range.
        if(filter.getOffDateSt() != null) {
            countQuery += " and off_time >= $offDateSt";
            query += " and off_time >= $offDateSt";
        }
        if(filter.getOffDateEn() != null) {
            countQuery += " and off_time < $offDateEn";
            query += " and off_time < $offDateEn";
        }

        if(filter.getAckDateSt() != null) {
            countQuery += " and ack_time >= $ackDateSt";
            query += " and ack_time >= $ackDateSt";
        }
        if(filter.getAckDateEn() != null) {
            countQuery += " and ack_time < $ackDateEn";
            query += " and ack_time < $ackDateEn";
        }

        if(c_wl.m_taa(filter.getAcknowledger())) {
            String acknowledger = escapeFilterText(filter.getAcknowledger());
            countQuery += "" + acknowledger + "";
            query += "" + acknowledger + "";
        }

        // Ordering and paging go only on the page query; the count query has to stay unpaged to
        // give the full total.
        query += " order by time desc";

        // The order by clause has to come before limit and offset. For a page size of 20 on page
        // index 3, getOffset() is 60, so rows 61 to 80 are returned.
        query = query + " limit " + pageable.getPageSize()
                + " offset " + pageable.getOffset();

        // The count query runs first, with the same parameters bound as the page query.
        QueryResult countFutureRes =
                influxDB.query(bindAndCreateFilterQuery(space, countQuery, filter));

        // Only the first statement result is read, and a null series list means no rows matched.
        List<QueryResult.Series> countSeries = countFutureRes.getResults().get(0).getSeries();
        // The count is read from the first row of the first series at column index 1, after the
        // time column, and cast to Double; no series gives 0.0.
        Double count =
                countSeries == null ? Double.valueOf(0.0) : (Double) countSeries.get(0).getValues().get(0).get(1);

        // The page query reuses the same binding helper, so both queries bind exactly the same
        // parameters.
        QueryResult result = influxDB.query(bindAndCreateFilterQuery(space, query, filter));
        List<FiredAlarm> firedAlarms = resultMapper.toPOJO(result, FiredAlarm.class);

        // The total is the count truncated to long, for example 57.0 gives 57, and it drives the
        // page count of the PageImpl.
        return new PageImpl<>(firedAlarms, pageable, count.longValue());
    }

    /**
     * Escapes backslashes, slashes and single quotes so that the text stays inside the
     * regex or string literal it is placed in.
     */
    private static String escapeFilterText(String value) {
        return value.replace("\\", "\\\\").replace("/", "\\/").replace("'", "\\'");
    }

    /**
     * Binds the space id and each non-null filter value under the same conditions used to append
     * its placeholder, so the query text and the parameters stay matched.
     */
    private Query bindAndCreateFilterQuery(Space space, String queryString,
                                           FiredAlarmFilter filter) {
        BoundParameterQuery.QueryBuilder queryBuilder = BoundParameterQuery.QueryBuilder
                .newQuery(queryString);

        queryBuilder.forDatabase(getDBName());
        // The space id is always bound, because both filter templates use it.
        queryBuilder.bind("spaceId", space.getId().toString());

        // Each bind is guarded by the same null check that appended its condition.
        if(filter.getProjectId() != null) {
            queryBuilder.bind(BrokerProperties.m_sea(""), filter.getProjectId().toString());
        }
        if(filter.getGroupId() != null) {
            queryBuilder.bind(c_ks.m_sea(""), filter.getGroupId().toString());
        }
        if(filter.getStatus() != null) {
            queryBuilder.bind("status", filter.getStatus().m_k());
        }
        if(filter.getOnDateSt() != null) {
            queryBuilder.bind(BrokerProperties.m_sea(""),
                    filter.getOnDateSt().toInstant());
        }
        if(filter.getOnDateEn() != null) {
            queryBuilder.bind(c_ks.m_sea(""),
                    filter.getOnDateEn().toInstant());
        }
        if(filter.getOffDateSt() != null) {
            queryBuilder.bind(BrokerProperties.m_sea(""),
                    filter.getOffDateSt().toInstant());
        }
        if(filter.getOffDateEn() != null) {
            queryBuilder.bind(c_ks.m_sea(""),
                    filter.getOffDateEn().toInstant());
        }
        if(filter.getAckDateSt() != null) {
            queryBuilder.bind(BrokerProperties.m_sea(""),
                    filter.getAckDateSt().toInstant());
        }
        if(filter.getAckDateEn() != null) {
            queryBuilder.bind(c_ks.m_sea(""),
                    filter.getAckDateEn().toInstant());
        }

        return queryBuilder.create();
    }

    /** {@inheritDoc} */
    @Override
    public FiredAlarm findLastFiredAlarm(Integer alarmId,
                                         c_dra type) {
        // Like the single-argument findLastFiredAlarm, but it also binds type.m_k(), so type must
        // be non-null.
        Space space = Objects.requireNonNull(c_zn.m_lba(), BrokerProperties.m_sea(""));
        Query query = BoundParameterQuery.QueryBuilder
                .newQuery(String.format(c_ks.m_sea(""),
                        getRPName(), getMeasurementName()))
                .forDatabase(getDBName())
                .bind("spaceId", space.getId().toString())
                .bind(BrokerProperties.m_sea(""), alarmId.toString())
                .bind(c_ks.m_sea(""), type.m_k())
                .create();
        List<FiredAlarm> firedAlarms = resultMapper
                .toPOJO(influxDB.query(query), FiredAlarm.class);

        // Returns the first match, or null when nothing matched.
        return firedAlarms.isEmpty() ? null : firedAlarms.get(0);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<FiredAlarm> findLastOnFiredAlarmsByGroupName(Integer limit, String groupName) {
        // Unlike findLastOnFiredAlarms, the limit here is bound as a string parameter and is not
        // formatted into the text.
        Space space = Objects.requireNonNull(c_zn.m_lba(), BrokerProperties.m_sea(""));
        // groupName is bound as a parameter, while the status binding always uses c_xoa.K.m_k(),
        // so only rows in that status are returned.
        Query query = BoundParameterQuery.QueryBuilder
                .newQuery(String.format(c_ks.m_sea(""),
                        getRPName(), getMeasurementName()))
                .forDatabase(getDBName())
                .bind("spaceId", space.getId().toString())
                .bind(BrokerProperties.m_sea(""), limit.toString())
                .bind("status",
                        c_xoa.K.m_k())
                .bind(c_ks.m_sea(""), groupName)
                .create();
        QueryResult result = influxDB.query(query);
        return resultMapper.toPOJO(result, FiredAlarm.class);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public List<FiredAlarm> findLastFiredAlarms(List<CheckedAlarm> checkedAlarms) {
        // The space is looked up before the empty check, so a missing space throws even when the
        // list is empty.
        Space space = Objects.requireNonNull(c_zn.m_lba(), c_ks.m_sea(""));
        String queryStr;

        // An empty or null list returns an empty list without running a query.
        if(checkedAlarms == null || checkedAlarms.isEmpty()){
            return Collections.emptyList();
        }

        // Here the space id and status are formatted into the text, not bound, so the query below
        // carries no parameters.
        queryStr = String.format(BrokerProperties.m_sea(""), getRPName(),
                getMeasurementName(), space.getId(), c_xoa.K.m_k());
        // The ids come from each checked alarm's getAlarm().getId(), so getAlarm() must be
        // non-null for every entry.
        queryStr = appendAlarmIdConditions(checkedAlarms.stream().map(
                checkedAlarm -> checkedAlarm.getAlarm().getId()).toArray(Integer[]::new),
                queryStr);
        // Grouping by alarm_id and fired_alarm_type with limit 1 returns the newest row for each
        // alarm and type pair. For example, two alarms with two types each give up to four rows.
        queryStr += " group by alarm_id, fired_alarm_type order by time desc limit 1";

        // The query is built without any bind, because all of its values are already in the text.
        QueryResult result = influxDB.query(
                BoundParameterQuery.QueryBuilder.newQuery(queryStr).forDatabase(
                        getDBName()).create());
        return resultMapper.toPOJO(result, FiredAlarm.class);
    }

    /**
     * Spring injects the client through this constructor, and the base class keeps the client and
     * the properties that the other methods use.
     */
    @Autowired
    public FiredAlarmRepositoryImpl(@Qualifier("influxDBSync") InfluxDB influxDB,
                                    InfluxDBProperties influxDBProperties) {
        super(influxDB, influxDBProperties);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<FiredAlarm> findLastFiredAlarms(Integer alarmId, Integer[] alarmIds,
                                                boolean ignoreStatus) {
        Space space = Objects.requireNonNull(c_zn.m_lba(), BrokerProperties.m_sea(""));
        String queryString;
        String groupedQueryString;

        // Both templates get the space id and alarmId formatted in, and the status value is added
        // only when ignoreStatus is false.
        if(!ignoreStatus) {
            queryString = String.format(
                    c_ks.m_sea(""),
                    getRPName(), getMeasurementName(),
                    space.getId(), alarmId, c_xoa.K
                            .m_k());
        } else {
            queryString = String.format(
                    BrokerProperties.m_sea(""),
                    getRPName(), getMeasurementName(),
                    space.getId(), alarmId);
        }
        // The extra alarm ids are appended before the grouping suffix, because the group by clause
        // has to follow the conditions.
        groupedQueryString = appendAlarmIdConditions(alarmIds, queryString)
                + " group by alarm_id, fired_alarm_type order by time desc limit 1";
        QueryResult result = influxDB
                .query(BoundParameterQuery.QueryBuilder.newQuery(groupedQueryString)
                                                       .forDatabase(getDBName()).create());
        List<FiredAlarm> firedAlarms =
                resultMapper.toPOJO(result, FiredAlarm.class);
        return firedAlarms;
    }
}
