/*
 * Persists a Fatek frame in table fatek_frame: a register type, a start address and a quantity,
 * tied to exactly one device and holding its variables. Variables and the device are loaded only
 * when their deleted_dttm is null, and both are kept out of JSON.
 */
package com.garritia.mono.communication.protocols.fatek.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garritia.mono.communication.base.model.Frame;
import com.garritia.mono.communication.protocols.fatek.type.FatekFrameType;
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
 * Fatek frame: a run of registers of one type.
 */
@Entity
@Table(name = "fatek_frame")
@Getter
@Setter
public class FatekFrame extends Frame<FatekDevice, FatekVariable> {

    @NotNull
    @Column(name = "type")
    private FatekFrameType type;

    @NotNull
    @Min(0)
    @Column(name = "start_address")
    private Integer startAddress;

    /**
     * The quantity must be at least one, so a frame with quantity 0 fails validation.
     */
    @NotNull
    @Min(1)
    @Column(name = "quantity")
    private Integer quantity;

    /**
     * The variable owns this link through its frame field, so edits to this set alone write
     * nothing.
     */
    @JsonIgnore
    @OneToMany(mappedBy = "frame")
    @SQLRestriction("deleted_dttm IS NULL")
    protected Set<FatekVariable> variables = new HashSet<>();

    @Override
    public Set<FatekVariable> getVariables() {
        return variables;
    }

    @Override
    public void setVariables(Set<FatekVariable> variables) {
        this.variables = variables;
    }

    /**
     * optional = false makes the join required, so a frame cannot be stored without a device.
     */
    @JsonIgnore
    @ManyToOne(optional = false)
    @SQLRestriction("deleted_dttm IS NULL")
    @JoinColumn(name = "device_id")
    protected FatekDevice device;

    @Override
    public FatekDevice getDevice() {
        return device;
    }

    @Override
    public void setDevice(FatekDevice device) {
        this.device = device;
        // deviceId mirrors the device's id. It becomes null when the device is null or not yet
        // saved.
        this.deviceId = device != null && device.getId() != null ? device.getId() : null;
    }
}
