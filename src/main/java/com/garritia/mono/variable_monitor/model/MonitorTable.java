/*
 * JPA entity for a named monitor table that belongs to one project and owns a set of
 * MonitorVariable rows. The project association writes the project_id column, and projectId is a
 * read-only copy of that same column. So the foreign key is set through setProject and only read
 * through getProjectId. Equality and hashing combine the inherited base identity with projectId
 * and name.
 */
package com.garritia.mono.variable_monitor.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garritia.mono.communication.base.model.NotificationData;
import com.garritia.mono.log.model.LogEntryFilter;
import com.garritia.mono.project.model.Project;
import com.garritia.mono.shared.model.SpaceBaseModel;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.StringJoiner;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.Size;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

@Entity
@Table(name = "monitor_table")
public class MonitorTable extends SpaceBaseModel {

    /**
     * The monitorTable field of MonitorVariable owns the foreign key. With cascade ALL and orphan
     * removal, saving or deleting a table does the same to its variables, and removing a variable
     * from this set deletes its row on flush.
     */
    @OneToMany(mappedBy = "monitorTable", cascade = CascadeType.ALL, orphanRemoval = true)
    private Set<MonitorVariable> monitorVariables = new HashSet<>();

    @Column(name = "x_count")
    private Integer xCount;

    /**
     * The project is not serialized to JSON; clients see projectId instead. Only this field
     * inserts project_id, and it is not optional, so a table read from a request body needs its
     * project set before it is persisted. The project cannot change after insert.
     */
    @JsonIgnore
    @ManyToOne(optional = false)
    @JoinColumn(name = "project_id", updatable = false)
    private Project project;

    /**
     * Insertable and updatable are false, so setProjectId changes only the in-memory value and
     * never the row.
     */
    @Column(name = "project_id", insertable = false, updatable = false)
    private Integer projectId;

    /**
     * Ids come from the custom generator class, using the sequence monitor_table_seq with
     * increment_size 50.
     */
    @Id
    @Column(name = "monitor_table_id")
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "monitorTableSeq")
    @GenericGenerator(
            name = "monitorTableSeq",
            strategy = "com.garritia.mono.shared.hibernate.UseExistingOrGenerateIdGenerator",
            parameters = {
                    @Parameter(name = "sequence_name", value = "monitor_table_seq"),
                    @Parameter(name = "increment_size", value = "50")
            }
    )
    private Integer id;


    /**
     * Rejects null, empty and whitespace-only names, and names longer than 100 characters.
     */
    @NotBlank
    @Size(max = 100)
    private String name;

    @Size(max = 255)
    private String dsc;

    @Override
    public int hashCode() {
        // Uses the same fields as equals. Because name is included, renaming a table that is
        // already in a hash set makes it unreachable there.
        return Objects.hash(super.hashCode(), getProjectId(), getName());
    }

    public MonitorTable() {
    }

    public String getName() {
        return name;
    }

    public Integer getProjectId() {
        return projectId;
    }

    public Set<MonitorVariable> getMonitorVariables() {
        return monitorVariables;
    }

    @Override
    public String toString() {
        return new StringJoiner(NotificationData.m_sea(""), MonitorTable.class.getSimpleName() + "[", LogEntryFilter.m_sea(""))
                .add("space=" + space)
                .add(id + "")
                .add("projectId=" + projectId)
                .add("name='" + name + "'")
                .toString();
    }

    public void setxCount(Integer xCount) {
        this.xCount = xCount;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public Integer getId() {
        return this.id;
    }

    public void setProjectId(Integer projectId) {
        this.projectId = projectId;
    }

    public Project getProject() {
        return project;
    }

    @Override
    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getxCount() {
        return xCount;
    }

    public String getDsc() {
        return dsc;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        if (!(obj instanceof MonitorTable))
            return false;

        if (!super.equals(obj))
            return false;

        // This instance's projectId and name must be non-null, or the comparison throws
        // NullPointerException. Null values on the other object just give false.
        MonitorTable other = (MonitorTable) obj;
        return this.getProjectId().equals(other.getProjectId()) && this.getName().equals(other.getName());
    }

    public void setProject(Project project) {
        this.project = project;
    }

    public void setMonitorVariables(Set<MonitorVariable> monitorVariables) {
        this.monitorVariables = monitorVariables;
    }

    public void setDsc(String dsc) {
        this.dsc = dsc;
    }
}
