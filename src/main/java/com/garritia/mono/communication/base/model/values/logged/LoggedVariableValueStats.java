/*
 * Receives rows from an InfluxDB aggregate query on the variable_value measurement. Each Double
 * field is bound by its @Column name to one aggregate result column. name and variable_id are read
 * as tags, and the time column fills dttm. Unlike LoggedVariableValue, the measurement annotation
 * names no retention policy. Two @JsonGetter methods control how variableId and dttm are written
 * to JSON, with dttm sent as a java.util.Date.
 */
package com.garritia.mono.communication.base.model.values.logged;

import com.fasterxml.jackson.annotation.JsonGetter;

import java.time.Instant;
import java.util.Date;

import org.influxdb.annotation.Column;
import org.influxdb.annotation.Measurement;
import org.influxdb.annotation.TimeColumn;

@Measurement(name = "variable_value", database = "garritia")
public class LoggedVariableValueStats {
    @Column(name = "median_value")
    private Double medianValue;
    @Column(name = "sum_value")
    private Double sumValue;
    @Column(name = "max_value")
    private Double maxValue;
    /**
     * The count is held as a Double, like the other aggregates, because each field here uses the
     * same Double type regardless of what the column holds.
     */
    @Column(name = "count_value")
    private Double countValue;
    @Column(name = "first_value")
    private Double firstValue;
    @Column(name = "avg_value")
    private Double avgValue;
    @Column(name = "middle_value")
    private Double middleValue;
    @Column(name = "max_diff_value")
    private Double maxDiffValue;
    @Column(name = "last_first_diff_value")
    private Double lastFirstDiffValue;
    @Column(name = "last_value")
    private Double lastValue;
    /**
     * Tag columns come back as strings, which is why name and variableId are String while the
     * aggregate columns are Double.
     */
    @Column(tag = true)
    private String name;
    @Column(name = "variable_id", tag = true)
    private String variableId;
    @Column(name = "min_value")
    private Double minValue;
    @TimeColumn
    @Column(name = "time")
    private Instant dttm;

    public String getVariableId() {
        return variableId;
    }

    public void setMiddleValue(Double middleValue) {
        this.middleValue = middleValue;
    }

    public Double getMaxValue() {
        return maxValue;
    }

    public Double getMinValue() {
        return minValue;
    }

    public Double getMaxDiffValue() {
        return maxDiffValue;
    }

    public void setDttm(Instant dttm) {
        this.dttm = dttm;
    }

    public Double getAvgValue() {
        return avgValue;
    }

    public Double getFirstValue() {
        return firstValue;
    }

    public void setSumValue(Double sumValue) {
        this.sumValue = sumValue;
    }

    public void setMinValue(Double minValue) {
        this.minValue = minValue;
    }

    public void setCountValue(Double countValue) {
        this.countValue = countValue;
    }

    public String getName() {
        return name;
    }

    public void setMaxValue(Double maxValue) {
        this.maxValue = maxValue;
    }

    public Double getSumValue() {
        return sumValue;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Double getLastFirstDiffValue() {
        return lastFirstDiffValue;
    }

    public void setAvgValue(Double avgValue) {
        this.avgValue = avgValue;
    }

    public void setLastValue(Double lastValue) {
        this.lastValue = lastValue;
    }

    public Double getCountValue() {
        return countValue;
    }

    public void setLastFirstDiffValue(Double lastFirstDiffValue) {
        this.lastFirstDiffValue = lastFirstDiffValue;
    }

    public void setVariableId(String variableId) {
        this.variableId = variableId;
    }

    public void setFirstValue(Double firstValue) {
        this.firstValue = firstValue;
    }

    public Double getMedianValue() {
        return medianValue;
    }

    public void setMaxDiffValue(Double maxDiffValue) {
        this.maxDiffValue = maxDiffValue;
    }

    @JsonGetter("variableId")
    public String getVariableIdAsStr() {
        return this.getVariableId();
    }

    public Instant getDttm() {
        return this.dttm;
    }

    public Double getLastValue() {
        return lastValue;
    }

    public Double getMiddleValue() {
        return middleValue;
    }

    @JsonGetter("dttm")
    public Date getDttmAsDate() {
        return new Date(this.getDttm().toEpochMilli());
    }

    public void setMedianValue(Double medianValue) {
        this.medianValue = medianValue;
    }
}
