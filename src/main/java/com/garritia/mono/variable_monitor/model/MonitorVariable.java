/*
 * JPA entity that links one monitor table to one variable, with a type and a sort order. Both
 * associations write their foreign key columns, and monitorTableId and variableId are read-only
 * copies of those columns. So links are made with setMonitorTable and setVariable, while the id
 * setters only change in-memory values. Equality and hashing use the inherited identity plus the
 * two ids.
 */
package com.garritia.mono.variable_monitor.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garritia.mono.broadcast.model.BroadcastOperationResponse;
import com.garritia.mono.communication.base.d.e.e.c_ifa;
import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.shared.model.SpaceBaseModel;
import com.garritia.mono.variable_monitor.e.c_dl;

import java.util.Objects;
import java.util.StringJoiner;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

@Entity
@Table(name = "monitor_variable")
public class MonitorVariable extends SpaceBaseModel {

    @Id
    @Column(name = "monitor_variable_id")
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "monitorVariableSeq")
    @GenericGenerator(
            name = "monitorVariableSeq",
            strategy = "com.garritia.mono.shared.hibernate.UseExistingOrGenerateIdGenerator",
            parameters = {
                    @Parameter(name = "sequence_name", value = "monitor_variable_seq"),
                    @Parameter(name = "increment_size", value = "50")
            }
    )
    private Integer id;

    /**
     * Read-only mirror of the monitor_table_id column, which the monitorTable field writes. It is
     * filled from the row and never written.
     */
    @Column(name = "monitor_table_id", updatable = false, insertable = false)
    private Integer monitorTableId;

    @Column(name = "variable_id", updatable = false, insertable = false)
    private Integer variableId;

    @NotNull
    private c_dl type;

    /**
     * Mapped to sort_order, since a column named order would clash with the SQL keyword.
     */
    @Column(name = "sort_order")
    private Integer order;

    /**
     * This side owns the foreign key behind MonitorTable.monitorVariables. Adding a variable to
     * that set without calling setMonitorTable leaves monitor_table_id unset.
     */
    @JsonIgnore
    @ManyToOne(optional = false)
    @JoinColumn(name = "monitor_table_id")
    private MonitorTable monitorTable;

    /**
     * The variable is not serialized to JSON; clients see variableId instead.
     */
    @JsonIgnore
    @ManyToOne(optional = false)
    @JoinColumn(name = "variable_id")
    private Variable<?, ?, ?> variable;

    public Integer getMonitorTableId() {
        return monitorTableId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        if (!(obj instanceof MonitorVariable))
            return false;

        if (!super.equals(obj))
            return false;

        // This instance's monitorTableId and variableId must be non-null, or the comparison throws
        // NullPointerException. New entries linked only through the association setters keep null
        // ids until they are set or reloaded.
        MonitorVariable other = (MonitorVariable) obj;
        return this.getMonitorTableId().equals(other.getMonitorTableId()) && this.getVariableId().equals(other.getVariableId());
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public int hashCode() {
        // Matches equals. The ids can change from null to their values, and an entry added to the
        // table's HashSet before that no longer hashes to its slot and is not found.
        return Objects.hash(super.hashCode(), getMonitorTableId(), getVariableId());
    }

    public void setVariableId(Integer variableId) {
        this.variableId = variableId;
    }

    public c_dl getType() {
        return type;
    }

    @Override
    public void setId(Integer id) {
        this.id = id;
    }

    @Override
    public String toString() {
        // Lists the inherited space field, the unlabeled id and the other columns. The delimiter
        // and suffix come from m_sea calls.
        return new StringJoiner(BroadcastOperationResponse.m_sea(""), MonitorVariable.class.getSimpleName() + "[", c_ifa.m_sea(""))
                .add("space=" + space)
                .add(id + "")
                .add("monitorTableId=" + monitorTableId)
                .add("variableId=" + variableId)
                .add("type=" + type)
                .add("order=" + order)
                .toString();
    }

    public MonitorTable getMonitorTable() {
        return monitorTable;
    }

    public Integer getVariableId() {
        return variableId;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public void setVariable(Variable<?, ?, ?> variable) {
        this.variable = variable;
    }

    public void setType(c_dl type) {
        this.type = type;
    }

    public Variable<?, ?, ?> getVariable() {
        return variable;
    }

    public void setMonitorTableId(Integer monitorTableId) {
        this.monitorTableId = monitorTableId;
    }

    public void setMonitorTable(MonitorTable monitorTable) {
        this.monitorTable = monitorTable;
    }

    public Integer getOrder() {
        return order;
    }
}
