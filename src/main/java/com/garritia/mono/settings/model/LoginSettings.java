/*
 * A JPA entity for the login_settings table. Its inherited id is remapped to the login_settings_id
 * column, which is at most 36 characters, non-null, and never changed by an update.
 */
package com.garritia.mono.settings.model;

import com.garritia.mono.shared.model.BaseModel;

import jakarta.persistence.AttributeOverride;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * Look of the login page: where the form sits and the stored background image (its relative path in the file store).
 */
@Getter
@Setter
@Entity
@Table(name = "login_settings")
@AttributeOverride(name = "id", column = @Column(name = "login_settings_id", length = 36, nullable = false, updatable = false))
public class LoginSettings extends BaseModel {

    /**
     * Stored as free text, so nothing in this entity limits which alignment values can be saved.
     */
    private String alignment;

    @Column(name = "image_file_name")
    private String imageFileName;
}
