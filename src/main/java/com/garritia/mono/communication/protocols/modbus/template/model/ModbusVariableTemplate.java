/*
 * Persists a Modbus variable template. It mirrors ModbusVariable's type, start address, bit
 * offset, swap flags and length, and it is attached to exactly one frame template.
 */
package com.garritia.mono.communication.protocols.modbus.template.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garritia.mono.communication.base.template.model.VariableTemplate;
import com.garritia.mono.communication.protocols.modbus.converters.FunctionCode;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;
import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;
import lombok.Getter;
import lombok.Setter;
import org.hibernate.annotations.SQLRestriction;

/**
 * Template of a Modbus variable.
 */
@Entity
@Table(name = "modbus_variable_template")
@Getter
@Setter
public class ModbusVariableTemplate extends VariableTemplate<ModbusFrameTemplate, ModbusDeviceTemplate> {

    @NotNull
    @Column(name = "type")
    private FunctionCode type;

    @NotNull
    @Min(0)
    @Column(name = "start_address")
    private Integer startAddress;

    /**
     * Optional bit position from 0 to 15. Values outside that range fail validation, and null
     * passes.
     */
    @Min(0)
    @Max(15)
    @Column(name = "bit_offset")
    private Integer bitOffset;

    @Column(name = "byte_swap_flag")
    private Boolean byteSwapFlag;

    @Column(name = "word_swap_flag")
    private Boolean wordSwapFlag;

    /**
     * Optional. When present, it must be at least 1.
     */
    @Min(1)
    @Column(name = "length")
    private Integer length;

    /**
     * Required many-to-one to the frame template through frame_id. It carries the same soft-delete
     * restriction as the other relations and is hidden from JSON.
     */
    @JsonIgnore
    @ManyToOne(optional = false)
    @SQLRestriction("deleted_dttm IS NULL")
    @JoinColumn(name = "frame_id")
    protected ModbusFrameTemplate frame;

    @Override
    public ModbusFrameTemplate getFrame() {
        return frame;
    }

    /**
     * Keeps frameId in step with the relation. It is null when the frame template is null or has
     * no id yet.
     */
    @Override
    public void setFrame(ModbusFrameTemplate frame) {
        this.frame = frame;
        this.frameId = frame != null && frame.getId() != null ? frame.getId() : null;
    }
}
