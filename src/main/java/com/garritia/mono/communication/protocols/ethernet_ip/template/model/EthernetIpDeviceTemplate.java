/*
 * JPA entity for an EtherNet/IP device template, stored in ethernet_ip_device_template, adding a
 * scan type, a scan time and a slot to the inherited DeviceTemplate fields. Its frame templates
 * are the inverse side of the frames' device link.
 */
package com.garritia.mono.communication.protocols.ethernet_ip.template.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garritia.mono.communication.base.status.ScanType;
import com.garritia.mono.communication.base.template.model.DeviceTemplate;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;

import java.util.HashSet;
import java.util.Set;

import org.hibernate.annotations.SQLRestriction;

@Entity
@Table(name = "ethernet_ip_device_template")
public class EthernetIpDeviceTemplate extends DeviceTemplate<EthernetIpFrameTemplate> {

    @NotNull
    @Column(name = "scan_type")
    private ScanType scanType;

    /**
     * Bean validation rejects null and any value below 1.
     */
    @NotNull
    @Min(1)
    @Column(name = "scan_time")
    private Integer scanTime;

    /**
     * Not serialized to JSON, and soft-deleted frames (non-null deleted_dttm) are filtered out
     * when the collection loads. The owning side is the frame's device field.
     */
    @JsonIgnore
    @OneToMany(mappedBy = "device")
    @SQLRestriction("deleted_dttm IS NULL")
    protected Set<EthernetIpFrameTemplate> frames = new HashSet<>();

    /**
     * Must be present and zero or greater.
     */
    @NotNull
    @Min(0)
    @Column(name = "slot")
    private Integer slot;

    @Override
    public Set<EthernetIpFrameTemplate> getFrames() {
        return this.frames;
    }

    public void setSlot(Integer slot) {
        this.slot = slot;
    }

    public Integer getSlot() {
        return slot;
    }

    @Override
    public void setFrames(Set<EthernetIpFrameTemplate> ethernetIpFrameTemplateSet) {
        // Replaces the whole set reference; frames in the old set are not unlinked here, because
        // the frames own the relation.
        this.frames = ethernetIpFrameTemplateSet;
    }

    public void setScanType(ScanType scanType) {
        this.scanType = scanType;
    }

    public void setScanTime(Integer scanTime) {
        this.scanTime = scanTime;
    }

    public ScanType getScanType() {
        return scanType;
    }

    public Integer getScanTime() {
        return scanTime;
    }
}
