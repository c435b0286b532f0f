package com.garritia.mono.symbol.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garritia.mono.filesystem.model.FileInfo;
import com.garritia.mono.shared.model.SpaceBaseModel;

import jakarta.persistence.AttributeOverride;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.OneToOne;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Size;

import java.util.Objects;

import lombok.Getter;
import lombok.Setter;

import org.hibernate.annotations.SQLRestriction;

@Getter
@Setter
@Entity
@Table(name = "symbol")
@AttributeOverride(name = "id", column = @Column(name = "symbol_id", length = 36, nullable = false, updatable = false))
public class Symbol extends SpaceBaseModel {

    @NotBlank
    @Size(max = 100)
    private String name;

    @Size(max = 255)
    private String dsc;

    @Column(name = "content_file_id", insertable = false, updatable = false)
    private String contentFileId;

    @JsonIgnore
    @OneToOne
    @JoinColumn(name = "content_file_id")
    @SQLRestriction("deleted_dttm IS NULL")
    private FileInfo contentFile;

    public void setContentFile(FileInfo contentFile) {
        this.contentFile = contentFile;
        this.contentFileId = contentFile != null ? contentFile.getId() : null;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof Symbol that && super.equals(o) && Objects.equals(getName(), that.getName()));
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), getName());
    }
}
