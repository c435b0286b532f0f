/*
 * Persists S7 frames in s7_frame: a memory area type, an optional data block number, a start
 * address and a quantity. It also holds the owning device and the variables that point at the
 * frame. setDevice keeps the inherited deviceId matching the device reference.
 */
package com.garritia.mono.communication.protocols.s7.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garritia.mono.communication.base.model.Frame;
import com.garritia.mono.communication.protocols.s7.converters.FrameType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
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
 * S7 frame: a byte range of one memory area (and data block).
 */
@Entity
@Table(name = "s7_frame")
@Getter
@Setter
public class S7Frame extends Frame<S7Device, S7Variable> {

    @NotNull
    @Column(name = "type")
    private FrameType type;

    /**
     * Optional: null passes validation, and a given number must be zero or more.
     */
    @Min(0)
    @Column(name = "db_number")
    private Integer dbNumber;

    /**
     * Required and zero or more.
     */
    @NotNull
    @Min(0)
    @Column(name = "start_address")
    private Integer startAddress;

    /**
     * Required and at least 1, so a frame with quantity 0 fails validation.
     */
    @NotNull
    @Min(1)
    @Column(name = "quantity")
    private Integer quantity;

    /**
     * Inverse side of each variable's frame attribute, skipping deleted rows and left out of JSON.
     * It is empty, not null, on a new frame.
     */
    @JsonIgnore
    @OneToMany(mappedBy = "frame")
    @SQLRestriction("deleted_dttm IS NULL")
    protected Set<S7Variable> variables = new HashSet<>();

    @Override
    public Set<S7Variable> getVariables() {
        return variables;
    }

    @Override
    public void setVariables(Set<S7Variable> variables) {
        this.variables = variables;
    }

    /**
     * Owning side of the device link through device_id: required, left out of JSON, and the source
     * of S7Device.frames.
     */
    @JsonIgnore
    @ManyToOne(optional = false)
    @SQLRestriction("deleted_dttm IS NULL")
    @JoinColumn(name = "device_id")
    protected S7Device device;

    @Override
    public S7Device getDevice() {
        return device;
    }

    @Override
    public void setDevice(S7Device device) {
        this.device = device;
        // The id is copied only when the device exists and has been saved. A null or unsaved
        // device gives deviceId null, while a device with id 9 gives 9.
        this.deviceId = device != null && device.getId() != null ? device.getId() : null;
    }
}
