/*
 * Persists an EthernetIp frame template in table ethernet_ip_frame_template and links it up to one
 * device template and down to its variable templates. Both links skip rows whose deleted_dttm is
 * set, so soft-deleted parents and children are not loaded, and both links are left out of JSON
 * output.
 */
package com.garritia.mono.communication.protocols.ethernet_ip.template.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garritia.mono.communication.base.template.model.FrameTemplate;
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
 * Template of an EtherNet/IP frame.
 */
@Entity
@Table(name = "ethernet_ip_frame_template")
@Getter
@Setter
public class EthernetIpFrameTemplate extends FrameTemplate<EthernetIpDeviceTemplate, EthernetIpVariableTemplate> {

    /**
     * The variable template owns this link through its frame field, so adding to or removing from
     * this set alone writes no foreign key.
     */
    @JsonIgnore
    @OneToMany(mappedBy = "frame")
    @SQLRestriction("deleted_dttm IS NULL")
    protected Set<EthernetIpVariableTemplate> variables = new HashSet<>();

    @Override
    public Set<EthernetIpVariableTemplate> getVariables() {
        return variables;
    }

    @Override
    public void setVariables(Set<EthernetIpVariableTemplate> variables) {
        this.variables = variables;
    }

    /**
     * optional = false makes the join required, so a frame template cannot be stored without a
     * device template.
     */
    @JsonIgnore
    @ManyToOne(optional = false)
    @SQLRestriction("deleted_dttm IS NULL")
    @JoinColumn(name = "device_id")
    protected EthernetIpDeviceTemplate device;

    @Override
    public EthernetIpDeviceTemplate getDevice() {
        return device;
    }

    @Override
    public void setDevice(EthernetIpDeviceTemplate device) {
        this.device = device;
        // Keeps the inherited deviceId in step with the object. A saved device with id 7 gives 7,
        // while a null device or an unsaved one without an id gives null.
        this.deviceId = device != null && device.getId() != null ? device.getId() : null;
    }
}
