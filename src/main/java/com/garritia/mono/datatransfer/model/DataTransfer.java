/*
 * JPA entity for a named data transfer of a project. It holds a period of at least 100, an enabled
 * flag that defaults to true, and its details loaded eagerly. The project link is kept in two
 * forms: the read-only projectId column and the project relation that writes it. setProject keeps
 * both in step. The class-level check requires at least one of the two to be set.
 */
package com.garritia.mono.datatransfer.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.garritia.mono.project.model.Project;
import com.garritia.mono.shared.model.OwnedSpaceBaseModel;
import com.garritia.mono.shared.validations.CheckAtLeastOneNotNull;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

import org.hibernate.annotations.SQLRestriction;

/** Copies values from source variables to target variables of a project on a period. */
@Getter
@Setter
@Entity
@Table(name = "data_transfer")
@CheckAtLeastOneNotNull(fieldNames = {"projectId", "project"})
public class DataTransfer extends OwnedSpaceBaseModel {
    // Required and not blank, at most 100 characters. The repository looks transfers up by project
    // and name.
    @NotBlank
    @Size(max = 100)
    private String name;
    @Size(max = 255)
    private String dsc;
    // Mirrors the join column but is never written from this field. It is filled only through
    // setProject or when the row is loaded.
    @Column(name = "project_id", insertable = false, updatable = false)
    private String projectId;
    // Hidden from JSON and fixed after insert. Only projects with no deleted_dttm are joined.
    @JsonIgnore
    @ManyToOne(optional = false)
    @JoinColumn(name = "project_id", updatable = false)
    @SQLRestriction("deleted_dttm IS NULL")
    private Project project;
    // Must be at least 100, so 99 is rejected and 100 is accepted.
    @NotNull
    @Min(100)
    private Integer period;
    // New transfers start enabled unless the body sets the flag.
    @Column(name = "enabled_flag")
    private Boolean enabled = Boolean.TRUE;
    // Output only in JSON, so a request cannot supply details here. Loaded eagerly, and rows with
    // deleted_dttm set are left out.
    @JsonProperty(access = JsonProperty.Access.READ_ONLY)
    @OneToMany(mappedBy = "dataTransfer", fetch = FetchType.EAGER)
    @SQLRestriction("deleted_dttm IS NULL")
    private List<DataTransferDetail> dataTransferDetails = new ArrayList<>();

    // Keeps projectId in step with project: passing a project with id "p1" sets projectId to "p1",
    // and passing null clears both.
    public void setProject(Project project) {
        this.project = project;
        this.projectId = project != null ? project.getId() : null;
    }
}
