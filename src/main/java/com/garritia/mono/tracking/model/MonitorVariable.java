/*
 * JPA entity that places one variable in one monitor table as a row, with a READ or WRITE type and
 * a sort position. Each foreign key is mapped twice. A read-only string id serves queries, and a
 * required many-to-one reference is what actually writes the column. To link a row, assign
 * monitorTable and variable rather than the id fields. Equality adds the table and variable ids to
 * the base model's check.
 */
package com.garritia.mono.tracking.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.shared.model.SpaceBaseModel;
import com.garritia.mono.tracking.types.VariableTypes;

import jakarta.persistence.AttributeOverride;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotNull;

import java.util.Objects;

import lombok.Getter;
import lombok.Setter;

/**
 * A variable in a monitor table, in its order.
 */
@Getter
@Setter
@Entity
@Table(name = "monitor_variable")
@AttributeOverride(name = "id", column = @Column(name = "monitor_variable_id", length = 36, nullable = false, updatable = false))
public class MonitorVariable extends SpaceBaseModel {

    /**
     * Read-only mirror of the monitor_table_id join column: inserts and updates ignore it, so
     * setting it has no effect on the stored row.
     */
    @Column(name = "monitor_table_id", updatable = false, insertable = false)
    private String monitorTableId;

    @Column(name = "variable_id", updatable = false, insertable = false)
    private String variableId;

    /**
     * Required; it is stored as the enum name (READ or WRITE), not its ordinal, so renaming a
     * constant breaks existing rows.
     */
    @NotNull
    @Enumerated(EnumType.STRING)
    private VariableTypes type;

    /**
     * Column sort_order avoids the SQL keyword ORDER; the value may be null.
     */
    @Column(name = "sort_order")
    private Integer order;

    @JsonIgnore
    @ManyToOne(optional = false)
    @JoinColumn(name = "monitor_table_id")
    private MonitorTable monitorTable;

    @JsonIgnore
    @ManyToOne(optional = false)
    @JoinColumn(name = "variable_id")
    private Variable<?, ?, ?> variable;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MonitorVariable that)) return false;
        // Both objects must first pass SpaceBaseModel's equality; only then are the table and
        // variable ids compared, and hashCode mixes in the same three parts.
        if (!super.equals(o)) return false;
        return Objects.equals(getMonitorTableId(), that.getMonitorTableId()) && Objects.equals(getVariableId(), that.getVariableId());
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), getMonitorTableId(), getVariableId());
    }
}
