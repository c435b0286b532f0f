/*
 * Maps each row of the garritia.variable table to a read-only Hibernate entity holding a
 * variable's identifiers, audit stamps, value and log expressions, scaling bounds, limits, pulse
 * settings and the protocol of its connection. A view is built in one of two ways: Hibernate
 * builds it from a row through the no-argument constructor, or code builds it from a domain
 * Variable via from or the copying constructor, which flattens the space and connection into an id
 * and a protocol. The setters only change the Java object. Because the entity is immutable to
 * Hibernate, changes to a managed instance are not written back to the table.
 */
package com.garritia.mono.communication.base.model;

import com.garritia.mono.communication.base.status.LogType;
import com.garritia.mono.communication.base.status.ValueExpressionType;
import com.garritia.mono.communication.base.status.ProtocolType;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.persistence.Temporal;
import jakarta.persistence.TemporalType;

import java.util.Date;

import org.hibernate.annotations.Filter;
import org.hibernate.annotations.Immutable;

/**
 * Immutable makes Hibernate skip dirty checking and updates for this entity. The named filter
 * restricts which rows queries return whenever softDeleteFilter is enabled on the session, and its
 * condition is defined outside this class.
 */
@Entity
@Table(name = "variable", schema = "garritia")
@Immutable
@Filter(name = "softDeleteFilter")
public class VariableView {
    /**
     * The primary key is copied from the source Variable's id by the copying constructor.
     */
    @Id
    @Column(name = "variable_id")
    private String id;

    @Column(name = "project_id")
    private String projectId;

    @Column(name = "frame_id")
    private String frameId;

    /**
     * Only the space's id is kept, read through v.getSpace() in the constructor, so a view never
     * holds the space object itself.
     */
    @Column(name = "space_id")
    private String spaceId;

    /**
     * The four audit dates are mapped as TIMESTAMP, so both the calendar date and the time of day
     * survive the round trip.
     */
    @Column(name = "insert_dttm")
    @Temporal(TemporalType.TIMESTAMP)
    private Date creationDate;

    @Column(name = "insert_user")
    private String createdBy;

    @Column(name = "version_dttm")
    @Temporal(TemporalType.TIMESTAMP)
    private Date lastModifiedDate;

    @Column(name = "version_user")
    private String lastModifiedBy;

    /**
     * Copied unchanged from the source Variable together with deletedBy; nothing here requires the
     * two to be set or cleared together.
     */
    @Column(name = "deleted_dttm")
    @Temporal(TemporalType.TIMESTAMP)
    private Date deletedDate;

    @Column(name = "deleted_user")
    private String deletedBy;

    @Column(name = "name")
    private String name;

    @Column(name = "dsc")
    private String dsc;

    @Column(name = "code")
    private String code;

    /**
     * The value expression is described by three columns: its type, the id of a referenced
     * expression and the expression text. Each is copied independently, so nothing here enforces
     * that only one of the id and the text is set.
     */
    @Column(name = "value_expression_type")
    private ValueExpressionType valueExpressionType;

    @Column(name = "value_expression_id")
    private String valueExpressionId;

    @Column(name = "value_expression")
    private String valueExpressionCode;

    /**
     * The raw and engineering zero and full scale bounds are nullable Doubles copied as-is. This
     * class does not check that a zero bound differs from, or lies below, its full bound.
     */
    @Column(name = "raw_zero_scale")
    private Double rawZeroScale;

    @Column(name = "raw_full_scale")
    private Double rawFullScale;

    @Column(name = "eng_zero_scale")
    private Double engZeroScale;

    @Column(name = "eng_full_scale")
    private Double engFullScale;

    /**
     * Short holding the fractional digit count; it stays null whenever the source Variable gives
     * none.
     */
    @Column(name = "fractional_digit_count")
    private Short fractionalDigitCount;

    @Column(name = "unit")
    private String unit;

