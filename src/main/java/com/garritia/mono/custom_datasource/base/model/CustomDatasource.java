/*
 * Base JPA entity for a named data source that belongs to a project. It holds a URL, optional
 * credentials and a description, and lives in table custom_datasource with JOINED inheritance, so
 * each concrete subclass adds its own table joined on the shared key. The project_id column is
 * mapped twice: writes go only through the project relation, and projectId is a read-only copy.
 * setProject keeps the two fields aligned, which matters because the class-level check names both
 * fields.
 */
package com.garritia.mono.custom_datasource.base.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garritia.mono.project.model.Project;
import com.garritia.mono.shared.model.SpaceBaseModel;
import com.garritia.mono.shared.validations.CheckAtLeastOneNotNull;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Inheritance;
import jakarta.persistence.InheritanceType;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Size;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Entity
@Table(name = "custom_datasource")
@Inheritance(strategy = InheritanceType.JOINED)
@CheckAtLeastOneNotNull(fieldNames = {"projectId", "project"})
public abstract class CustomDatasource extends SpaceBaseModel {

    // Read-only view of the join column. JPA never writes it, but repository queries can filter on
    // it (findByProjectId…) without loading the Project.
    @Column(name = "project_id", insertable = false, updatable = false)
    private String projectId;

    @NotBlank
    @Size(max = 100)
    private String name;

    @Size(max = 255)
    private String dsc;

    @NotBlank
    private String url;
    private String password;
    private String username;

    // Required relation, and it cannot be changed after insert. It is excluded from JSON, so
    // clients see only projectId.
    @ManyToOne(optional = false)
    @JoinColumn(name = "project_id", updatable = false)
    @JsonIgnore
    private Project project;

    public void setProject(Project project) {
        this.project = project;
        // A null project, or one without an id yet (such as an unsaved Project), leaves projectId
        // null.
        this.projectId = project != null && project.getId() != null ? project.getId() : null;
    }

}
