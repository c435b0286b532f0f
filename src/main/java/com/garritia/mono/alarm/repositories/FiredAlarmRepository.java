/*
 * Stores fired-alarm records in InfluxDB and reads them back for the active space. Writes are
 * queued on a point batch that the constructor picks once for this repository's database and
 * retention policy. Reads build bound-parameter queries. Most public finders fill a
 * FiredAlarmFilter and pass it to one of two paged finders, which run a count query and then a
 * page query and combine the two into a Spring Page. appendFilterConditions and createQuery are
 * driven by the same filter fields, so that each bound condition in the query text gets its
 * parameter.
 */
package com.garritia.mono.alarm.repositories;

import com.garritia.mono.alarm.enums.AlarmCheckOutcome;
import com.garritia.mono.alarm.enums.AlarmStatus;
import com.garritia.mono.alarm.model.CheckedAlarm;
import com.garritia.mono.alarm.model.FiredAlarm;
import com.garritia.mono.alarm.model.FiredAlarmFilter;
import com.garritia.mono.cluster.model.LeadershipStatus;
import com.garritia.mono.config.InfluxDBProperties;
import com.garritia.mono.shared.aspects.SetNodeId;
import com.garritia.mono.shared.aspects.SetSpaceId;
import com.garritia.mono.shared.influx.PointBatch;
import com.garritia.mono.shared.influx.PointBatchManager;
import com.garritia.mono.shared.model.OffsetLimitPageable;
import com.garritia.mono.shared.repositories.BaseInfluxRepository;
import com.garritia.mono.shared.util.StringHelper;
import com.garritia.mono.space.SpaceContext;
import com.garritia.mono.space.model.Space;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.ArrayUtils;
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
public class FiredAlarmRepository extends BaseInfluxRepository {
    /**
     * Maps rows of the page query onto FiredAlarm objects, reading the measurement named by
     * getMeasurementName.
     */
    private final InfluxDBMapper influxDBMapper;
    /**
     * save only adds points to this batch. The repository never writes points through influxDB
     * directly.
     */
    private final PointBatch writer;

    public FiredAlarmRepository(InfluxDB influxDB, InfluxDBProperties influxDBProperties, PointBatchManager pointBatchManager) {
        super(influxDB, influxDBProperties);
        this.influxDBMapper = new InfluxDBMapper(influxDB);
        // getRPName is overridden here but returns a constant and reads no instance field, so
        // calling it before the subclass fields are set still gives the right batch.
        this.writer = pointBatchManager.getBatch(this.getDBName(), this.getRPName());
    }

    /**
     * Looks up one stored record by alarm id, check outcome and alarm date within the active
     * space. Throws NullPointerException when SpaceContext has no active space.
     */
    public FiredAlarm findOne(String alarmId, AlarmCheckOutcome checkOutcome, Date alarmDate) {
        final String query = LeadershipStatus.m_MDa("")
                .formatted(this.getRPName(), this.getMeasurementName());

        final BoundParameterQuery.QueryBuilder builder = BoundParameterQuery.QueryBuilder.newQuery(query).forDatabase(this.getDBName());

        builder.bind("", Objects.requireNonNull(SpaceContext.getActiveSpace(), SpaceContext.m_Ze("")).getId());
        builder.bind(LeadershipStatus.m_MDa(""), alarmId);
        builder.bind(SpaceContext.m_Ze(""), checkOutcome.getValue());
        // The timestamp that createFiredAlarmPoint writes for each point is the alarm's on time,
        // converted to epoch milliseconds.
        builder.bind(LeadershipStatus.m_MDa(""), alarmDate.toInstant());
        final List<FiredAlarm> firedAlarms = this.influxDBMapper.query(builder.create(), FiredAlarm.class, this.getMeasurementName());

        // No match gives null. If several rows match, only the first one the mapper returns is
        // used.
        return firedAlarms.isEmpty() ? null : firedAlarms.get(0);
    }