    /**
     * Log settings follow the same layout as the value expression (type, expression id, expression
     * text), plus a period, a threshold and min/max bounds, all copied unchanged from the
     * Variable.
     */
    @Column(name = "log_type")
    private LogType logType;

    @Column(name = "log_expression_id")
    private String logExpressionId;

    @Column(name = "log_expression")
    private String logExpressionCode;

    @Column(name = "log_period")
    private Integer logPeriod;

    @Column(name = "log_threshold")
    private Double logThreshold;

    @Column(name = "log_min_value")
    private Double logMinValue;

    @Column(name = "log_max_value")
    private Double logMaxValue;

    /**
     * Bounds for set values, separate from the logging bounds above. Both pairs are nullable and
     * are not validated against each other here.
     */
    @Column(name = "set_min_value")
    private Double setMinValue;

    @Column(name = "set_max_value")
    private Double setMaxValue;

    /**
     * These are Boolean wrappers, so a null column reaches callers as null, and unboxing
     * getIsActive() or getIsWritable() into a boolean would then throw NullPointerException.
     */
    @Column(name = "active_flag")
    private Boolean isActive;

    @Column(name = "writable_flag")
    private Boolean isWritable;

    /**
     * Each pulse flag is paired with an Integer duration. The constructor copies them
     * independently, so a duration may be present while its flag is false or null.
     */
    @Column(name = "pulse_on_flag")
    private Boolean isPulseOn;

    @Column(name = "pulse_on_duration")
    private Integer pulseOnDuration;

    @Column(name = "pulse_off_flag")
    private Boolean isPulseOff;

    @Column(name = "pulse_off_duration")
    private Integer pulseOffDuration;

    @Column(name = "keep_last_values")
    private Boolean keepLastValues;

    /**
     * Stored in the protocol column, but when copying it is taken from the Variable's connection
     * rather than from the Variable itself, through v.getConnection().getProtocol().
     */
    @Column(name = "protocol")
    private ProtocolType protocol;

    /**
     * Null-tolerant factory: it returns null for a null Variable instead of an empty view. Calling
     * the constructor with null instead yields a view whose fields are all null.
     */
    public static VariableView from(Variable<?, ?, ?> variable) {
        if (variable != null) {
            return new VariableView(variable);
        }
        return null;
    }

    /**
     * None of the setters validates or converts its argument. On an entity Hibernate manages, they
     * change only the in-memory object, since the class is immutable to Hibernate.
     */
    public void setCreatedBy(final String createdBy) {
        this.createdBy = createdBy;
    }

    public Date getDeletedDate() {
        return this.deletedDate;
    }

    public Boolean getIsActive() {
        return this.isActive;
    }

    public Date getCreationDate() {
        return this.creationDate;
    }

    public void setIsWritable(final Boolean isWritable) {
        this.isWritable = isWritable;
    }

    public void setRawFullScale(final Double rawFullScale) {
        this.rawFullScale = rawFullScale;
    }

    public Boolean getKeepLastValues() {
        return this.keepLastValues;
    }

    public Short getFractionalDigitCount() {
        return this.fractionalDigitCount;
    }

    public void setIsPulseOff(final Boolean isPulseOff) {
        this.isPulseOff = isPulseOff;
    }

    public void setKeepLastValues(final Boolean keepLastValues) {
        this.keepLastValues = keepLastValues;
    }

    public Integer getPulseOffDuration() {
        return this.pulseOffDuration;
    }

    public String getDeletedBy() {
        return this.deletedBy;
    }

    public void setProtocol(final ProtocolType protocol) {
        this.protocol = protocol;
    }

    public String getCreatedBy() {
        return this.createdBy;
    }

    public void setProjectId(final String projectId) {
        this.projectId = projectId;
    }

    public Boolean getIsPulseOff() {
        return this.isPulseOff;
    }

    public String getUnit() {
        return this.unit;
    }

    public void setFrameId(final String frameId) {
        this.frameId = frameId;
    }

