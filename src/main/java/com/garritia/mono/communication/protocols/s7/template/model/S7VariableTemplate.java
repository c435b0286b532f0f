/*
 * JPA entity in s7_variable_template for a variable inside an S7 frame template. It carries the
 * same area, address, bit offset and length fields as S7Variable, with the same limits.
 */
package com.garritia.mono.communication.protocols.s7.template.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garritia.mono.communication.base.template.model.VariableTemplate;
import com.garritia.mono.communication.protocols.s7.converters.FrameArea;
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
 * Template of an S7 variable.
 */
@Entity
@Table(name = "s7_variable_template")
@Getter
@Setter
public class S7VariableTemplate extends VariableTemplate<S7FrameTemplate, S7DeviceTemplate> {

    @NotNull
    @Column(name = "type")
    private FrameArea type;

    @NotNull
    @Min(0)
    @Column(name = "start_address")
    private Integer startAddress;

    /**
     * Optional, but when set it must be 0 to 7, which picks one bit of the addressed byte.
     */
    @Min(0)
    @Max(7)
    @Column(name = "bit_offset")
    private Integer bitOffset;

    @Min(1)
    @Column(name = "max_len")
    private Integer maxLen;

    /**
     * Required owning link that writes frame_id. The frame object itself is not serialized to
     * JSON.
     */
    @JsonIgnore
    @ManyToOne(optional = false)
    @SQLRestriction("deleted_dttm IS NULL")
    @JoinColumn(name = "frame_id")
    protected S7FrameTemplate frame;

    @Override
    public S7FrameTemplate getFrame() {
        return frame;
    }

    @Override
    public void setFrame(S7FrameTemplate frame) {
        this.frame = frame;
        // Copies the frame's id into frameId, or null when the frame or its id is null.
        this.frameId = frame != null && frame.getId() != null ? frame.getId() : null;
    }
}
