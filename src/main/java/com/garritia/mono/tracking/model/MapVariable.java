package com.garritia.mono.tracking.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.project.model.Project;
import com.garritia.mono.shared.model.SpaceBaseModel;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * A variable shown on the map of a project, in its order.
 */
@Getter
@Setter
@Entity
@Table(name = "map_variable")
public class MapVariable extends SpaceBaseModel {

    @Column(name = "project_id", insertable = false, updatable = false)
    private String projectId;

    @Column(name = "variable_id", insertable = false, updatable = false)
    private String variableId;

    @Column(name = "var_order")
    private Integer varOrder;

    @JsonIgnore
    @ManyToOne(optional = false)
    @JoinColumn(name = "project_id", updatable = false)
    private Project project;

    @JsonIgnore
    @ManyToOne(optional = false)
    @JoinColumn(name = "variable_id")
    private Variable<?, ?, ?> variable;
}
