/*
 * JPA entity for one copy rule of a data transfer, from a source variable to a target variable. It
 * may carry a calc type, a range type and a threshold. Each link is stored twice: a writable id
 * column and a read-only relation on that column. The custom setters fill the id whenever a
 * relation object is set. Only the ids appear in JSON.
 */
package com.garritia.mono.datatransfer.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.base.status.CalcType;
import com.garritia.mono.communication.base.status.RangeType;
import com.garritia.mono.shared.model.SpaceBaseModel;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;

/** One source variable to target variable copy of a data transfer; with calc and range types it copies a statistic. */
@Getter
@Setter
@Entity
@Table(name = "data_transfer_detail")
public class DataTransferDetail extends SpaceBaseModel {
    /**
     * The writable side of the link to the parent transfer. The relation below only reads this
     * column.
     */
    @Column(name = "data_transfer_id")
    private String dataTransferId;
    /**
     * Hidden from JSON, so clients send dataTransferId instead.
     */
    @JsonIgnore
    @ManyToOne
    @JoinColumn(name = "data_transfer_id", insertable = false, updatable = false)
    private DataTransfer dataTransfer;
    /**
     * Required, and stored as the source_variable_id column that the relation below reads.
     */
    @NotNull
    @Column(name = "source_variable_id")
    private String sourceVariableId;
    /**
     * Neither inserted nor updated through this field, so setting only the relation would store
     * nothing without the setter below.
     */
    @JsonIgnore
    @ManyToOne
    @JoinColumn(name = "source_variable_id", insertable = false, updatable = false)
    private Variable<?, ?, ?> sourceVariable;
    /**
     * Required, like the source id.
     */
    @NotNull
    @Column(name = "target_variable_id")
    private String targetVariableId;
    @JsonIgnore
    @ManyToOne
    @JoinColumn(name = "target_variable_id", insertable = false, updatable = false)
    private Variable<?, ?, ?> targetVariable;
    /**
     * Optional. Together with rangeType it makes the detail copy a statistic instead of the plain
     * value.
     */
    @Column(name = "calc_type")
    private CalcType calcType;
    @Column(name = "range_type")
    private RangeType rangeType;
    /**
     * Optional number stored with the detail. Nothing in this class reads it.
     */
    private Double threshold;

    /**
     * Keeps dataTransferId in step: with a transfer whose id is "t1" the column becomes "t1", and
     * with null it is cleared.
     */
    public void setDataTransfer(DataTransfer dataTransfer) {
        this.dataTransfer = dataTransfer;
        this.dataTransferId = dataTransfer != null ? dataTransfer.getId() : null;
    }

    /**
     * Sets both the relation and sourceVariableId, since only the id column is written.
     */
    public void setSourceVariable(Variable<?, ?, ?> sourceVariable) {
        this.sourceVariable = sourceVariable;
        this.sourceVariableId = sourceVariable != null ? sourceVariable.getId() : null;
    }

    /**
     * Sets both the relation and targetVariableId, since only the id column is written.
     */
    public void setTargetVariable(Variable<?, ?, ?> targetVariable) {
        this.targetVariable = targetVariable;
        this.targetVariableId = targetVariable != null ? targetVariable.getId() : null;
    }
}
