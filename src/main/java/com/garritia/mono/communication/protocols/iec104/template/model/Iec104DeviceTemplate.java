/*
 * Persists an IEC 104 device template in table iec104_device_template with the same common
 * address, control point offset and scan settings as Iec104Device, on top of the DeviceTemplate
 * columns. It holds the inverse set of its frame templates, mapped by the frame template's device
 * field; templates whose deleted_dttm is set are left out when the set loads, and the set is not
 * written to JSON. Unlike Iec104Device, it has no connection link.
 */
package com.garritia.mono.communication.protocols.iec104.template.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garritia.mono.communication.base.template.model.DeviceTemplate;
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
 * Iec104 Device template: the iec104 attributes; the base attributes come from DeviceTemplate.
 */
@Entity
@Table(name = "iec104_device_template")
@Getter
@Setter
public class Iec104DeviceTemplate extends DeviceTemplate<Iec104FrameTemplate> {

    @Column(name = "common_address")
    private Integer commonAddress;

    @Column(name = "control_point_offset")
    private Integer controlPointOffset;

    @Column(name = "scan_time")
    private Integer scanTime;

    @Column(name = "scan_type")
    private ScanType scanType;

    @JsonIgnore
    @OneToMany(mappedBy = "device")
    @SQLRestriction("deleted_dttm IS NULL")
    protected Set<Iec104FrameTemplate> frames = new HashSet<>();

    @Override
    public Set<Iec104FrameTemplate> getFrames() {
        return frames;
    }

    @Override
    public void setFrames(Set<Iec104FrameTemplate> frames) {
        this.frames = frames;
    }
}
