/*
 * JPA entity stored in iec104_frame_template that specialises FrameTemplate with IEC 104 device
 * and variable template types. Each frame must reference one device through device_id and owns the
 * variable templates whose frame field points back to it. Both associations carry a restriction to
 * rows whose deleted_dttm is null, and both are left out of JSON output. The frame type must be
 * set, and it is persisted through the auto-applied FrameTypeConverter.
 */
package com.garritia.mono.communication.protocols.iec104.template.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garritia.mono.communication.base.template.model.FrameTemplate;
import com.garritia.mono.communication.protocols.iec104.converter.Iec104FrameType;

import jakarta.persistence.Entity;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotNull;

import java.util.HashSet;
import java.util.Set;

import org.hibernate.annotations.SQLRestriction;

@Entity
@Table(name = "iec104_frame_template")
public class Iec104FrameTemplate extends FrameTemplate<Iec104DeviceTemplate, Iec104VariableTemplate> {
    @JsonIgnore
    @OneToMany(mappedBy = "frame")
    @SQLRestriction("deleted_dttm IS NULL")
    protected Set<Iec104VariableTemplate> variables = new HashSet<>();

    /**
     * Bean validation rejects a template whose type is still null, for example when the importer
     * found no type column.
     */
    @NotNull
    private Iec104FrameType type;

    @JsonIgnore
    @ManyToOne( optional = false)
    @JoinColumn(name = "device_id")
    @SQLRestriction("deleted_dttm IS NULL")
    protected Iec104DeviceTemplate device;

    @Override
    public Set<Iec104VariableTemplate> getVariables() {
        return variables;
    }

    public void setType(Iec104FrameType type) {
        this.type = type;
    }

    @Override
    public void setVariables(Set<Iec104VariableTemplate> variables) {
        this.variables = variables;
    }

    public Iec104FrameType getType() {
        return type;
    }

    @Override
    public void setDevice(Iec104DeviceTemplate device) {
        this.device = device;
        // Keeps the inherited deviceId in step with device; it becomes null when device is null or
        // has no id yet, so an unsaved device leaves deviceId null until this setter is called
        // again.
        this.deviceId = (this.device != null && this.device.getId() != null) ? device.getId() : null;
    }

    @Override
    public Iec104DeviceTemplate getDevice() {
        return this.device;
    }
}
