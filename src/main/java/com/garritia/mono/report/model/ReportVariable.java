/*
 * Maps one report variable, a variable placed in a report subgroup, to the report_variable table,
 * with its display name, pattern, order within the subgroup and the calculation types for its
 * values and its total. Each relation is mapped twice: a read-only id column for filtering and an
 * entity reference that writes the foreign key. The entity links to its subgroup, the variable it
 * reads and, optionally, a total variable, a deviation variable and another report variable used
 * for the deviation. Equality combines the inherited check with the id.
 */
package com.garritia.mono.report.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garritia.mono.communication.base.status.CalcType;
import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.shared.model.SpaceBaseModel;

import jakarta.persistence.AttributeOverride;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;
import jakarta.validation.constraints.Size;

import java.util.Objects;

import lombok.Getter;
import lombok.Setter;

/**
 * A variable of a report subgroup: the logged values of a variable, calculated by its calculation type; optionally a
 * total over the report's range and a deviation against another variable or report variable.
 */
@Getter
@Setter
@Entity
@Table(name = "report_variable")
@AttributeOverride(name = "id", column = @Column(name = "report_variable_id", length = 36, nullable = false, updatable = false))
public class ReportVariable extends SpaceBaseModel {

    /**
     * Bean Validation rejects names longer than 100 characters when the entity is validated.
     */
    @Size(max = 100)
    private String name;

    @Size(max = 255)
    private String dsc;

    private String pattern;

    @Column(name = "variable_order")
    private Short variableOrder;

    @Column(name = "calc_type")
    private CalcType calcType;

    @Column(name = "total_calc_type")
    private CalcType totalCalcType;

    /**
     * Read-only copy of the foreign key: insertable and updatable are false, so only the
     * reportSubgroup join column writes it, and queries can filter on it without joining.
     */
    @Column(name = "report_subgroup_id", insertable = false, updatable = false)
    private String subgroupId;

    /**
     * optional = false requires a subgroup, and updatable = false keeps an update from moving the
     * variable to another subgroup.
     */
    @JsonIgnore
    @ManyToOne(optional = false)
    @JoinColumn(name = "report_subgroup_id", updatable = false)
    private ReportSubgroup reportSubgroup;

    @Column(name = "variable_id", insertable = false, updatable = false)
    private String variableId;

    /**
     * Required like the subgroup, but its join column is updatable, so the source variable can be
     * changed after creation.
     */
    @JsonIgnore
    @ManyToOne(optional = false)
    @JoinColumn(name = "variable_id")
    private Variable<?, ?, ?> variable;

    @Column(name = "total_variable_id", insertable = false, updatable = false)
    private String totalVariableId;

    @JsonIgnore
    @ManyToOne
    @JoinColumn(name = "total_variable_id")
    private Variable<?, ?, ?> totalVariable;

    @Column(name = "deviation_variable_id", insertable = false, updatable = false)
    private String deviationVariableId;

    @JsonIgnore
    @ManyToOne
    @JoinColumn(name = "deviation_variable_id")
    private Variable<?, ?, ?> deviationVariable;

    @Column(name = "deviation_calc_report_variable_id", insertable = false, updatable = false)
    private String deviationCalcReportVariableId;

    /**
     * Points to another row of this same table; the exporter writes only its name, and the
     * deviation sheet pairs the two report variables.
     */
    @JsonIgnore
    @ManyToOne
    @JoinColumn(name = "deviation_calc_report_variable_id")
    private ReportVariable deviationCalcReportVariable;

    /**
     * Two instances are equal only if the inherited check agrees and their ids match; two unsaved
     * instances with null ids pass the id test.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ReportVariable that)) return false;
        if (!super.equals(o)) return false;
        return Objects.equals(getId(), that.getId());
    }

    /**
     * Built from the same parts as equals, so equal instances hash alike.
     */
    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), getId());
    }
}