    public void setLogExpressionId(final String logExpressionId) {
        this.logExpressionId = logExpressionId;
    }

    public String getSpaceId() {
        return this.spaceId;
    }

    public Double getLogMaxValue() {
        return this.logMaxValue;
    }

    public String getLogExpressionCode() {
        return this.logExpressionCode;
    }

    public void setEngZeroScale(final Double engZeroScale) {
        this.engZeroScale = engZeroScale;
    }

    public ProtocolType getProtocol() {
        return this.protocol;
    }

    public void setDeletedBy(final String deletedBy) {
        this.deletedBy = deletedBy;
    }

    public String getProjectId() {
        return this.projectId;
    }

    public void setSetMaxValue(final Double setMaxValue) {
        this.setMaxValue = setMaxValue;
    }

    public ValueExpressionType getValueExpressionType() {
        return this.valueExpressionType;
    }

    public void setPulseOffDuration(final Integer pulseOffDuration) {
        this.pulseOffDuration = pulseOffDuration;
    }

    public String getValueExpressionId() {
        return this.valueExpressionId;
    }

    public void setLogExpressionCode(final String logExpressionCode) {
        this.logExpressionCode = logExpressionCode;
    }

    public Double getSetMinValue() {
        return this.setMinValue;
    }

    public void setLastModifiedBy(final String lastModifiedBy) {
        this.lastModifiedBy = lastModifiedBy;
    }

    public Double getEngZeroScale() {
        return this.engZeroScale;
    }

    public Integer getPulseOnDuration() {
        return this.pulseOnDuration;
    }

    public Double getLogMinValue() {
        return this.logMinValue;
    }

    public Date getLastModifiedDate() {
        return this.lastModifiedDate;
    }

    public void setLogType(final LogType logType) {
        this.logType = logType;
    }

    public void setLogMinValue(final Double logMinValue) {
        this.logMinValue = logMinValue;
    }

    public String getCode() {
        return this.code;
    }

    public Double getRawZeroScale() {
        return this.rawZeroScale;
    }

    public void setValueExpressionType(final ValueExpressionType valueExpressionType) {
        this.valueExpressionType = valueExpressionType;
    }

    public Double getLogThreshold() {
        return this.logThreshold;
    }

    public void setRawZeroScale(final Double rawZeroScale) {
        this.rawZeroScale = rawZeroScale;
    }

    public Integer getLogPeriod() {
        return this.logPeriod;
    }

    public void setLogMaxValue(final Double logMaxValue) {
        this.logMaxValue = logMaxValue;
    }

    public void setIsActive(final Boolean isActive) {
        this.isActive = isActive;
    }

    public void setPulseOnDuration(final Integer pulseOnDuration) {
        this.pulseOnDuration = pulseOnDuration;
    }

    public void setSetMinValue(final Double setMinValue) {
        this.setMinValue = setMinValue;
    }

    public Double getEngFullScale() {
        return this.engFullScale;
    }

    public String getName() {
        return this.name;
    }

    public String getLastModifiedBy() {
        return this.lastModifiedBy;
    }

    public void setSpaceId(final String spaceId) {
        this.spaceId = spaceId;
    }

