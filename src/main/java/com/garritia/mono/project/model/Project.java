/*
 * Project entity stored in the project table with its id in column project_id. It holds name,
 * description, active flag, address and coordinates, contract day and hour, a properties string
 * and an icon file. Equality uses the parent's check plus the name, and the icon is exposed to
 * JSON only by its id.
 */
package com.garritia.mono.project.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garritia.mono.filesystem.model.FileInfo;
import com.garritia.mono.shared.model.SpaceBaseModel;

import jakarta.persistence.AttributeOverride;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;
import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import java.util.Objects;

import lombok.Getter;
import lombok.Setter;

import org.hibernate.annotations.SQLRestriction;

@Getter
@Setter
@Entity
@Table(name = "project")
@AttributeOverride(name = "id", column = @Column(name = "project_id", length = 36, nullable = false, updatable = false))
public class Project extends SpaceBaseModel {

    /**
     * Name is required and at most 100 characters, and equals and hashCode depend on it.
     */
    @NotBlank
    @Size(max = 100)
    private String name;

    @Size(max = 255)
    private String dsc;

    /**
     * A new project starts active, and the flag may never be null.
     */
    @NotNull
    @Column(name = "is_active")
    private Boolean isActive = true;

    @Size(max = 255)
    private String address;

    private Double latitude;

    private Double longitude;

    @Min(1)
    @Max(31)
    @Column(name = "contract_day")
    private Integer contractDay;

    @Column(name = "contract_hour")
    private String contractHour;

    private String properties;

    /**
     * The file entity is hidden from JSON, and getIconFileId below makes Jackson write only its id
     * as iconFileId.
     */
    @JsonIgnore
    @ManyToOne
    @JoinColumn(name = "icon_file_id")
    @SQLRestriction("deleted_dttm IS NULL")
    private FileInfo iconFile;

    public String getIconFileId() {
        // Returns null when no icon is set instead of failing on the missing file.
        return iconFile != null ? iconFile.getId() : null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Project)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        // Two projects are equal only when the parent's check holds and their names match.
        // hashCode uses the same inputs, so renaming a project changes its hash.
        return Objects.equals(getName(), ((Project) o).getName());
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), getName());
    }

    @Override
    public String toString() {
        // Only id and name are printed, so iconFile is never touched when the project is logged.
        return "Project[" + id + ", name='" + name + "']";
    }
}
