package com.garritia.mono.communication.protocols.opcxml.model;

import com.garritia.mono.communication.base.enums.ScanType;
import com.garritia.mono.communication.base.model.Device;
import lombok.Getter;
import lombok.Setter;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

/**
 * OPC XML device entity.
 */
@Entity
@Table(name = "opc_xml_device")
@Getter
@Setter
public class OpcXmlDevice extends Device<OpcXmlConnection, OpcXmlFrame> {

    @Column(name = "scan_type")
    @NotNull
    private ScanType scanType;

    /**
     * Required; values under 100 fail validation, and there is no upper bound.
     */
    @Column(name = "scan_time")
    @NotNull
    @Min(100)
    private Integer scanTime;
}
