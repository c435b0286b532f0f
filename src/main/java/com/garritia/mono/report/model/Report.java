/*
 * Maps a report row to an entity with a period and three schedules: one for generating, one for
 * printing and one for mailing. Each schedule is a day plus a time of day, and printing and
 * mailing are switched on by flags that default to false. The owning project is set through the
 * project relation and read through projectId.
 */
package com.garritia.mono.report.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garritia.mono.project.model.Project;
import com.garritia.mono.report.converters.ReportType;
import com.garritia.mono.shared.model.OwnedSpaceBaseModel;

import jakarta.persistence.AttributeOverride;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;
import jakarta.persistence.Temporal;
import jakarta.persistence.TemporalType;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Size;

import java.util.Date;
import java.util.Objects;

import lombok.Getter;
import lombok.Setter;

/**
 * A periodic report of a project: its variables are grouped in report groups and subgroups; it may be printed and
 * mailed on a schedule.
 */
@Getter
@Setter
@Entity
@Table(name = "report")
@AttributeOverride(name = "id", column = @Column(name = "report_id", length = 36, nullable = false, updatable = false))
public class Report extends OwnedSpaceBaseModel {

    @NotBlank
    @Size(max = 100)
    private String name;

    @Size(max = 100)
    private String no;

    @Size(max = 255)
    private String dsc;

    private String lang;

    /**
     * false only on new instances; a row loaded with null leaves the field null.
     */
    @Column(name = "logo_flag")
    private Boolean logoFlag = false;

    private ReportType period;

    /**
     * Kept beside period; this class does not tie it to CUSTOM_MINUTES.
     */
    private Integer minutes;

    @Column(name = "report_day")
    private Short reportDay;

    /**
     * TemporalType.TIME stores only the time of day, and the date part of the Date is dropped.
     */
    @Column(name = "report_time")
    @Temporal(TemporalType.TIME)
    private Date reportTime;

    @Column(name = "print_flag")
    private Boolean printFlag = false;

    @Column(name = "print_day")
    private Short printDay;

    @Column(name = "print_time")
    @Temporal(TemporalType.TIME)
    private Date printTime;

    @Column(name = "mail_flag")
    private Boolean mailFlag = false;

    @Column(name = "mail_day")
    private Short mailDay;

    @Column(name = "mail_time")
    @Temporal(TemporalType.TIME)
    private Date mailTime;

    @Column(name = "mail_to")
    private String mailTo;

    /**
     * A read-only copy of project_id; change project before the first save instead.
     */
    @Column(name = "project_id", insertable = false, updatable = false)
    private String projectId;

    /**
     * Required, hidden from JSON and not updatable, so a report stays with the project it was
     * created under.
     */
    @JsonIgnore
    @ManyToOne(optional = false)
    @JoinColumn(name = "project_id", updatable = false)
    private Project project;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Report that)) return false;
        if (!super.equals(o)) return false;
        return Objects.equals(getId(), that.getId());
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), getId());
    }
}
