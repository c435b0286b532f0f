/*
 * JPA entity for a named expression that holds its code text and an optional description, scoped
 * through SpaceBaseModel. Variables and variable templates refer to it as their value or log
 * expression. The four inverse collections let the service refuse deletion while any such
 * reference remains.
 */
package com.garritia.mono.expression.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.base.template.model.VariableTemplate;
import com.garritia.mono.shared.model.SpaceBaseModel;

import jakarta.persistence.AttributeOverride;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Size;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;

import org.hibernate.annotations.SQLRestriction;

@Entity
@Table(name = "expression")
@Setter
@Getter
@AttributeOverride(name = "id", column = @Column(name = "expression_id", length = 36, nullable = false, updatable = false))
public class Expression extends SpaceBaseModel {

    /**
     * Inverse side of the value expression reference; the restriction hides soft-deleted rows, and
     * JsonIgnore keeps these sets out of API responses.
     */
    @OneToMany(mappedBy = "valueExpression")
    @JsonIgnore
    @SQLRestriction("deleted_dttm IS NULL")
    private Set<Variable<?, ?, ?>> valueExpressionVariables = new HashSet<>();

    @OneToMany(mappedBy = "logExpression")
    @JsonIgnore
    @SQLRestriction("deleted_dttm IS NULL")
    private Set<Variable<?, ?, ?>> logExpressionVariables = new HashSet<>();

    @OneToMany(mappedBy = "logExpression")
    @JsonIgnore
    @SQLRestriction("deleted_dttm IS NULL")
    private Set<VariableTemplate<?, ?>> logExpressionVariableTemplates;

    @OneToMany(mappedBy = "valueExpression")
    @JsonIgnore
    @SQLRestriction("deleted_dttm IS NULL")
    private Set<VariableTemplate<?, ?>> valueExpressionVariableTemplates;

    @NotBlank
    @Size(max = 100)
    private String name;

    @Size(max = 255)
    private String dsc;

    @NotBlank
    private String code;

    /**
     * All four reference sets start empty, two here and two at their declarations, so callers can
     * test isEmpty without a null check.
     */
    public Expression() {
        this.logExpressionVariableTemplates = new HashSet<>();
        this.valueExpressionVariableTemplates = new HashSet<>();
    }

    /**
     * Equal only when the superclass considers them equal and the names match; hashCode mixes the
     * same two parts so equal objects hash alike.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Expression that)) return false;
        if (!super.equals(o)) return false;
        return this.getName().equals(that.getName());
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), getName());
    }


}
