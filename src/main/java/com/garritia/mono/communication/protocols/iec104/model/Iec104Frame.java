/*
 * Persists an IEC 104 frame in table iec104_frame: its Iec104FrameType on top of the base Frame
 * columns, an owning link to its device on device_id, and the inverse set of its variables. Rows
 * with deleted_dttm set are skipped when either relation loads, and both relations are kept out of
 * JSON.
 */
package com.garritia.mono.communication.protocols.iec104.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garritia.mono.communication.base.model.Frame;
import com.garritia.mono.communication.base.status.ScanType;
import com.garritia.mono.communication.protocols.iec104.converter.Iec104FrameType;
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
 * Iec104 Frame: the iec104 attributes; the base attributes come from Frame.
 */
@Entity
@Table(name = "iec104_frame")
@Getter
@Setter
public class Iec104Frame extends Frame<Iec104Device, Iec104Variable> {

    @Column(name = "type")
    private Iec104FrameType type;

    @JsonIgnore
    @OneToMany(mappedBy = "frame")
    @SQLRestriction("deleted_dttm IS NULL")
    protected Set<Iec104Variable> variables = new HashSet<>();

    @Override
    public Set<Iec104Variable> getVariables() {
        return variables;
    }

    @Override
    public void setVariables(Set<Iec104Variable> variables) {
        this.variables = variables;
    }

    @JsonIgnore
    @ManyToOne(optional = false)
    @SQLRestriction("deleted_dttm IS NULL")
    @JoinColumn(name = "device_id")
    protected Iec104Device device;

    @Override
    public Iec104Device getDevice() {
        return device;
    }

    @Override
    public void setDevice(Iec104Device device) {
        this.device = device;
        // Mirrors the device's id into the inherited deviceId; it stays null when the device is
        // null or has no id yet, such as a device built in memory and not saved.
        this.deviceId = device != null && device.getId() != null ? device.getId() : null;
    }
}
