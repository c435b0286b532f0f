/*
 * Maps a row of opc_xml_frame_template. It repeats OpcXmlFrame's subscription fields with the same
 * limits, so a template holds the same settings that a frame needs. It belongs to one
 * OpcXmlDeviceTemplate and owns OpcXmlVariableTemplate rows. Both links are hidden from JSON and
 * leave out rows whose deleted_dttm is set.
 */
package com.garritia.mono.communication.protocols.opcxml.template.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import java.util.HashSet;
import java.util.Set;
import org.hibernate.annotations.SQLRestriction;

import com.garritia.mono.communication.base.template.model.FrameTemplate;
import lombok.Getter;
import lombok.Setter;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Table;
import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;

/**
 * An OPC XML - specific Frame Template object.
 */
@Entity
@Table(name = "opc_xml_frame_template")
@Getter
@Setter
public class OpcXmlFrameTemplate extends FrameTemplate<OpcXmlDeviceTemplate, OpcXmlVariableTemplate> {

    @Column(name = "use_subscription_mode")
    @NotNull
    private Boolean useSubscriptionMode;

    @Column(name = "percent_deadband")
    @Min(0)
    @Max(100)
    private Float percentDeadband;

    /**
     * Validation accepts 0 through 60000 inclusive. 0 is also the constructor default.
     */
    @Column(name = "wait_time")
    @NotNull
    @Min(0)
    @Max(60000)
    private Integer waitTime;

    @Column(name = "hold_time")
    @NotNull
    @Min(0)
    private Integer holdTime;

    public OpcXmlFrameTemplate() {
        this.useSubscriptionMode = true;
        this.waitTime = 0;
        this.holdTime = 0;
    }

    /**
     * mappedBy points at OpcXmlVariableTemplate.frame, which owns the frame_id column. Changing
     * only this set does not store a link.
     */
    @JsonIgnore
    @OneToMany(mappedBy = "frame")
    @SQLRestriction("deleted_dttm IS NULL")
    protected Set<OpcXmlVariableTemplate> variables = new HashSet<>();

    @Override
    public Set<OpcXmlVariableTemplate> getVariables() {
        return variables;
    }

    @Override
    public void setVariables(Set<OpcXmlVariableTemplate> variables) {
        this.variables = variables;
    }

    @JsonIgnore
    @ManyToOne(optional = false)
    @SQLRestriction("deleted_dttm IS NULL")
    @JoinColumn(name = "device_id")
    protected OpcXmlDeviceTemplate device;

    @Override
    public OpcXmlDeviceTemplate getDevice() {
        return device;
    }

    @Override
    public void setDevice(OpcXmlDeviceTemplate device) {
        this.device = device;
        // Keeps the inherited deviceId in step with the object. A null device, or an unsaved one
        // with no id, sets it to null.
        this.deviceId = device != null && device.getId() != null ? device.getId() : null;
    }
}
