/*
 * JPA entity in s7_device_template for a reusable S7 device description. It holds a scan interval,
 * a scan type and the frame templates that belong to it.
 */
package com.garritia.mono.communication.protocols.s7.template.model;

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

/**
 * Template of an S7 device.
 */
@Entity
@Table(name = "s7_device_template")
@Getter
@Setter
public class S7DeviceTemplate extends DeviceTemplate<S7FrameTemplate> {

    /**
     * Must be at least 1, so a zero or negative interval fails validation.
     */
    @NotNull
    @Min(1)
    @Column(name = "scan_time")
    private Integer scanTime;

    @NotNull
    @Column(name = "scan_type")
    private ScanType scanType;

    /**
     * This is the inverse side of S7FrameTemplate.device, so adding a frame here alone writes no
     * foreign key and the frame's device must be set. Rows whose deleted_dttm is set are not
     * loaded, and the set is hidden from JSON.
     */
    @JsonIgnore
    @OneToMany(mappedBy = "device")
    @SQLRestriction("deleted_dttm IS NULL")
    protected Set<S7FrameTemplate> frames = new HashSet<>();

    @Override
    public Set<S7FrameTemplate> getFrames() {
        return frames;
    }

    @Override
    public void setFrames(Set<S7FrameTemplate> frames) {
        this.frames = frames;
    }
}
