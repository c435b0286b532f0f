package com.garritia.mono.info.model;

import com.garritia.mono.custom_datasource.base.d.d.d.DatasourceStrings;
import com.garritia.mono.shared.model.BaseModel;
import com.garritia.mono.space.SpaceStrings;

import java.util.Objects;
import java.util.StringJoiner;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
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
@Table(name = "info")
public class Info extends BaseModel {


    /**
     * Database identifier
     */
    @Id
    @Column(name = "info_id")
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "infoSeq")
    @GenericGenerator(name = "infoSeq", strategy = "com.garritia.mono.shared.hibernate.UseExistingOrGenerateIdGenerator", parameters = {
            @Parameter(name = "sequence_name", value = "info_seq"),
            @Parameter(name = "increment_size", value = "50")
    })
    private Integer id;

    @NotBlank
    @Size(max = 200)
    private String category;

    @NotBlank
    @Size(max = 200)
    private String name;

    private String info;

    @Override
    public String toString() {
        return new StringJoiner(SpaceStrings.decode(""), Info.class.getSimpleName() + "[", DatasourceStrings.decode(""))
                .add("" + id)
                .add("category='" + category + "'")
                .add("name='" + name + "'")
                .toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Info)) return false;
        Info that = (Info) o;
        return getCategory().equals(that.getCategory()) && getName().equals(that.getName());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getCategory(), getName());
    }
}
