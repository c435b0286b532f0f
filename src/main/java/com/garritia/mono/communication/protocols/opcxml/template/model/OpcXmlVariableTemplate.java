/*
 * Maps a row of opc_xml_variable_template. It adds a required OPC XML variable type to the shared
 * VariableTemplate and ties each template to exactly one OpcXmlFrameTemplate through frame_id, a
 * link hidden from JSON and limited to frame templates without deleted_dttm.
 */
package com.garritia.mono.communication.protocols.opcxml.template.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import java.util.HashSet;
import java.util.Set;
import org.hibernate.annotations.SQLRestriction;

import com.garritia.mono.communication.base.template.model.VariableTemplate;
import com.garritia.mono.communication.protocols.opcxml.enums.OpcXmlVariableType;
import lombok.Getter;
import lombok.Setter;

import jakarta.persistence.Entity;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotNull;

/**
 * An OPC XML - specific Variable Template object.
 */
@Entity
@Table(name = "opc_xml_variable_template")
@Getter
@Setter
public class OpcXmlVariableTemplate extends VariableTemplate<OpcXmlFrameTemplate, OpcXmlDeviceTemplate> {

    @NotNull
    private OpcXmlVariableType type;

    @JsonIgnore
    @ManyToOne(optional = false)
    @SQLRestriction("deleted_dttm IS NULL")
    @JoinColumn(name = "frame_id")
    protected OpcXmlFrameTemplate frame;

    @Override
    public OpcXmlFrameTemplate getFrame() {
        return frame;
    }

    @Override
    public void setFrame(OpcXmlFrameTemplate frame) {
        this.frame = frame;
        // Mirrors the frame template's id into the inherited frameId. It stays null for a null or
        // unsaved frame template.
        this.frameId = frame != null && frame.getId() != null ? frame.getId() : null;
    }
}
