/*
 * Maps a jspdf_report row to an entity holding a name, a description and a script, owned by one
 * project. projectId is a read-only copy of the join column, and project is the writable,
 * JSON-hidden relation, fixed after insert.
 */
package com.garritia.mono.report.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garritia.mono.project.model.Project;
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
 * A report of a project that the browser renders with jsPDF from its script.
 */
@Getter
@Setter
@Entity
@Table(name = "jspdf_report")
@AttributeOverride(name = "id", column = @Column(name = "jspdf_report_id", length = 36, nullable = false, updatable = false))
public class JsPdfReport extends SpaceBaseModel {

    @NotBlank
    @Size(max = 100)
    private String name;

    @Size(max = 255)
    private String dsc;

    /**
     * No length limit is declared, unlike name and dsc.
     */
    private String script;

    @Column(name = "project_id", insertable = false, updatable = false)
    private String projectId;

    @JsonIgnore
    @ManyToOne(optional = false)
    @JoinColumn(name = "project_id", updatable = false)
    private Project project;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof JsPdfReport that)) return false;
        // Both the base class and the ids must agree; two unsaved entities with null ids pass the
        // id check.
        if (!super.equals(o)) return false;
        return Objects.equals(getId(), that.getId());
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), getId());
    }
}