    public void setEngFullScale(final Double engFullScale) {
        this.engFullScale = engFullScale;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public Double getRawFullScale() {
        return this.rawFullScale;
    }

    public void setCode(final String code) {
        this.code = code;
    }

    public Boolean getIsPulseOn() {
        return this.isPulseOn;
    }

    public String getDsc() {
        return this.dsc;
    }

    public void setLogThreshold(final Double logThreshold) {
        this.logThreshold = logThreshold;
    }

    public void setDsc(final String dsc) {
        this.dsc = dsc;
    }

    public String getLogExpressionId() {
        return this.logExpressionId;
    }

    public void setUnit(final String unit) {
        this.unit = unit;
    }

    public void setLastModifiedDate(final Date lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }

    public void setIsPulseOn(final Boolean isPulseOn) {
        this.isPulseOn = isPulseOn;
    }

    public void setValueExpressionId(final String valueExpressionId) {
        this.valueExpressionId = valueExpressionId;
    }

    public String getValueExpressionCode() {
        return this.valueExpressionCode;
    }

    public void setCreationDate(final Date creationDate) {
        this.creationDate = creationDate;
    }

    public void setFractionalDigitCount(final Short fractionalDigitCount) {
        this.fractionalDigitCount = fractionalDigitCount;
    }

    public void setValueExpressionCode(final String valueExpressionCode) {
        this.valueExpressionCode = valueExpressionCode;
    }

    public LogType getLogType() {
        return this.logType;
    }

    public Boolean getIsWritable() {
        return this.isWritable;
    }

    public void setDeletedDate(final Date deletedDate) {
        this.deletedDate = deletedDate;
    }

    /**
     * JPA needs this constructor to instantiate the entity before Hibernate fills the fields from
     * a row; it leaves every field null.
     */
    public VariableView() {
    }

    /**
     * Copies every mapped field from the Variable's getters in one pass, and the wildcard type
     * parameters accept any parameterisation of Variable. A null argument is skipped silently. A
     * Variable whose getSpace() or getConnection() returns null makes this throw
     * NullPointerException partway through, and the half-built object is never returned.
     */
    public VariableView(final Variable<?, ?, ?> v) {
        if (v != null) {
            this.id = v.getId();
            this.projectId = v.getProjectId();
            this.frameId = v.getFrameId();
            // Dereferences the space, so a Variable must have a space set before it can be turned
            // into a view.
            this.spaceId = v.getSpace().getId();
            this.createdBy = v.getCreatedBy();
            this.creationDate = v.getCreationDate();
            this.lastModifiedBy = v.getLastModifiedBy();
            this.lastModifiedDate = v.getLastModifiedDate();
            this.deletedDate = v.getDeletedDate();
            this.deletedBy = v.getDeletedBy();
            this.name = v.getName();
            this.dsc = v.getDsc();
            this.code = v.getCode();
            this.valueExpressionType = v.getValueExpressionType();
            this.valueExpressionId = v.getValueExpressionId();
            this.valueExpressionCode = v.getValueExpressionCode();
            this.rawZeroScale = v.getRawZeroScale();
            this.rawFullScale = v.getRawFullScale();
            this.engZeroScale = v.getEngZeroScale();
            this.engFullScale = v.getEngFullScale();
            this.fractionalDigitCount = v.getFractionalDigitCount();
            this.unit = v.getUnit();
            this.logType = v.getLogType();
            this.logExpressionId = v.getLogExpressionId();
            this.logExpressionCode = v.getLogExpressionCode();
            this.logPeriod = v.getLogPeriod();
            this.logThreshold = v.getLogThreshold();
            this.logMinValue = v.getLogMinValue();
            this.logMaxValue = v.getLogMaxValue();
            this.setMinValue = v.getSetMinValue();
            this.setMaxValue = v.getSetMaxValue();
            this.isActive = v.getIsActive();
            this.isWritable = v.getIsWritable();
            this.isPulseOn = v.getIsPulseOn();
            this.pulseOnDuration = v.getPulseOnDuration();
            this.isPulseOff = v.getIsPulseOff();
            this.pulseOffDuration = v.getPulseOffDuration();
            this.keepLastValues = v.getKeepLastValues();
            // This last assignment dereferences the connection, so a missing connection fails
            // here, after every other field has already been set.
            this.protocol = v.getConnection().getProtocol();
        }
    }

    public void setLogPeriod(final Integer logPeriod) {
        this.logPeriod = logPeriod;
    }

    public String getFrameId() {
        return this.frameId;
    }

    public String getId() {
        return this.id;
    }

    public Double getSetMaxValue() {
        return this.setMaxValue;
    }

    public void setId(final String id) {
        this.id = id;
    }
}
