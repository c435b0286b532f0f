/*
 * Persists a faceplate of one project together with its SVG file, elements and placeholders. Both
 * child sets map back through their own faceplate field and load eagerly with the faceplate. Every
 * relation leaves out rows whose deleted_dttm is set. Two faceplates are equal when they share
 * project id and name, whatever their ids.
 */
package com.garritia.mono.faceplate.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garritia.mono.filesystem.model.FileInfo;
import com.garritia.mono.project.model.Project;
import com.garritia.mono.shared.model.SpaceBaseModel;
import com.garritia.mono.shared.validations.CheckAtLeastOneNotNull;

import jakarta.persistence.AttributeOverride;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OneToOne;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Size;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;

import org.hibernate.annotations.SQLRestriction;

@Getter
@Setter
@Entity
@Table(name = "faceplate")
@AttributeOverride(name = "id", column = @Column(name = "faceplate_id", length = 36, nullable = false, updatable = false))
@CheckAtLeastOneNotNull(fieldNames = {"projectId", "project"})
public class Faceplate extends SpaceBaseModel {

    @NotBlank
    @Size(max = 100)
    private String name;

    @Size(max = 255)
    private String dsc;

    private String color;

    // Read-only copy of the project_id join column, since inserts go through project. setProject
    // keeps this copy in step, so the value is there for the at-least-one-not-null check and for
    // equals before the entity is saved.
    @Column(name = "project_id", insertable = false, updatable = false)
    private String projectId;

    // The join column is not updatable, so pointing a stored faceplate at another project does not
    // change its saved project_id.
    @JsonIgnore
    @ManyToOne(optional = false)
    @JoinColumn(name = "project_id", updatable = false)
    @SQLRestriction("deleted_dttm IS NULL")
    private Project project;

    // Read-only copy of svg_file_id, kept in step by setSvgFile. Unlike project, the SVG file may
    // be null and its join column may be updated.
    @Column(name = "svg_file_id", insertable = false, updatable = false)
    private String svgFileId;

    @JsonIgnore
    @OneToOne
    @JoinColumn(name = "svg_file_id")
    @SQLRestriction("deleted_dttm IS NULL")
    private FileInfo svgFile;

    @OneToMany(mappedBy = "faceplate", fetch = FetchType.EAGER)
    @SQLRestriction("deleted_dttm IS NULL")
    private Set<FaceplateElement> faceplateElements = new HashSet<>();

    @OneToMany(mappedBy = "faceplate", fetch = FetchType.EAGER)
    @SQLRestriction("deleted_dttm IS NULL")
    private Set<FaceplatePlaceholder> faceplatePlaceholders = new HashSet<>();

    public void setProject(Project project) {
        this.project = project;
        this.projectId = project != null ? project.getId() : null;
    }

    public void setSvgFile(FileInfo svgFile) {
        this.svgFile = svgFile;
        this.svgFileId = svgFile != null ? svgFile.getId() : null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Faceplate)) {
            return false;
        }
        Faceplate that = (Faceplate) o;
        return Objects.equals(getProjectId(), that.getProjectId()) && Objects.equals(getName(), that.getName());
    }

    // Uses the same two fields as equals, so a faceplate whose name or project changes while it
    // sits in a hash set stays filed under its old hash.
    @Override
    public int hashCode() {
        return Objects.hash(getProjectId(), getName());
    }
}