    /**
     * Returns at most maxAlarmCount ON alarms from offset 0, using the per-alarm wrapped query of
     * findAlarmLastFiredAlarmsByFilter.
     */
    public List<FiredAlarm> findAlarmLastOnFiredAlarms(Integer maxAlarmCount) {
        final FiredAlarmFilter filter = new FiredAlarmFilter();
        filter.setStatus(AlarmStatus.ON);

        return this.findAlarmLastFiredAlarmsByFilter(filter, new OffsetLimitPageable(0, maxAlarmCount)).getContent();
    }

    /**
     * Uses the plain filtered query rather than the wrapped one. When getFactoryAlarms is true, no
     * status condition is added, so alarms of every status in the date range come back.
     */
    public List<FiredAlarm> findLastFiredAlarms(String source, Date startDate, Date endDate, boolean getFactoryAlarms, Integer maxAlarmCount) {
        final FiredAlarmFilter filter = new FiredAlarmFilter();

        filter.setProjectId(source);
        filter.setOnDateSt(startDate);
        filter.setOnDateEn(endDate);

        if (!getFactoryAlarms) {
            filter.setStatus(AlarmStatus.ON);
        }

        return this.findLastFiredAlarmsByFilter(filter, new OffsetLimitPageable(0, maxAlarmCount)).getContent();
    }

    public List<FiredAlarm> findAlarmLastFiredAlarms(String projectId, boolean getFactoryAlarms, Integer maxAlarmCount) {

        final FiredAlarmFilter filter = new FiredAlarmFilter();
        filter.setProjectId(projectId);

        if (!getFactoryAlarms) {
            filter.setStatus(AlarmStatus.ON);
        }

        return this.findAlarmLastFiredAlarmsByFilter(filter, new OffsetLimitPageable(0, maxAlarmCount)).getContent();
    }

    /**
     * A page size of Integer.MAX_VALUE at offset 0 asks for every matching row in a single page.
     */
    public List<FiredAlarm> findAlarmLastOnFiredAlarmsByGroup(String projectId, String groupId) {

        final FiredAlarmFilter filter = new FiredAlarmFilter();
        filter.setProjectId(projectId);
        filter.setGroupId(groupId);
        filter.setStatus(AlarmStatus.ON);

        return this.findAlarmLastFiredAlarmsByFilter(filter, new OffsetLimitPageable(0, Integer.MAX_VALUE)).getContent();
    }

    public List<FiredAlarm> findAlarmLastFiredAlarms(List<CheckedAlarm> checkedAlarms) {
        // A null or empty list returns right away. Without this early return,
        // appendFilterConditions would add no alarm-id condition and the query would match every
        // ON alarm.
        if (checkedAlarms == null || checkedAlarms.isEmpty()) {
            return Collections.emptyList();
        } else {
            // Every CheckedAlarm must have a non-null getAlarm(), or the stream throws
            // NullPointerException.
            final String[] alarmIds = checkedAlarms.stream().map((alarm) -> alarm.getAlarm().getId()).toArray(String[]::new);

            final FiredAlarmFilter filter = new FiredAlarmFilter();
            filter.setAlarmIds(alarmIds);
            filter.setStatus(AlarmStatus.ON);

            return this.findAlarmLastFiredAlarmsByFilter(filter, new OffsetLimitPageable(0, Integer.MAX_VALUE)).getContent();

        }
    }

    /**
     * A null or empty alarmIds array adds no alarm-id condition, so the result covers all alarms
     * of the project.
     */
    public List<FiredAlarm> findAlarmLastFiredAlarms(String projectId, String[] alarmIds, boolean getFactoryAlarms) {

        final FiredAlarmFilter filter = new FiredAlarmFilter();
        filter.setProjectId(projectId);
        filter.setAlarmIds(alarmIds);

        if (!getFactoryAlarms) {
            filter.setStatus(AlarmStatus.ON);
        }

        return this.findAlarmLastFiredAlarmsByFilter(filter, new OffsetLimitPageable(0, Integer.MAX_VALUE)).getContent();
    }

