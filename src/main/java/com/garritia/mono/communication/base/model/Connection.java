/*
 * Shared JPA mapping for the connections of every protocol: each subclass maps its own table,
 * inherits the id as column conn_id and supplies its device set through the abstract accessors. A
 * connection belongs to one project, and setProject writes both the association and the projectId
 * mirror, so the id can be read before the entity is flushed or reloaded. Two connections are
 * equal only when the inherited check passes and their ids match.
 */
package com.garritia.mono.communication.base.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garritia.mono.communication.base.status.ProtocolType;
import com.garritia.mono.project.model.Project;
import com.garritia.mono.shared.model.OwnedSpaceBaseModel;

import jakarta.persistence.AttributeOverride;
import jakarta.persistence.Column;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.MappedSuperclass;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import java.util.Objects;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;

import org.hibernate.annotations.SQLRestriction;

/**
 * Base of the protocol connections of a project. Each protocol maps its own table.
 */
@MappedSuperclass
@AttributeOverride(name = "id", column = @Column(name = "conn_id", length = 36, nullable = false, updatable = false))
@Getter
@Setter
public abstract class Connection<TDevice extends Device<?, ?>> extends OwnedSpaceBaseModel {

    @NotBlank
    @Size(max = 100)
    protected String name;

    @Size(max = 255)
    protected String dsc;

    @NotNull
    @Column(name = "protocol")
    protected ProtocolType protocol;

    @Size(max = 255)
    protected String ip;

    protected Integer port;

    /**
     * The project is fixed once the row is inserted, because the join column is not updatable; the
     * restriction adds deleted_dttm IS NULL to the SQL that loads the project.
     */
    @ManyToOne(optional = false)
    @JsonIgnore
    @JoinColumn(name = "project_id", updatable = false)
    @SQLRestriction("deleted_dttm IS NULL")
    protected Project project;

    /**
     * Hibernate never writes this copy of project_id, so setProject keeps it in step in memory.
     */
    @Column(name = "project_id", insertable = false, updatable = false)
    protected String projectId;

    public void setProject(Project project) {
        this.project = project;
        // A null project, or a project that has no id yet, leaves projectId null.
        this.projectId = project != null && project.getId() != null ? project.getId() : null;
    }

    public abstract Set<TDevice> getDevices();

    public abstract void setDevices(Set<TDevice> devices);

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Connection<?> other)) {
            return false;
        }
        return super.equals(other) && Objects.equals(getId(), other.getId());
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), getId());
    }
}
