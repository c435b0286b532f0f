/*
 * JPA entity for one DNP3 point of a frame; it adds its own start address, point class, variations
 * and deadband to the base Variable attributes. It links to its frame through frame_id and keeps
 * frameId matched to that link.
 */
package com.garritia.mono.communication.protocols.dnp3.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.base.status.ScanType;
import com.garritia.mono.communication.protocols.dnp3.enums.Dnp3FrameType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;
import java.util.HashSet;
import java.util.Set;
import lombok.Getter;
import lombok.Setter;
import org.hibernate.annotations.SQLRestriction;

/**
 * Dnp3 Variable: the dnp3 attributes; the base attributes come from Variable.
 */
@Entity
@Table(name = "dnp3_variable")
@Getter
@Setter
public class Dnp3Variable extends Variable<Dnp3Frame, Dnp3Device, Dnp3Connection> {

    /**
     * This variable's own address, separate from the frame's start address.
     */
    @Column(name = "start_address")
    private Integer startAddress;

    @Column(name = "point_class")
    private String pointClass;

    @Column(name = "static_variation")
    private String staticVariation;

    @Column(name = "event_variation")
    private String eventVariation;

    @Column(name = "deadband")
    private Double deadband;

    /**
     * Required owning side of Dnp3Frame.variables, with soft-deleted frames filtered out and the
     * link kept out of JSON.
     */
    @JsonIgnore
    @ManyToOne(optional = false)
    @SQLRestriction("deleted_dttm IS NULL")
    @JoinColumn(name = "frame_id")
    protected Dnp3Frame frame;

    @Override
    public Dnp3Frame getFrame() {
        return frame;
    }

    @Override
    public void setFrame(Dnp3Frame frame) {
        this.frame = frame;
        // frameId is null when the frame is null or not yet saved, so set the frame after it is
        // persisted.
        this.frameId = frame != null && frame.getId() != null ? frame.getId() : null;
    }
}
