/*
 * Persists a Fatek variable template in table fatek_variable_template with its data type and start
 * address. Each one is tied to one required frame template that is hidden from JSON and filtered
 * by deleted_dttm.
 */
package com.garritia.mono.communication.protocols.fatek.template.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garritia.mono.communication.base.template.model.VariableTemplate;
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
 * Template of a Fatek variable.
 */
@Entity
@Table(name = "fatek_variable_template")
@Getter
@Setter
public class FatekVariableTemplate extends VariableTemplate<FatekFrameTemplate, FatekDeviceTemplate> {

    @NotNull
    @Column(name = "type")
    private FatekVariableType type;

    /**
     * Follows the same rule as FatekVariable: the value is 0 or more and never null.
     */
    @NotNull
    @Min(0)
    @Column(name = "start_address")
    private Integer startAddress;

    /**
     * optional = false means a variable template cannot be stored without its frame template.
     */
    @JsonIgnore
    @ManyToOne(optional = false)
    @SQLRestriction("deleted_dttm IS NULL")
    @JoinColumn(name = "frame_id")
    protected FatekFrameTemplate frame;

    @Override
    public FatekFrameTemplate getFrame() {
        return frame;
    }

    @Override
    public void setFrame(FatekFrameTemplate frame) {
        this.frame = frame;
        // Keeps frameId equal to the frame's id, or null for a null or unsaved frame.
        this.frameId = frame != null && frame.getId() != null ? frame.getId() : null;
    }
}
