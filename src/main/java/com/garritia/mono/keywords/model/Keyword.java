package com.garritia.mono.keywords.model;

import com.garritia.mono.keywords.enums.KeywordType;
import com.garritia.mono.shared.model.SpaceBaseModel;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Entity
@Table(name = "keyword")
public class Keyword extends SpaceBaseModel {
    @NotNull
    private KeywordType type;
    @NotBlank
    @Size(max = 255)
    @Column(name = "key_name")
    private String key;
    @Size(max = 255)
    private String dsc;
    @Column(name = "active_flag")
    private Boolean active;
    private String props;
}
