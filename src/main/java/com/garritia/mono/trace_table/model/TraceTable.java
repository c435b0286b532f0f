/*
 * Persists a named trace table configuration that belongs to one project, holding a validated
 * name, a config string and a link to its Project. The project_id column is mapped twice:
 * projectId is a read-only copy filled from the database, while project owns the foreign key.
 * Equality and hashing combine the base-model fields with projectId and name.
 */
package com.garritia.mono.trace_table.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garritia.mono.custom_datasource.base.restcontrollers.CustomQueryController;
import com.garritia.mono.project.model.Project;
import com.garritia.mono.shared.model.SpaceBaseModel;
import com.garritia.mono.sms.restcontrollers.SmsController;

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
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.Size;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

@Entity
@Table(name = "trace_table")
public class TraceTable extends SpaceBaseModel {

    /**
     * The id comes from the named generator class, which is given sequence trace_table_seq and
     * increment_size 50; the accessors below override ones declared in SpaceBaseModel.
     */
    @Id
    @Column(name = "trace_table_id")
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "traceTableSeq")
    @GenericGenerator(name = "traceTableSeq", strategy = "com.garritia.mono.shared.hibernate.UseExistingOrGenerateIdGenerator", parameters = {
            @Parameter(name = "sequence_name", value = "trace_table_seq"),
            @Parameter(name = "increment_size", value = "50")
    })
    private Integer id;

    @NotBlank
    @Size(max = 255)
    private String name;

    @NotBlank
    private String config;

    /**
     * With insertable and updatable false, setProjectId changes only the Java field. The stored
     * value is written through project, so a new entity needs setProject before it is saved.
     */
    @Column(name = "project_id", insertable = false, updatable = false)
    private Integer projectId;

    /**
     * Hidden from JSON, so clients see the owning project only as projectId. With updatable false,
     * the project cannot change after insert.
     */
    @JsonIgnore
    @ManyToOne(optional = false)
    @JoinColumn(name = "project_id", updatable = false)
    private Project project;

    @Override
    public void setId(Integer id) {
        this.id = id;
    }

    @Override
    public Integer getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setProjectId(Integer projectId) {
        this.projectId = projectId;
    }

    public Integer getProjectId() {
        return projectId;
    }

    public void setProject(Project project) {
        this.project = project;
    }

    public Project getProject() {
        return project;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), getProjectId(), getName());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof TraceTable))
            return false;
        if (!super.equals(obj))
            return false;
        obj = (TraceTable) obj;
        return getProjectId().equals(((TraceTable) obj).getProjectId()) && getName().equals(((TraceTable) obj).getName());
    }

    /**
     * Lists space, id, projectId and name but leaves out config; the separator and closing text
     * come from m_sea calls.
     */
    @java.lang.Override
    public java.lang.String toString() {
        return new java.util.StringJoiner(CustomQueryController.m_sea(""), TraceTable.class.getSimpleName() + "[", SmsController.m_sea("")).add("space=" + this.space).add(this.id + "").add("projectId=" + this.projectId).add("name='" + this.name + "'").toString();
    }
}