    public List<FiredAlarm> findAlarmLastFiredAlarms(String projectId, boolean getFactoryAlarms) {

        final FiredAlarmFilter filter = new FiredAlarmFilter();
        filter.setProjectId(projectId);

        if (!getFactoryAlarms) {
            filter.setStatus(AlarmStatus.ON);
        }

        return this.findAlarmLastFiredAlarmsByFilter(filter, new OffsetLimitPageable(0, Integer.MAX_VALUE)).getContent();
    }

    /**
     * skip becomes the page offset and take becomes the page size. Both are formatted into the
     * query text by findLastFiredAlarmsByFilter.
     */
    public List<FiredAlarm> findLastFiredAlarms(String projectId, Integer skip, Integer take, boolean getFactoryAlarms) {
        final FiredAlarmFilter filter = new FiredAlarmFilter();
        filter.setProjectId(projectId);

        if (!getFactoryAlarms) {
            filter.setStatus(AlarmStatus.ON);
        }

        return this.findLastFiredAlarmsByFilter(filter, new OffsetLimitPageable(skip, take)).getContent();
    }

    /**
     * Joins the ids in array order with the separator text placed between them, inside the
     * surrounding text. It is only called with a non-empty array.
     */
    private String getAlarmIdsParam(String[] alarmIds) {
        return "" + String.join(LeadershipStatus.m_MDa(""), alarmIds) + "";
    }

    /**
     * Runs two queries built from the same filter string: first the count query for the total,
     * then the page query for the content. Both get the same bindings from createQuery.
     */
    public Page<FiredAlarm> findLastFiredAlarmsByFilter(FiredAlarmFilter filter, Pageable pageable) {
        final Space activeSpace = Objects.requireNonNull(SpaceContext.getActiveSpace(), SpaceContext.m_Ze(""));

        final String baseQuery = LeadershipStatus.m_MDa("").formatted(this.getRPName(), this.getMeasurementName());
        final String filterSt = this.appendFilterConditions(filter);

        final String countQuery = SpaceContext.m_Ze("").formatted(baseQuery, filterSt);
        final String pageQuery = LeadershipStatus.m_MDa("").formatted(baseQuery, filterSt, pageable.getPageSize(), pageable.getOffset());

        List<QueryResult.Result> results = this.influxDB.query(this.createQuery(activeSpace, countQuery, filter)).getResults();
        List<QueryResult.Series> series = results.get(0).getSeries();

        // The count is read from column 1 of the first value row of the first series, as a Double.
        // When the count query returns no series, the total is 0.
        Double count = (Double) (series == null ? 0d : series.get(0).getValues().get(0).get(1));

        final List<FiredAlarm> queryResult = this.influxDBMapper.query(this.createQuery(activeSpace, pageQuery, filter),
                FiredAlarm.class, this.getMeasurementName());

        // The total comes from the count query, not from the size of the page. For example, 40
        // matching rows with page size 10 give a page of up to 10 items and a total of 40.
        return new PageImpl<>(queryResult, pageable, count.longValue());
    }

    /**
     * Uses the same count-then-page steps as findLastFiredAlarmsByFilter, but both queries run
     * over lastQuery. The total therefore counts the rows produced by that inner query, not the
     * raw stored rows.
     */
    public Page<FiredAlarm> findAlarmLastFiredAlarmsByFilter(FiredAlarmFilter filter, Pageable pageable) {
        final Space activeSpace = Objects.requireNonNull(SpaceContext.getActiveSpace(), SpaceContext.m_Ze(""));

        final String baseQuery = LeadershipStatus.m_MDa("").formatted(this.getRPName(), this.getMeasurementName());
        final String filterSt = this.appendFilterConditions(filter);
        // the filtered query is wrapped both by the count query and by the paged query
        final String lastQuery = SpaceContext.m_Ze("").formatted(baseQuery, filterSt);

        final String countQuery = LeadershipStatus.m_MDa("").formatted(lastQuery);
        // Page size and offset are formatted into the query text, not bound as parameters.
        final String pageQuery = SpaceContext.m_Ze("").formatted(lastQuery, pageable.getPageSize(), pageable.getOffset());

        List<QueryResult.Result> results = this.influxDB.query(this.createQuery(activeSpace, countQuery, filter)).getResults();
        List<QueryResult.Series> series = results.get(0).getSeries();

        Double count = (Double) (series == null ? 0d : series.get(0).getValues().get(0).get(1));

        final List<FiredAlarm> queryResult = this.influxDBMapper.query(this.createQuery(activeSpace, pageQuery, filter),
                FiredAlarm.class, this.getMeasurementName());

        return new PageImpl<>(queryResult, pageable, count.longValue());
    }

