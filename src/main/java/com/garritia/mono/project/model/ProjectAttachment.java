/*
 * Represents a file attached to a project as a JPA entity: the raw bytes plus a name, an optional
 * description and file metadata, stored in table project_attachment under its own id column. The
 * project association and the projectId string both map to the project_id column. Only the
 * association writes it, and setProject keeps the string in step with it. The twelve-argument
 * constructor builds instances without bytes for repository projections. Equality and hashing add
 * projectId and name to the superclass's own checks.
 */
package com.garritia.mono.project.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.garritia.mono.notification.model.Notification;
import com.garritia.mono.shared.model.SpaceBaseModel;
import com.garritia.mono.shared.validations.CheckAtLeastOneNotNull;

import java.util.Date;
import java.util.Objects;
import java.util.StringJoiner;

import jakarta.persistence.AttributeOverride;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

/**
 * Validation passes when at least one of projectId or project is non-null, so a JSON body, where
 * project is ignored, is valid once projectId is set.
 */
@Entity
@Table(name = "project_attachment")
@AttributeOverride(name = "id", column = @Column(name = "project_attachment_id", length = 36, nullable = false, updatable = false))
@CheckAtLeastOneNotNull(fieldNames = { "projectId",
		"project" })
public class ProjectAttachment extends SpaceBaseModel {

	// JSON may write the bytes but never reads them back, so responses carry only metadata; an
	// empty array is allowed, null is not.
	@NotNull
	@Size(min = 0)
	@JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
	private byte[] data;

	@NotBlank
	@Size(max = 100)
	private String name;

	@Size(max = 255)
	private String dsc;

	@NotBlank
	@Size(max = 255)
	@Column(name = "file_name")
	private String fileName;

	// Must be present and at least 0; the controller sends it as the download's Content-Length.
	@NotNull
	@Min(0)
	@Column(name = "file_size")
	private Integer fileSize;

	@NotBlank
	@Size(max = 255)
	@Column(name = "file_type")
	private String fileType;

	// This mirror of the join column can be neither inserted nor updated, so a change made only
	// through setProjectId is never written to the database.
	@Column(name = "project_id", insertable = false, updatable = false)
	private String projectId;

	// Required and not updatable, so an attachment cannot be moved to another project after
	// insert; JsonIgnore keeps it out of JSON in both directions.
	@ManyToOne(optional = false)
	@JoinColumn(name = "project_id", updatable = false)
	@JsonIgnore
	private Project project;

	// Target of the repository's constructor queries, which select no data column, so instances
	// built here leave data null.
	public ProjectAttachment(String id, String projectId, String name, String dsc, String fileName, Integer fileSize, String fileType, Project project, String createdBy, Date creationDate, String lastModifiedBy, Date lastModifiedDate) {
		this.id = id;
		this.projectId = projectId;
		this.name = name;
		this.dsc = dsc;
		this.fileName = fileName;
		this.fileSize = fileSize;
		this.fileType = fileType;
		this.project = project;
		this.createdBy = createdBy;
		this.creationDate = creationDate;
		this.lastModifiedBy = lastModifiedBy;
		this.lastModifiedDate = lastModifiedDate;
	}

	public byte[] getData() {
		return data;
	}

	public String getDsc() {
		return dsc;
	}

	public Project getProject() {
		return project;
	}

	@Override
	public int hashCode() {
		return Objects.hash(super.hashCode(), getProjectId(), getName());
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public void setDsc(String dsc) {
		this.dsc = dsc;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	// Derives projectId from the project: a project with id "p1" gives "p1", while a null project
	// or one without an id gives null.
	public void setProject(Project project) {
		this.project = project;
		this.projectId = project != null && project.getId() != null
				? project.getId() : null;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof ProjectAttachment))
			return false;
		if (!super.equals(obj)) {
			return false;
		}
		ProjectAttachment projectAttachment = (ProjectAttachment) obj;
		// Beyond the superclass check, both attachments must share projectId and name to be equal.
		if (!(getProjectId()
				.equals(projectAttachment.getProjectId())
				&& getName().equals(
						projectAttachment.getName()))) {
			return false;
		}
		return true;
	}

	public String getProjectId() {
		return projectId;
	}

	public ProjectAttachment() {
	}

	public Integer getFileSize() {
		return fileSize;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		// Lists id, projectId, name and space only, leaving out the bytes; the delimiter and
		// suffix come from Notification.m_sea.
		return new StringJoiner(Notification.m_sea(""),
				ProjectAttachment.class.getSimpleName()
						+ "[",
				Notification.m_sea("")).add("" + id)
						.add("projectId=" + projectId)
						.add("name='" + name + "'")
						.add("space=" + space).toString();
	}

	public void setFileSize(Integer fileSize) {
		this.fileSize = fileSize;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFileType() {
		return fileType;
	}

}
