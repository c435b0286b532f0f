package com.garritia.mono.communication.protocols.opcxml.template.model;

import com.garritia.mono.communication.base.template.model.FrameTemplate;
import lombok.Getter;
import lombok.Setter;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

/**
 * An OPC XML - specific Frame Template object.
 */
@Entity
@Table(name = "opc_xml_frame")
@Getter
@Setter
public class OpcXmlFrameTemplate extends FrameTemplate<OpcXmlDeviceTemplate, OpcXmlVariableTemplate> {

    /**
     * Maps the same table as OpcXmlFrame, so these columns and constraints must stay in step with
     * that entity.
     */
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

    /**
     * Same defaults as OpcXmlFrame; percentDeadband stays null.
     */
    public OpcXmlFrameTemplate() {
        this.useSubscriptionMode = true;
        this.waitTime = 0;
        this.holdTime = 0;
    }
}
