/*
 * JPA entity for an IEC 61850 device template, stored in its own table. It extends the generic
 * device template with scan settings, an object reference and the set of frame templates that
 * point back to it through their device field. Bean validation requires a scanTime of at least 1,
 * a non-null scanType and a non-blank objectReference.
 */
package com.garritia.mono.communication.protocols.iec61850.template.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garritia.mono.communication.base.template.model.DeviceTemplate;
import com.garritia.mono.communication.base.status.ScanType;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.util.HashSet;
import java.util.Set;

import org.hibernate.annotations.SQLRestriction;

@Entity
@Table(name = "iec61850_device_template")
public class Iec61850DeviceTemplate extends DeviceTemplate<Iec61850FrameTemplate> {

    /**
     * This is the inverse side of the frame's device link, so changing the set does not write the
     * foreign key. Only frames whose deleted_dttm is null are loaded, and the set is left out of
     * JSON output.
     */
    @JsonIgnore
    @OneToMany(mappedBy = "device")
    @SQLRestriction("deleted_dttm IS NULL")
    protected Set<Iec61850FrameTemplate> frames = new HashSet<>();

    /**
     * Min(1) rejects zero and negative values when validated, and NotNull rejects a missing value.
     */
    @Column(name = "scan_time")
    @NotNull
    @Min(1)
    private Integer scanTime;

    @Column(name = "scan_type")
    @NotNull
    private ScanType scanType;

    /**
     * NotBlank rejects null, empty and whitespace-only strings.
     */
    @Column(name = "object_reference")
    @NotBlank
    private String objectReference;

    public ScanType getScanType() {
        return scanType;
    }

    public Integer getScanTime() {
        return scanTime;
    }

    /**
     * Replaces the set reference as a whole, so passing null leaves frames null instead of empty.
     */
    @Override
    public void setFrames(Set<Iec61850FrameTemplate> frames) {
        this.frames = frames;
    }

    @Override
    public Set<Iec61850FrameTemplate> getFrames() {
        return frames;
    }

    public String getObjectReference() {
        return objectReference;
    }

    public void setScanType(ScanType scanType) {
        this.scanType = scanType;
    }

    public void setScanTime(Integer scanTime) {
        this.scanTime = scanTime;
    }

    public void setObjectReference(String objectReference) {
        this.objectReference = objectReference;
    }

}
