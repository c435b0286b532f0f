/*
 * Persists one DNP3 frame template in dnp3_frame_template: a point range given by start address
 * and quantity, with class, variation and deadband settings. It links up to its Dnp3DeviceTemplate
 * through device_id and down to Dnp3VariableTemplate rows, whose own frame links fill the
 * variables set.
 */
package com.garritia.mono.communication.protocols.dnp3.template.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garritia.mono.communication.base.template.model.FrameTemplate;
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
 * Dnp3 Frame template: the dnp3 attributes; the base attributes come from FrameTemplate.
 */
@Entity
@Table(name = "dnp3_frame_template")
@Getter
@Setter
public class Dnp3FrameTemplate extends FrameTemplate<Dnp3DeviceTemplate, Dnp3VariableTemplate> {

    @Column(name = "type")
    private Dnp3FrameType type;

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
     * Loaded through Dnp3VariableTemplate.frame, skipping rows whose deleted_dttm is set;
     * JsonIgnore on both this set and the device field keeps serialization from looping between
     * parent and child.
     */
    @JsonIgnore
    @OneToMany(mappedBy = "frame")
    @SQLRestriction("deleted_dttm IS NULL")
    protected Set<Dnp3VariableTemplate> variables = new HashSet<>();

    @Override
    public Set<Dnp3VariableTemplate> getVariables() {
        return variables;
    }

    @Override
    public void setVariables(Set<Dnp3VariableTemplate> variables) {
        this.variables = variables;
    }

    @JsonIgnore
    @ManyToOne(optional = false)
    @SQLRestriction("deleted_dttm IS NULL")
    @JoinColumn(name = "device_id")
    protected Dnp3DeviceTemplate device;

    @Override
    public Dnp3DeviceTemplate getDevice() {
        return device;
    }

    /**
     * Keeps the inherited deviceId in step with the object: a device with an id copies it, while a
     * null device or one not yet given an id leaves deviceId null, so set the device after it has
     * an id if deviceId is needed.
     */
    @Override
    public void setDevice(Dnp3DeviceTemplate device) {
        this.device = device;
        this.deviceId = device != null && device.getId() != null ? device.getId() : null;
    }
}
