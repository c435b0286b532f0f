/*
 * Persists a local frame template, linked to its device template and to the variable templates
 * that point back to it. The device id is kept next to the object reference.
 */
package com.garritia.mono.communication.protocols.local.template.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garritia.mono.communication.base.template.model.FrameTemplate;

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

@Entity
@Table(name = "local_frame_template")
@Getter
@Setter
public class LocalFrameTemplate extends FrameTemplate<LocalDeviceTemplate, LocalVariableTemplate> {

    /**
     * Owning side: device_id comes from this field, and a frame template cannot be stored without
     * a device template.
     */
    @JsonIgnore
    @ManyToOne(optional = false)
    @JoinColumn(name = "device_id")
    @SQLRestriction("deleted_dttm IS NULL")
    protected LocalDeviceTemplate device;

    /**
     * Filled through LocalVariableTemplate's frame field. Soft-deleted entries are left out, and
     * the set is never serialised.
     */
    @JsonIgnore
    @OneToMany(mappedBy = "frame")
    @SQLRestriction("deleted_dttm IS NULL")
    protected Set<LocalVariableTemplate> variables = new HashSet<>();

    /**
     * deviceId follows the device template's id, or becomes null when the device is null or not
     * yet saved.
     */
    @Override
    public void setDevice(LocalDeviceTemplate device) {
        this.device = device;
        this.deviceId = device != null && device.getId() != null ? device.getId() : null;
    }
}
