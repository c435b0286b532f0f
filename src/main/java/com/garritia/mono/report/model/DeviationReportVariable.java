package com.garritia.mono.report.model;

import com.garritia.mono.project.model.Project;

public class DeviationReportVariable {

    private ReportVariable reportVariable;
    private ReportVariable devReportVariable;
    private Project project;

    public Project getProject() {
        return project;
    }

    /**
     * <p>Constructor for DeviationReportVariable.</p>
     *
     * @param reportVariable a {@link ReportVariable} object
     * @param devReportVariable a {@link ReportVariable} object
     * @param project a {@link Project} object
     */
    public DeviationReportVariable(Project project, ReportVariable reportVariable, ReportVariable devReportVariable) {
        this.project = project;
        this.reportVariable = reportVariable;
        this.devReportVariable = devReportVariable;
    }

    /**
     * <p>Setter for the field <code>devReportVariable</code>.</p>
     *
     * @param devReportVariable a {@link ReportVariable} object
     */
    public void setDevReportVariable(ReportVariable devReportVariable) {
        this.devReportVariable = devReportVariable;
    }

    /**
     * <p>Setter for the field <code>reportVariable</code>.</p>
     *
     * @param reportVariable a {@link ReportVariable} object
     */
    public void setReportVariable(ReportVariable reportVariable) {
        this.reportVariable = reportVariable;
    }

    /**
     * <p>Setter for the field <code>project</code>.</p>
     *
     * @param project a {@link Project} object
     */
    public void setProject(Project project) {
        this.project = project;
    }

    /**
     * <p>Getter for the field <code>reportVariable</code>.</p>
     *
     * @return a {@link ReportVariable} object
     */
    public ReportVariable getReportVariable() {
        return reportVariable;
    }

    /**
     * <p>Getter for the field <code>devReportVariable</code>.</p>
     *
     * @return a {@link ReportVariable} object
     */
    public ReportVariable getDevReportVariable() {
        return devReportVariable;
    }
}
