/*
 * Persists a local device template with the same scan settings as LocalDevice, plus the frame
 * templates that point back to it.
 */
package com.garritia.mono.communication.protocols.local.template.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garritia.mono.communication.base.status.ScanType;
import com.garritia.mono.communication.base.template.model.DeviceTemplate;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;

import java.util.HashSet;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;

import org.hibernate.annotations.SQLRestriction;

@Entity
@Table(name = "local_device_template")
@Getter
@Setter
public class LocalDeviceTemplate extends DeviceTemplate<LocalFrameTemplate> {

    /**
     * Required by validation before the template is saved.
     */
    @NotNull
    @Column(name = "scan_type")
    private ScanType scanType;

    /**
     * Must be present and at least 1; 0 or a negative value fails validation.
     */
    @NotNull
    @Min(1)
    @Column(name = "scan_time")
    private Integer scanTime;

    /**
     * Loaded through LocalFrameTemplate's device field. Soft-deleted frame templates are excluded,
     * and the set is kept out of JSON.
     */
    @JsonIgnore
    @OneToMany(mappedBy = "device")
    @SQLRestriction("deleted_dttm IS NULL")
    protected Set<LocalFrameTemplate> frames = new HashSet<>();
}
