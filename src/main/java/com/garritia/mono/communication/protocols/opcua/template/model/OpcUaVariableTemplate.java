/*
 * Persists OPC UA variable templates in opc_ua_variable_template: a node identifier with its node
 * id type, namespace index and identifier type, optional array indices, and the owning frame
 * template. Validation requires identifier and type and keeps every index non-negative. setFrame
 * keeps the inherited frameId matching the frame reference.
 */
package com.garritia.mono.communication.protocols.opcua.template.model;

import com.garritia.mono.communication.base.status.ScanType;
import com.garritia.mono.communication.base.template.model.VariableTemplate;
import com.garritia.mono.communication.protocols.opcua.converters.ConnectionMode;
import com.garritia.mono.communication.protocols.opcua.converters.ConnectionStatus;
import com.garritia.mono.communication.protocols.opcua.converters.EncodingType;
import com.garritia.mono.communication.protocols.opcua.converters.NodeIdType;
import com.garritia.mono.communication.protocols.opcua.converters.OpcUaIdentifierType;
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
 * Template of a OPC UA variable.
 */
@Entity
@Table(name = "opc_ua_variable_template")
@Getter
@Setter
public class OpcUaVariableTemplate extends VariableTemplate<OpcUaFrameTemplate, OpcUaDeviceTemplate> {

    @NotNull
    @Column(name = "identifier")
    private String identifier;

    @NotNull
    @Column(name = "type")
    private NodeIdType type;

    /**
     * A Boolean, so besides true and false it may be null.
     */
    @Column(name = "array_flag")
    private Boolean isArray;

    @Min(0)
    @Column(name = "first_dimension_index")
    private Integer firstDimensionIndex;

    @Min(0)
    @Column(name = "second_dimension_index")
    private Integer secondDimensionIndex;

    @Min(0)
    @Column(name = "namespace_index")
    private Integer namespaceIndex;

    @Column(name = "identifier_type")
    private OpcUaIdentifierType identifierType;

    /**
     * Owning side of the frame relation, whose frame_id column fills the frame's variables set. It
     * is required by optional=false and left out of JSON.
     */
    @JsonIgnore
    @ManyToOne(optional = false)
    @SQLRestriction("deleted_dttm IS NULL")
    @JoinColumn(name = "frame_id")
    protected OpcUaFrameTemplate frame;

    @Override
    public OpcUaFrameTemplate getFrame() {
        return frame;
    }

    @Override
    public void setFrame(OpcUaFrameTemplate frame) {
        this.frame = frame;
        // A null frame or an unsaved one with a null id gives frameId null, while a frame with id
        // 12 gives frameId 12.
        this.frameId = frame != null && frame.getId() != null ? frame.getId() : null;
    }
}
