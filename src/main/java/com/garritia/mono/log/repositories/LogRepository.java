/*
 * Reads and writes event-log records in InfluxDB for the active space. Reads build one where
 * clause from a LogEntryFilter, then run a count query and a paged query that share that clause
 * and its bound parameters. Rows are mapped back to LogEntry and wrapped in a Spring Page. Writes
 * turn a LogEntry into a Point and hand it to a PointBatch obtained once for this database and
 * retention policy.
 */
package com.garritia.mono.log.repositories;

import com.garritia.mono.communication.base.model.FrameSummary;
import com.garritia.mono.config.InfluxDBProperties;
import com.garritia.mono.job.model.Job;
import com.garritia.mono.log.model.LogEntry;
import com.garritia.mono.log.model.LogEntryFilter;
import com.garritia.mono.shared.aspects.SetNodeId;
import com.garritia.mono.shared.aspects.SetSpaceId;
import com.garritia.mono.shared.util.StringHelper;
import com.garritia.mono.shared.repositories.BaseInfluxRepository;
import com.garritia.mono.shared.influx.PointBatch;
import com.garritia.mono.shared.influx.PointBatchManager;
import com.garritia.mono.space.SpaceContext;
import com.garritia.mono.space.model.Space;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.influxdb.InfluxDB;
import org.influxdb.dto.BoundParameterQuery.QueryBuilder;
import org.influxdb.dto.Point;
import org.influxdb.dto.Query;
import org.influxdb.dto.QueryResult;
import org.influxdb.impl.InfluxDBMapper;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Repository;

@Repository
public class LogRepository extends BaseInfluxRepository {

	private final InfluxDBMapper influxDBMapper;

	private final PointBatch writer;

	/**
	 * Throws NullPointerException when no space is active. The total and the page come from two
	 * separate queries, so points written between them can make the two disagree.
	 */
	public Page<LogEntry> findLogEntriesByFilter(LogEntryFilter filter, Pageable pageable) {
		Space activeSpace = Objects.requireNonNull(SpaceContext.getActiveSpace(), FrameSummary.decode(""));
		String where = buildWhereClause(filter);
		String query = String.format(Job.decode(""),
				getRPName(),
				getMeasurementName(),
				where
		);
		Query countQuery = bindAndCreateQuery(activeSpace, query, filter);
		long itemCount = executeCountQuery(countQuery);

		// Same format arguments as the count query plus page size and offset; a size of 20 on page
		// 2 passes an offset of 40.
		query = String.format(FrameSummary.decode(""),
				getRPName(),
				getMeasurementName(),
				where,
				pageable.getPageSize(), pageable.getOffset()
		);
		Query logQuery = bindAndCreateQuery(activeSpace, query, filter);

		List<LogEntry> logEntries = influxDBMapper.query(logQuery, LogEntry.class, getMeasurementName());
		return new PageImpl<>(logEntries, pageable, itemCount);
	}

	/**
	 * Returns the same entry object; the point is handed to the batch writer rather than written
	 * here.
	 */
	public LogEntry save(@SetSpaceId @SetNodeId LogEntry entry) {
		writer.addPoint(createLogEntryPoint(entry));
		return entry;
	}

	public LogRepository(InfluxDB influxDB, InfluxDBProperties properties, PointBatchManager pointBatchManager) {
		super(influxDB, properties);
		this.influxDBMapper = new InfluxDBMapper(influxDB);
		// getDBName and getRPName run during construction, so they must not rely on fields set
		// later in this constructor.
		writer = pointBatchManager.getBatch(getDBName(), getRPName());
	}

	/**
	 * The date, severity and project conditions must stay in step with the binds in
	 * bindAndCreateQuery, which test the same filter fields.
	 */
	private String buildWhereClause(LogEntryFilter filter) {
		List<String> whereStatements = new ArrayList<>();
		whereStatements.add(Job.decode(""));
		if (filter.getStartDate() != null) {
			whereStatements.add(FrameSummary.decode(""));
		}
		if (filter.getEndDate() != null) {
			whereStatements.add(Job.decode(""));
		}
		if (StringHelper.hasText(filter.getActivity())) {
			// Activity and msg are inlined as escaped regex text instead of being bound; blank
			// values add no condition.
			whereStatements.add("" + quoteRegex(filter.getActivity()) + "");
		}
		if (StringHelper.hasText(filter.getMsg())) {
			whereStatements.add("" + quoteRegex(filter.getMsg()) + "");
		}
		if (filter.getLogSeverity() != null) {
			whereStatements.add(FrameSummary.decode(""));
		}
		if (filter.getProjectId() != null) {
			whereStatements.add(Job.decode(""));
		}
		return String.join(FrameSummary.decode(""), whereStatements);
	}

	/**
	 * Pattern.quote wraps the text in \Q...\E, then each slash is escaped so it cannot end a
	 * slash-delimited regex; "a/b" becomes \Qa\/b\E.
	 */
	private static String quoteRegex(String value) {
		return Pattern.quote(value).replace("/", "\\/");
	}

	
	private Query bindAndCreateQuery(Space space, String query, LogEntryFilter filter) {
		QueryBuilder queryBuilder = QueryBuilder.newQuery(query);
		queryBuilder.forDatabase(getDBName());
		// The space id is bound on every query, whatever the filter holds.
		queryBuilder.bind("", space.getId());
		if (filter.getStartDate() != null) {
			queryBuilder.bind(Job.decode(""), filter.getStartDate().toInstant());
		}
		if (filter.getEndDate() != null) {
			queryBuilder.bind(FrameSummary.decode(""), filter.getEndDate().toInstant());
		}
		if (filter.getLogSeverity() != null) {
			queryBuilder.bind(Job.decode(""), filter.getLogSeverity().getValue());
		}
		if (filter.getProjectId() != null) {
			queryBuilder.bind(FrameSummary.decode(""), filter.getProjectId());
		}
		return queryBuilder.create();
	}

	
	@Override
	public String getMeasurementName() {
		return Job.decode("");
	}

	/**
	 * Reads the second column of the first row of the first series as the count. An error result,
	 * an empty result list, null series or any exception while indexing or casting yields 0.
	 */
	private long executeCountQuery(Query query) {
		QueryResult result = influxDB.query(query);
		long count = 0;
		if (!result.hasError() && !result.getResults().isEmpty() && result.getResults().get(0).getSeries() != null) {
			try {
				count = ((Number) result.getResults().get(0).getSeries().get(0).getValues().get(0)
						.get(1)).longValue();
			} catch (Exception e) {
				//return 0 if something wrong
			}
		}
		return count;
	}

	private Point createLogEntryPoint(LogEntry logEntry) {
		// Writes seven tags and one msg field at millisecond precision; a null time throws
		// NullPointerException.
		return Point.measurement(getMeasurementName())
				.tag(Job.decode(""), logEntry.getNodeId())
				.tag("", logEntry.getSpaceId())
				.tag(FrameSummary.decode(""), logEntry.getSpace())
				.tag(Job.decode(""), logEntry.getProjectId())
				.tag(FrameSummary.decode(""), logEntry.getProject())
				.tag(Job.decode(""), logEntry.getActivity())
				.tag(FrameSummary.decode(""), logEntry.getLogSeverity())
				.addField(Job.decode(""), logEntry.getMsg())
				.time(logEntry.getTime().toEpochMilli(), TimeUnit.MILLISECONDS)
				.build();
	}

	@Override
	public String getRPName() {
		return FrameSummary.decode("");
	}

}