    /**
     * The space id is always bound. Each optional filter value is bound only when it is non-null,
     * matching the cases in which appendFilterConditions adds its condition.
     */
    private Query createQuery(Space space, String baseQuery, FiredAlarmFilter filter) {
        final BoundParameterQuery.QueryBuilder builder = BoundParameterQuery.QueryBuilder.newQuery(baseQuery);

        builder.forDatabase(this.getDBName());

        builder.bind("", space.getId());

        if (filter.getProjectId() != null) {
            builder.bind(LeadershipStatus.m_MDa(""), filter.getProjectId());
        }

        if (filter.getGroupId() != null) {
            builder.bind(SpaceContext.m_Ze(""), filter.getGroupId());
        }

        if (filter.getStatus() != null) {
            // The status is bound through getValue(), not as the enum constant itself.
            builder.bind("", filter.getStatus().getValue());

        }

        if (filter.getOnDateSt() != null) {
            builder.bind(LeadershipStatus.m_MDa(""), filter.getOnDateSt().toInstant());
        }

        if (filter.getOnDateEn() != null) {
            builder.bind(SpaceContext.m_Ze(""), filter.getOnDateEn().toInstant());
        }

        if (filter.getOffDateSt() != null) {
            builder.bind(LeadershipStatus.m_MDa(""), filter.getOffDateSt().toInstant());
        }

        if (filter.getOffDateEn() != null) {
            builder.bind(SpaceContext.m_Ze(""), filter.getOffDateEn().toInstant());
        }

        if (filter.getAckDateSt() != null) {
            builder.bind(LeadershipStatus.m_MDa(""), filter.getAckDateSt().toInstant());
        }

        if (filter.getAckDateEn() != null) {
            builder.bind(SpaceContext.m_Ze(""), filter.getAckDateEn().toInstant());
        }

        return builder.create();
    }

    /**
     * Builds condition strings in a fixed order from the filter fields that are set. Project,
     * group, status and the six date bounds refer to bound parameters. Alarm ids, part, name and
     * acknowledger are placed into the text directly.
     */
    private String appendFilterConditions(FiredAlarmFilter filter) {

        List<String> conditions = new ArrayList<>();

        if (filter.getProjectId() != null) {
            conditions.add(LeadershipStatus.m_MDa(""));
        }

        if (filter.getGroupId() != null) {
            conditions.add(SpaceContext.m_Ze(""));
        }

        if (ArrayUtils.isNotEmpty(filter.getAlarmIds())) {
            conditions.add("" + this.getAlarmIdsParam(filter.getAlarmIds()));
        }

        // Part, name and acknowledger are only used when StringHelper.hasText accepts them, so a
        // blank value adds no condition.
        if (StringHelper.hasText(filter.getPart())) {
            conditions.add("" + filter.getPart() + "");
        }

        if (StringHelper.hasText(filter.getName())) {
            conditions.add("" + filter.getName() + "");
        }

        if (filter.getStatus() != null) {
            conditions.add(LeadershipStatus.m_MDa(""));
        }

        if (filter.getOnDateSt() != null) {
            conditions.add(SpaceContext.m_Ze(""));
        }

        if (filter.getOnDateEn() != null) {
            conditions.add(LeadershipStatus.m_MDa(""));
        }

        if (filter.getOffDateSt() != null) {
            conditions.add(SpaceContext.m_Ze(""));
        }

        if (filter.getOffDateEn() != null) {
            conditions.add(LeadershipStatus.m_MDa(""));
        }

        if (filter.getAckDateSt() != null) {
            conditions.add(SpaceContext.m_Ze(""));
        }

        if (filter.getAckDateEn() != null) {
            conditions.add(LeadershipStatus.m_MDa(""));
        }

        if (StringHelper.hasText(filter.getAcknowledger())) {
            conditions.add("" + filter.getAcknowledger() + "");
        }

        // With no conditions the result is an empty string, and the base query is formatted with
        // nothing added. Otherwise the conditions are joined with the separator text.
        return conditions.isEmpty() ? "" : "" + String.join(SpaceContext.m_Ze(""), conditions);
    }


