/*
 * Persists a Modbus frame template. It records which register table to read, the start address,
 * the item quantity and the inter-frame delay. It links to its parent device template through
 * device_id and to the variable templates that reference it.
 */
package com.garritia.mono.communication.protocols.modbus.template.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garritia.mono.communication.base.template.model.FrameTemplate;
import com.garritia.mono.communication.protocols.modbus.converters.FrameType;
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
 * Template of a Modbus frame.
 */
@Entity
@Table(name = "modbus_frame_template")
@Getter
@Setter
public class ModbusFrameTemplate extends FrameTemplate<ModbusDeviceTemplate, ModbusVariableTemplate> {

    /**
     * Required register table, one of the FrameType constants.
     */
    @NotNull
    @Column(name = "type")
    private FrameType type;

    @NotNull
    @Min(0)
    @Column(name = "start_address")
    private Integer startAddress;

    /**
     * Required and at least 1, so a null or 0 value fails validation.
     */
    @NotNull
    @Min(1)
    @Column(name = "quantity")
    private Integer quantity;

    /**
     * Optional. A null value is accepted; a set value must not be negative.
     */
    @Min(0)
    @Column(name = "inter_frame_delay")
    private Integer interFrameDelay;

    /**
     * Only variable templates with a null deleted_dttm are loaded into this set, and the set is
     * kept out of JSON.
     */
    @JsonIgnore
    @OneToMany(mappedBy = "frame")
    @SQLRestriction("deleted_dttm IS NULL")
    protected Set<ModbusVariableTemplate> variables = new HashSet<>();

    @Override
    public Set<ModbusVariableTemplate> getVariables() {
        return variables;
    }

    @Override
    public void setVariables(Set<ModbusVariableTemplate> variables) {
        this.variables = variables;
    }

    @JsonIgnore
    @ManyToOne(optional = false)
    @SQLRestriction("deleted_dttm IS NULL")
    @JoinColumn(name = "device_id")
    protected ModbusDeviceTemplate device;

    @Override
    public ModbusDeviceTemplate getDevice() {
        return device;
    }

    /**
     * Also sets the inherited deviceId from the template's id. It is null when the device template
     * is null or not yet saved.
     */
    @Override
    public void setDevice(ModbusDeviceTemplate device) {
        this.device = device;
        this.deviceId = device != null && device.getId() != null ? device.getId() : null;
    }
}
