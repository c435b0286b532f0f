/*
 * Maps a report_group row to a named, ordered group belonging to one report. reportId is a
 * read-only copy of report_id, and report is the JSON-hidden relation set at insert and never
 * moved.
 */
package com.garritia.mono.report.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garritia.mono.shared.model.SpaceBaseModel;

import jakarta.persistence.AttributeOverride;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Size;

import java.util.Objects;

import lombok.Getter;
import lombok.Setter;

/**
 * A group of a report, holding subgroups in its order.
 */
@Getter
@Setter
@Entity
@Table(name = "report_group")
@AttributeOverride(name = "id", column = @Column(name = "report_group_id", length = 36, nullable = false, updatable = false))
public class ReportGroup extends SpaceBaseModel {

    @NotBlank
    @Size(max = 100)
    private String name;

    @Size(max = 255)
    private String dsc;

    /**
     * The sort key among a report's groups; no constraint is declared, so it may be null.
     */
    @Column(name = "group_order")
    private Short groupOrder;

    /**
     * Writing this field has no effect on the row, because insertable and updatable are false.
     */
    @Column(name = "report_id", insertable = false, updatable = false)
    private String reportId;

    /**
     * Required and fixed after insert, so a group cannot be moved to another report by saving it.
     */
    @JsonIgnore
    @ManyToOne(optional = false)
    @JoinColumn(name = "report_id", updatable = false)
    private Report report;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ReportGroup that)) return false;
        if (!super.equals(o)) return false;
        // Equal only when the base class agrees and the ids match.
        return Objects.equals(getId(), that.getId());
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), getId());
    }
}
