/*
 * Maps a named report script owned by one project to table custom_report. The owning project is
 * written through the project association and read back into the read-only projectId field.
 * Equality, hashing and toString rest on projectId and name plus the inherited base-model state.
 */
package com.garritia.mono.report.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garritia.mono.log.model.LogEntryList;
import com.garritia.mono.project.model.Project;
import com.garritia.mono.shared.model.SpaceBaseModel;
import com.garritia.mono.shared.validations.CheckAtLeastOneNotNull;
import com.garritia.mono.user.restcontrollers.MenuController;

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

import lombok.Getter;
import lombok.Setter;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/**
 * Class-level validation needs projectId or project to be non-null, so either the raw id or the
 * association alone passes.
 */
@Getter
@Setter
@Entity
@Table(name = "custom_report")
@CheckAtLeastOneNotNull(fieldNames = { "projectId", "project" })
public class CustomReport extends SpaceBaseModel {
    // Ids come from a custom generator class over sequence custom_report_seq with increment_size
    // 50.
    @Id
    @Column(name = "custom_report_id")
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "customReportSeq")
    @GenericGenerator(name = "customReportSeq", strategy = "com.garritia.mono.shared.hibernate.UseExistingOrGenerateIdGenerator", parameters = {
            @Parameter(name = "sequence_name", value = "custom_report_seq"),
            @Parameter(name = "increment_size", value = "50"), })
    private Integer id;

    // Left out of JSON, and updatable=false keeps a saved report bound to the project it was first
    // stored with.
    @JsonIgnore
    @ManyToOne(optional = false)
    @JoinColumn(name = "project_id", updatable = false)
    private Project project;

    // Mirrors the same project_id column read-only: it is filled when the row is read, but setting
    // it writes nothing.
    @Column(name = "project_id", insertable = false, updatable = false)
    private Integer projectId;

    // name must be non-blank and at most 100 characters; dsc allows up to 255 and script has no
    // size limit.
    @NotBlank
    @Size(max = 100)
    private String name;

    @Size(max = 255)
    private String dsc;

    private String script;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CustomReport)) {
            return false;
        }
        // Base-model equality must hold first, then projectId and name decide, the same fields
        // hashed below.
        if (!super.equals(o)) {
            return false;
        }
        CustomReport that = (CustomReport) o;
        return Objects.equals(getProjectId(), that.getProjectId()) && Objects.equals(getName(), that.getName());
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), getProjectId(), getName());
    }

    @Override
    public String toString() {
        return new StringJoiner(MenuController.m_sea(""), CustomReport.class.getSimpleName() + "[",
                LogEntryList.m_sea("")).add("" + id).add("projectId=" + projectId).add("name='" + name + "'")
                .add("space=" + space).toString();
    }
}
