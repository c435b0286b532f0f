/*
 * Maps a row of opc_xml_frame that belongs to one OpcXmlDevice and owns a set of OpcXmlVariable
 * rows. It adds subscription settings checked by bean validation: an optional percent deadband
 * from 0 to 100, a wait time from 0 to 60000, and a hold time that is not negative. Both relations
 * are hidden from JSON and leave out rows whose deleted_dttm is set.
 */
package com.garritia.mono.communication.protocols.opcxml.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import java.util.HashSet;
import java.util.Set;
import org.hibernate.annotations.SQLRestriction;

import com.garritia.mono.communication.base.model.Frame;
import lombok.Getter;
import lombok.Setter;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Table;
import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;

/**
 * OPC XML frame entity.
 */
@Entity
@Table(name = "opc_xml_frame")
@Getter
@Setter
public class OpcXmlFrame extends Frame<OpcXmlDevice, OpcXmlVariable> {

    @Column(name = "use_subscription_mode")
    @NotNull
    private Boolean useSubscriptionMode;

    @Column(name = "percent_deadband")
    @Min(0)
    @Max(100)
    private Float percentDeadband;

    @Column(name = "wait_time")
    @NotNull
    @Min(0)
    @Max(60000)
    private Integer waitTime;

    @Column(name = "hold_time")
    @NotNull
    @Min(0)
    private Integer holdTime;

    public OpcXmlFrame() {
        this.useSubscriptionMode = true;
        this.waitTime = 0;
        this.holdTime = 0;
    }

    /**
     * mappedBy makes OpcXmlVariable.frame the owning side. Soft-deleted variables are left out
     * when this set loads.
     */
    @JsonIgnore
    @OneToMany(mappedBy = "frame")
    @SQLRestriction("deleted_dttm IS NULL")
    protected Set<OpcXmlVariable> variables = new HashSet<>();

    @Override
    public Set<OpcXmlVariable> getVariables() {
        return variables;
    }

    @Override
    public void setVariables(Set<OpcXmlVariable> variables) {
        this.variables = variables;
    }

    @JsonIgnore
    @ManyToOne(optional = false)
    @SQLRestriction("deleted_dttm IS NULL")
    @JoinColumn(name = "device_id")
    protected OpcXmlDevice device;

    @Override
    public OpcXmlDevice getDevice() {
        return device;
    }

    @Override
    public void setDevice(OpcXmlDevice device) {
        this.device = device;
        // Mirrors the device's id into the inherited deviceId. It stays null until a device that
        // already has an id is set.
        this.deviceId = device != null && device.getId() != null ? device.getId() : null;
    }
}
