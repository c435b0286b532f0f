/*
 * JPA entity in table s7_variable for one S7 variable tied to exactly one S7Frame. Its memory area
 * and byte start address are required, while the bit offset and maximum length are optional but
 * range-checked when set.
 */
package com.garritia.mono.communication.protocols.s7.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garritia.mono.communication.base.model.Variable;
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
 * S7 variable; its start address is the byte offset in its frame.
 */
@Entity
@Table(name = "s7_variable")
@Getter
@Setter
public class S7Variable extends Variable<S7Frame, S7Device, S7Connection> {

    @NotNull
    @Column(name = "type")
    private FrameArea type;

    @NotNull
    @Min(0)
    @Column(name = "start_address")
    private Integer startAddress;

    /**
     * When set, the value must be 0 to 7, which selects one bit of the byte at startAddress.
     */
    @Min(0)
    @Max(7)
    @Column(name = "bit_offset")
    private Integer bitOffset;

    @Min(1)
    @Column(name = "max_len")
    private Integer maxLen;

    /**
     * This side owns the frame_id link, and the frame object is left out of JSON.
     */
    @JsonIgnore
    @ManyToOne(optional = false)
    @SQLRestriction("deleted_dttm IS NULL")
    @JoinColumn(name = "frame_id")
    protected S7Frame frame;

    @Override
    public S7Frame getFrame() {
        return frame;
    }

    @Override
    public void setFrame(S7Frame frame) {
        // Keeps the inherited frameId in step with the association. A null frame, or one not saved
        // yet and so without an id, leaves frameId null, so call this again after the frame has an
        // id.
        this.frame = frame;
        this.frameId = frame != null && frame.getId() != null ? frame.getId() : null;
    }
}
