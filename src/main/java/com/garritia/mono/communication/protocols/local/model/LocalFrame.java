/*
 * JPA entity stored in table local_frame that ties a frame to one required LocalDevice and to the
 * LocalVariable rows that point back to it. It fills the generic accessors of Frame with these
 * concrete types. Both links are left out of JSON, and the variable set loads only rows whose
 * deleted_dttm is null.
 */
package com.garritia.mono.communication.protocols.local.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garritia.mono.communication.base.model.Frame;

import jakarta.persistence.Entity;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;

import java.util.HashSet;
import java.util.Set;

import org.hibernate.annotations.SQLRestriction;

@Entity
@Table(name = "local_frame")
public class LocalFrame extends Frame<LocalDevice, LocalVariable> {

    /**
     * {@link LocalDevice} of current {@link LocalFrame}
     */
    @ManyToOne(optional = false)
    @JoinColumn(name = "device_id")
    @JsonIgnore
    @SQLRestriction("deleted_dttm IS NULL")
    protected LocalDevice device;

    /**
     * {@link LocalVariable}s of current {@link LocalFrame}
     */
    @OneToMany(mappedBy = "frame")
    @JsonIgnore
    @SQLRestriction("deleted_dttm IS NULL")
    protected Set<LocalVariable> variables = new HashSet<>();

    @Override
    public void setDevice(LocalDevice device) {
        this.device = device;
        // A null device, or one whose id is null, leaves deviceId null rather than throwing.
        this.deviceId = device != null && device.getId() != null ? device.getId() : null;
    }

    @Override
    public void setVariables(Set<LocalVariable> variables) {
        this.variables = variables;
    }

    @Override
    public LocalDevice getDevice() {
        return device;
    }

    @Override
    public Set<LocalVariable> getVariables() {
        return variables;
    }
}
