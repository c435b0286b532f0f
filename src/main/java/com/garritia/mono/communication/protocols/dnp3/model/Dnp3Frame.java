/*
 * JPA entity for a group of DNP3 points of one point type on a device. It holds the start address,
 * quantity, event buffer size, point class, variations, deadband and its variables. It links to
 * its device through device_id and keeps deviceId matched to that link.
 */
package com.garritia.mono.communication.protocols.dnp3.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garritia.mono.communication.base.model.Frame;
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
 * Dnp3 Frame: the dnp3 attributes; the base attributes come from Frame.
 */
@Entity
@Table(name = "dnp3_frame")
@Getter
@Setter
public class Dnp3Frame extends Frame<Dnp3Device, Dnp3Variable> {

    /**
     * The point type shared by the frame's variables. The template exporter writes its getValue
     * string.
     */
    @Column(name = "type")
    private Dnp3FrameType type;

    /**
     * The frame's start address. Together with quantity below, it describes the points the frame
     * covers.
     */
    @Column(name = "start_address")
    private Integer startAddress;

    @Column(name = "quantity")
    private Integer quantity;

    @Column(name = "event_buffer_size")
    private Integer eventBufferSize;

    @Column(name = "point_class")
    private String pointClass;

    @Column(name = "static_variation")
    private String staticVariation;

    @Column(name = "event_variation")
    private String eventVariation;

    @Column(name = "deadband")
    private Double deadband;

    /**
     * Variables mapped by Dnp3Variable.frame, with soft-deleted rows filtered out and the set kept
     * out of JSON.
     */
    @JsonIgnore
    @OneToMany(mappedBy = "frame")
    @SQLRestriction("deleted_dttm IS NULL")
    protected Set<Dnp3Variable> variables = new HashSet<>();

    @Override
    public Set<Dnp3Variable> getVariables() {
        return variables;
    }

    @Override
    public void setVariables(Set<Dnp3Variable> variables) {
        this.variables = variables;
    }

    /**
     * Required owning side of Dnp3Device.frames, joined through device_id.
     */
    @JsonIgnore
    @ManyToOne(optional = false)
    @SQLRestriction("deleted_dttm IS NULL")
    @JoinColumn(name = "device_id")
    protected Dnp3Device device;

    @Override
    public Dnp3Device getDevice() {
        return device;
    }

    @Override
    public void setDevice(Dnp3Device device) {
        this.device = device;
        // deviceId is null when the device is null or not yet saved.
        this.deviceId = device != null && device.getId() != null ? device.getId() : null;
    }
}
