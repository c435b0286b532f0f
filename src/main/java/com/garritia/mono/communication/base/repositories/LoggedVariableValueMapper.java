/*
 * Turns an InfluxDB QueryResult into a list of LoggedVariableValue objects, one per row of every
 * series whose name equals the owning repository's measurement name. An error reported on the
 * whole result, or on any one of its results, aborts the mapping with an InfluxDBMapperException
 * before any row is read. Each row is read column by column. Non-null cells are routed by column
 * key into the flags map, the extras map or a builder setter, and the time cell is parsed with the
 * formatter built in the constructor. Rows keep the order in which the results and series give
 * them.
 */
package com.garritia.mono.communication.base.repositories;

import com.garritia.mono.communication.base.model.values.logged.LoggedVariableValue;
import com.garritia.mono.communication.protocols.mqtt.model.MqttSetValueRequestSummary;
import com.garritia.mono.sms.model.dataport.DataportSendSmsRequest;

import java.time.Instant;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.temporal.ChronoField;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.influxdb.InfluxDBMapperException;
import org.influxdb.dto.QueryResult;

class LoggedVariableValueMapper {
    /**
     * Parses time cells. The fraction part accepts zero to nine digits after a decimal point and
     * is optional, so a time with or without fractional seconds parses. The appended zone or
     * offset id lets Instant.from resolve the parsed value to an instant.
     */
    private final DateTimeFormatter rfc3339Formatter;
    /**
     * Read only for its measurement name, which decides which series are mapped.
     */
    final LoggedVariableValueRepository repository;

    LoggedVariableValueMapper(LoggedVariableValueRepository repository) {
        this.rfc3339Formatter = new DateTimeFormatterBuilder()
                .appendPattern(DataportSendSmsRequest.m_Ig(""))
                .appendFraction(ChronoField.NANO_OF_SECOND, 0, 9, true)
                .appendZoneOrOffsetId()
                .toFormatter();
        this.repository = repository;
    }

    /**
     * Returns an empty list, not null, when no result carries series or no series name matches. A
     * null queryResult throws NullPointerException at once.
     */
    final List<LoggedVariableValue> to(QueryResult queryResult) {
        Objects.requireNonNull(queryResult);

        // The top-level error is checked first, then each result's error, so a partly failed query
        // yields an exception rather than a partial list.
        if (queryResult.getError() != null) {
            throw new InfluxDBMapperException(queryResult.getError());
        }
        queryResult.getResults().forEach(result -> {
            if (result.getError() != null) {
                throw new InfluxDBMapperException(result.getError());
            }
        });

        List<LoggedVariableValue> pojos = new ArrayList<>();
        // Null results and results without a series list are skipped instead of failing.
        queryResult.getResults().stream()
                .filter(
                        it ->
                                Objects.nonNull(it)
                                        && Objects.nonNull(it.getSeries()))
                .forEach(
                        it -> {
                            // Series of other measurements in the same result are ignored, even
                            // when they share a result with matching series.
                            it.getSeries()
                                    .stream()
                                    .filter(
                                            querySeries -> querySeries.getName()
                                                    .equals(repository.getMeasurementName()))
                                    .forEachOrdered(
                                            series -> {
                                                // Each row's cells line up by index with
                                                // series.getColumns(), so cell i belongs to column
                                                // i.
                                                for (List<Object> row : series.getValues()) {
                                                    LoggedVariableValue.Builder builder = LoggedVariableValue.builder();
                                                    // Fresh maps for each row keep one row's flags and
                                                    // extras out of the next row's value.
                                                    Map<String, Boolean> flags = new HashMap<>();
                                                    Map<String, Object> extras = new HashMap<>();

                                                    for (int i = 0; i < series.getColumns().size(); i++) {
                                                        String fieldKey;
                                                        // Null cells are skipped, so a column absent from a
                                                        // row leaves that builder field unset and adds no
                                                        // flag or extra entry.
                                                        if (row.get(i) != null) {
                                                            fieldKey = series.getColumns().get(i);
                                                            // Suffix checks come before the exact-name checks,
                                                            // so a key ending with a routed suffix goes into
                                                            // flags or extras even if it would also equal a
                                                            // named column. The suffix is removed before
                                                            // storing, and Boolean.parseBoolean gives false for
                                                            // any text other than a case-insensitive true.
                                                            if (fieldKey.endsWith(MqttSetValueRequestSummary.m_UW(""))) {
                                                                String formattedKey = StringUtils.removeEnd(fieldKey, DataportSendSmsRequest.m_Ig(""));
                                                                flags.put(formattedKey, Boolean.parseBoolean(row.get(i).toString()));
                                                            } else if (fieldKey.endsWith(MqttSetValueRequestSummary.m_UW(""))) {
                                                                String formattedKey = StringUtils.removeEnd(fieldKey, DataportSendSmsRequest.m_Ig(""));
                                                                // Extra values are stored as the raw cell object,
                                                                // keeping whatever type the query result gave.
                                                                extras.put(formattedKey, row.get(i));
                                                            } else if (fieldKey.equals(MqttSetValueRequestSummary.m_UW(""))) {
                                                                builder.withNodeId(row.get(i).toString());
                                                            } else if (fieldKey.equals(DataportSendSmsRequest.m_Ig(""))) {
                                                                builder.withProjectId(row.get(i).toString());
                                                            } else if (fieldKey.equals(MqttSetValueRequestSummary.m_UW(""))) {
                                                                builder.withProject(row.get(i).toString());
                                                            } else if (fieldKey.equals(DataportSendSmsRequest.m_Ig(""))) {
                                                                builder.withVariableId(row.get(i).toString());
                                                            } else if (fieldKey.equals(MqttSetValueRequestSummary.m_UW(""))) {
                                                                builder.withName(row.get(i).toString());
                                                            } else if (fieldKey.equals(DataportSendSmsRequest.m_Ig(""))) {
                                                                if (row.get(i) != null) {
                                                                    // The cast requires the cell to be a Double; a cell
                                                                    // of any other type throws ClassCastException.
                                                                    builder.withValue((Double) row.get(i));
                                                                }
                                                            } else if (fieldKey.equals(MqttSetValueRequestSummary.m_UW(""))) {
                                                                if (row.get(i) != null) {
                                                                    builder.withTextValue(row.get(i).toString());
                                                                }
                                                            } else if (fieldKey.equals(DataportSendSmsRequest.m_Ig(""))) {
                                                                // Text the formatter cannot parse, or that does not
                                                                // resolve to an instant, throws a DateTimeException
                                                                // and stops the whole mapping.
                                                                builder.withTime(Instant.from(rfc3339Formatter.parse(row.get(i).toString())));
                                                            }
                                                        }
                                                    }
                                                    // The builder always receives both maps, empty ones
                                                    // included.
                                                    builder.withFlags(flags);
                                                    builder.withExtras(extras);
                                                    LoggedVariableValue entity = builder.build();
                                                    pojos.add(entity);
                                                }
                                            });
                        });
        return pojos;
    }
}
