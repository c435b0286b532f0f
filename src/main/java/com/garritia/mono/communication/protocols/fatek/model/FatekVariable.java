/*
 * Persists a Fatek variable in table fatek_variable with its data type and start address. Each
 * variable is tied to exactly one frame whose row must not be soft-deleted. The frame link is
 * hidden from JSON, and setFrame keeps frameId in step with it.
 */
package com.garritia.mono.communication.protocols.fatek.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.protocols.fatek.type.FatekVariableType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;
import lombok.Getter;
import lombok.Setter;
import org.hibernate.annotations.SQLRestriction;

/**
 * Fatek variable; its start address is the register index in its frame.
 */
@Entity
@Table(name = "fatek_variable")
@Getter
@Setter
public class FatekVariable extends Variable<FatekFrame, FatekDevice, FatekConnection> {

    @NotNull
    @Column(name = "type")
    private FatekVariableType type;

    /**
     * Null and negative values fail validation, so 0 is the lowest accepted address.
     */
    @NotNull
    @Min(0)
    @Column(name = "start_address")
    private Integer startAddress;

    @JsonIgnore
    @ManyToOne(optional = false)
    @SQLRestriction("deleted_dttm IS NULL")
    @JoinColumn(name = "frame_id")
    protected FatekFrame frame;

    @Override
    public FatekFrame getFrame() {
        return frame;
    }

    @Override
    public void setFrame(FatekFrame frame) {
        this.frame = frame;
        // A frame with id 12 sets frameId to 12, and a null or unsaved frame sets it to null.
        // After this call the id and the object always agree.
        this.frameId = frame != null && frame.getId() != null ? frame.getId() : null;
    }
}
