/*
 * JPA entity for one row of opc_da_variable_template, filling in the generic VariableTemplate with
 * OPC DA frame and device template types. Each variable belongs to exactly one frame template
 * through the required frame_id column. The reference is hidden from JSON, and soft-deleted frames
 * are filtered out.
 */
package com.garritia.mono.communication.protocols.opcda.template.model;

import com.garritia.mono.communication.base.status.ScanType;
import com.garritia.mono.communication.base.template.model.VariableTemplate;
import com.garritia.mono.communication.protocols.opcda.enums.OpcDaDataType;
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
 * Template of a OPC DA variable.
 */
@Entity
@Table(name = "opc_da_variable_template")
@Getter
@Setter
public class OpcDaVariableTemplate extends VariableTemplate<OpcDaFrameTemplate, OpcDaDeviceTemplate> {

    /**
     * OPC DA data type of the variable. Bean validation rejects a template without one.
     */
    @NotNull
    @Column(name = "type")
    private OpcDaDataType type;

    @JsonIgnore
    @ManyToOne(optional = false)
    @SQLRestriction("deleted_dttm IS NULL")
    @JoinColumn(name = "frame_id")
    protected OpcDaFrameTemplate frame;

    @Override
    public OpcDaFrameTemplate getFrame() {
        return frame;
    }

    @Override
    public void setFrame(OpcDaFrameTemplate frame) {
        this.frame = frame;
        // Mirrors the frame's id into the inherited frameId. It is null when the frame is null or
        // not yet persisted, so the id field never points at a different frame than the reference.
        this.frameId = frame != null && frame.getId() != null ? frame.getId() : null;
    }
}
