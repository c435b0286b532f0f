/*
 * Maps a row of the jasper_report table to an entity tied to one project and to an optional
 * template file. The project link is written through the project relation and read through the
 * parallel projectId column. Equality adds an id comparison on top of the base class.
 */
package com.garritia.mono.report.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garritia.mono.filesystem.model.FileInfo;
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

import org.hibernate.annotations.SQLRestriction;

/**
 * A Jasper report of a project: its template file, the scripts that give its data source and parameters, and the
 * names of its subreports (a JSON array).
 */
@Getter
@Setter
@Entity
@Table(name = "jasper_report")
@AttributeOverride(name = "id", column = @Column(name = "jasper_report_id", length = 36, nullable = false, updatable = false))
public class JasperReport extends SpaceBaseModel {

    /**
     * Required and non-blank, at most 100 characters, enforced by Bean Validation.
     */
    @NotBlank
    @Size(max = 100)
    private String name;

    @Size(max = 255)
    private String dsc;

    private String datasource;

    private String parameters;

    private String subreports;

    /**
     * Left out of JSON, so clients see only getTemplateFileId; the restriction filters on
     * deleted_dttm being null.
     */
    @JsonIgnore
    @ManyToOne
    @JoinColumn(name = "template_file_id")
    @SQLRestriction("deleted_dttm IS NULL")
    private FileInfo templateFile;

    /**
     * A read-only copy of the join column, since insertable and updatable are false; setting it
     * changes nothing in the database, so set project instead.
     */
    @Column(name = "project_id", insertable = false, updatable = false)
    private String projectId;

    /**
     * Required, and fixed after insert because updatable is false, so saving cannot move the
     * report to another project.
     */
    @JsonIgnore
    @ManyToOne(optional = false)
    @JoinColumn(name = "project_id", updatable = false)
    private Project project;

    /**
     * Null when no template is attached.
     */
    public String getTemplateFileId() {
        return templateFile != null ? templateFile.getId() : null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof JasperReport that)) return false;
        if (!super.equals(o)) return false;
        return Objects.equals(getId(), that.getId());
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), getId());
    }
}
