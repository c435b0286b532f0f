/*
 * Persists OPC XML variables in opc_xml_variable, each with a required value type and a required
 * parent frame. setFrame keeps the inherited frameId matching the frame reference.
 */
package com.garritia.mono.communication.protocols.opcxml.model;

import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.base.status.ScanType;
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
 * OPC XML DA variable of a frame.
 */
@Entity
@Table(name = "opc_xml_variable")
@Getter
@Setter
public class OpcXmlVariable extends Variable<OpcXmlFrame, OpcXmlDevice, OpcXmlConnection> {

    /**
     * Stored as text through the auto-applied OpcXmlVariableTypeConverter.
     */
    @NotNull
    @Column(name = "type")
    private OpcXmlVariableType type;

    /**
     * Owning side of the frame link, whose frame_id column fills OpcXmlFrame's variables set. It
     * is required by optional=false and left out of JSON.
     */
    @JsonIgnore
    @ManyToOne(optional = false)
    @SQLRestriction("deleted_dttm IS NULL")
    @JoinColumn(name = "frame_id")
    protected OpcXmlFrame frame;

    @Override
    public OpcXmlFrame getFrame() {
        return frame;
    }

    @Override
    public void setFrame(OpcXmlFrame frame) {
        this.frame = frame;
        // The id is copied only when the frame exists and has an id. A null or unsaved frame gives
        // frameId null, while a frame with id 3 gives 3.
        this.frameId = frame != null && frame.getId() != null ? frame.getId() : null;
    }
}
