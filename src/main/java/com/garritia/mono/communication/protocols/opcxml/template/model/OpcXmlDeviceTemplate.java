/*
 * Persists OPC XML device templates in opc_xml_device_template, each with required scan settings
 * and the set of frame templates that point at the device.
 */
package com.garritia.mono.communication.protocols.opcxml.template.model;

import com.garritia.mono.communication.base.status.ScanType;
import com.garritia.mono.communication.base.template.model.DeviceTemplate;
import com.garritia.mono.communication.protocols.opcxml.enums.OpcXmlVariableType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;
import com.fasterxml.jackson.annotation.JsonIgnore;
import java.util.HashSet;
import java.util.Set;
import lombok.Getter;
import lombok.Setter;
import org.hibernate.annotations.SQLRestriction;

/**
 * Template of a OPC XML DA device.
 */
@Entity
@Table(name = "opc_xml_device_template")
@Getter
@Setter
public class OpcXmlDeviceTemplate extends DeviceTemplate<OpcXmlFrameTemplate> {

    @NotNull
    @Column(name = "scan_type")
    private ScanType scanType;

    /**
     * Required, and at least 100 when validated, a higher floor than the OPC UA device template's
     * minimum of 1.
     */
    @NotNull
    @Min(100)
    @Column(name = "scan_time")
    private Integer scanTime;

    /**
     * Inverse side of each frame template's device attribute, loaded without deleted rows and left
     * out of JSON. It starts empty, not null, on a new template.
     */
    @JsonIgnore
    @OneToMany(mappedBy = "device")
    @SQLRestriction("deleted_dttm IS NULL")
    protected Set<OpcXmlFrameTemplate> frames = new HashSet<>();

    @Override
    public Set<OpcXmlFrameTemplate> getFrames() {
        return frames;
    }

    /**
     * Replacing the set changes no stored link, because frame templates are moved by setting their
     * own device.
     */
    @Override
    public void setFrames(Set<OpcXmlFrameTemplate> frames) {
        this.frames = frames;
    }
}