    /**
     * Returns the same instance it was given, after queuing its point on the batch writer.
     */
    public FiredAlarm save(@SetSpaceId @SetNodeId FiredAlarm firedAlarm) {
        this.writer.addPoint(this.createFiredAlarmPoint(firedAlarm));
        return firedAlarm;
    }

    /**
     * Builds the point for one record. Identifying values become tags and the rest become fields.
     * Off and acknowledge times are stored as epoch-millisecond fields, and null is passed when
     * they are absent. getOnTime must be non-null because it becomes the point timestamp.
     */
    private Point createFiredAlarmPoint(FiredAlarm firedAlarm) {
        return Point.measurement(this.getMeasurementName())
                .tag(SpaceContext.m_Ze(""), firedAlarm.getNodeId())
                .tag("", firedAlarm.getSpaceId())
                .tag(LeadershipStatus.m_MDa(""), firedAlarm.getSpace())
                .tag(SpaceContext.m_Ze(""), firedAlarm.getProjectId())
                .tag(LeadershipStatus.m_MDa(""), firedAlarm.getProject())
                .tag(SpaceContext.m_Ze(""), firedAlarm.getGroupId())
                .tag(LeadershipStatus.m_MDa(""), firedAlarm.getGroup())
                .tag(SpaceContext.m_Ze(""), firedAlarm.getPart())
                .tag(LeadershipStatus.m_MDa(""), firedAlarm.getAlarmId())
                .tag(SpaceContext.m_Ze(""), firedAlarm.getName())
                .addField(LeadershipStatus.m_MDa(""), firedAlarm.getDsc())
                .addField("", firedAlarm.getStatus())
                .addField(SpaceContext.m_Ze(""), firedAlarm.getStatusValue())
                .addField(LeadershipStatus.m_MDa(""), firedAlarm.getOnValue())
                .addField(SpaceContext.m_Ze(""), firedAlarm.getOnValueB())
                .addField(LeadershipStatus.m_MDa(""), firedAlarm.getOffValue())
                .addField(SpaceContext.m_Ze(""), firedAlarm.getOffValueB())
                .tag(LeadershipStatus.m_MDa(""), firedAlarm.getFiredAlarmType())
                .addField(SpaceContext.m_Ze(""), (firedAlarm.getOffTime() != null) ? firedAlarm.getOffTime().toEpochMilli() : null)
                .addField(LeadershipStatus.m_MDa(""), firedAlarm.getAcknowledgeTime() != null ? firedAlarm.getAcknowledgeTime().toEpochMilli() : null)
                .addField(SpaceContext.m_Ze(""), firedAlarm.getAcknowledger())
                .addField(LeadershipStatus.m_MDa(""), firedAlarm.getForcedOff())
                .addField(SpaceContext.m_Ze(""), firedAlarm.getForcedOffBy())
                .addField(LeadershipStatus.m_MDa(""), firedAlarm.getComment())
                .time(firedAlarm.getOnTime().toEpochMilli(), TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * This measurement name is used by every query, by the mapper and by createFiredAlarmPoint.
     */
    @Override
    public String getMeasurementName() {
        return LeadershipStatus.m_MDa("");
    }

    /**
     * The constructor passes this retention policy to getBatch, and the query text is formatted
     * with it.
     */
    @Override
    public String getRPName() {
        return SpaceContext.m_Ze("");
    }
}
