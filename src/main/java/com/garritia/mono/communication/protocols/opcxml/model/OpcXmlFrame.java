package com.garritia.mono.communication.protocols.opcxml.model;

import com.garritia.mono.communication.base.model.Frame;
import lombok.Getter;
import lombok.Setter;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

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

    /**
     * The only optional setting here; it may be null, otherwise 0 to 100 inclusive.
     */
    @Column(name = "percent_deadband")
    @Min(0)
    @Max(100)
    private Float percentDeadband;

    @Column(name = "wait_time")
    @NotNull
    @Min(0)
    @Max(60000)
    private Integer waitTime;

    /**
     * Non-negative with no upper bound, unlike waitTime, which is capped at 60000.
     */
    @Column(name = "hold_time")
    @NotNull
    @Min(0)
    private Integer holdTime;

    public OpcXmlFrame() {
        this.useSubscriptionMode = true;
        this.waitTime = 0;
        this.holdTime = 0;
    }
}
