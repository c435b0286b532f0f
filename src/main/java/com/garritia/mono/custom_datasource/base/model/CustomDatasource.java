package com.garritia.mono.custom_datasource.base.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garritia.mono.project.model.Project;
import com.garritia.mono.shared.model.SpaceBaseModel;
import com.garritia.mono.shared.validations.CheckAtLeastOneNotNull;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.Size;

import lombok.Getter;
import lombok.Setter;
import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

@Getter
@Setter
@Entity
@Table(name = "custom_datasource")
@Inheritance(strategy = InheritanceType.JOINED)
@CheckAtLeastOneNotNull(fieldNames = {"projectId", "project"})
public abstract class CustomDatasource extends SpaceBaseModel {

    @GenericGenerator(
            name = "customDatasourceSeq",
            strategy = "com.garritia.mono.shared.hibernate.UseExistingOrGenerateIdGenerator",
            parameters = {
                    @Parameter(name = "sequence_name", value = "custom_datasource_seq"),
                    @Parameter(name = "increment_size", value = "50")
            }
    )
    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "customDatasourceSeq")
    @Column(name = "custom_datasource_id")
    private Integer id;

    @Column(name = "project_id", insertable = false, updatable = false)
    private Integer projectId;

    @NotBlank
    @Size(max = 100)
    private String name;

    @Size(max = 255)
    private String dsc;

    @NotBlank
    private String url;
    private String password;
    private String username;

    @ManyToOne(optional = false)
    @JoinColumn(name = "project_id", updatable = false)
    @JsonIgnore
    private Project project;

    public void setProject(Project project) {
        this.project = project;
        this.projectId = project != null && project.getId() != null ? project.getId() : null;
    }

}
