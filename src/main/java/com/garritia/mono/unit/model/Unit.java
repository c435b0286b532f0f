package com.garritia.mono.unit.model;

import com.garritia.mono.shared.model.SpaceBaseModel;

import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

@Entity
@Table(name = "unit")
public class Unit extends SpaceBaseModel {

    @NotNull
    @Size(max = 100)
    String unit;

    @Id
    @Column(name = "unit_id")
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "unitSeq")
    @GenericGenerator(name = "unitSeq", strategy = "com.garritia.mono.shared.hibernate.UseExistingOrGenerateIdGenerator", parameters = {
            @Parameter(name = "sequence_name", value = "unit_seq"),
            @Parameter(name = "increment_size", value = "50")
    })
    private Integer id;

    @Override
    public void setId(Integer id) {
        this.id = id;
    }

    @Override
    public Integer getId() {
        return id;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getUnit() {
        return unit;
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), unit);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        if (!super.equals(obj))
            return false;
        Unit other = (Unit) obj;
        return Objects.equals(this.unit, other.unit);
    }
}
