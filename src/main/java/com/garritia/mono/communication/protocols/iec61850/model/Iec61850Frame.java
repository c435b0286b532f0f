/*
 * A JPA entity for one IEC 61850 frame row. It adds the logical node reference to the generic
 * Frame and links the frame to its device and its variables.
 */
package com.garritia.mono.communication.protocols.iec61850.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garritia.mono.communication.base.model.Frame;
import com.garritia.mono.communication.protocols.iec61850.converter.FunctionalConstraintType;
import com.garritia.mono.communication.protocols.iec61850.converter.Iec61850VariableType;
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
 * Iec61850 Frame: the iec61850 attributes; the base attributes come from Frame.
 */
@Entity
@Table(name = "iec61850_frame")
@Getter
@Setter
public class Iec61850Frame extends Frame<Iec61850Device, Iec61850Variable> {

    /**
     * Reference of the logical node the frame reads
     */
    @Column(name = "object_reference")
    private String objectReference;


    /**
     * The inverse side of the link: the frame property of Iec61850Variable owns the foreign key,
     * so adding to this set alone writes nothing. Rows with a deleted_dttm are left out when
     * loading.
     */
    @JsonIgnore
    @OneToMany(mappedBy = "frame")
    @SQLRestriction("deleted_dttm IS NULL")
    protected Set<Iec61850Variable> variables = new HashSet<>();

    @Override
    public Set<Iec61850Variable> getVariables() {
        return variables;
    }

    @Override
    public void setVariables(Set<Iec61850Variable> variables) {
        this.variables = variables;
    }

    @JsonIgnore
    @ManyToOne(optional = false)
    @SQLRestriction("deleted_dttm IS NULL")
    @JoinColumn(name = "device_id")
    protected Iec61850Device device;

    @Override
    public Iec61850Device getDevice() {
        return device;
    }

    @Override
    public void setDevice(Iec61850Device device) {
        // Keeps the inherited deviceId in step with the relation: a device with id 7 gives
        // deviceId 7, while a null device, or one not yet saved with a null id, gives null.
        this.device = device;
        this.deviceId = device != null && device.getId() != null ? device.getId() : null;
    }
}
