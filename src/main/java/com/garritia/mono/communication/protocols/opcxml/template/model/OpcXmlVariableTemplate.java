package com.garritia.mono.communication.protocols.opcxml.template.model;

import com.garritia.mono.communication.base.template.model.VariableTemplate;
import com.garritia.mono.communication.protocols.opcxml.enums.OpcXmlVariableType;
import lombok.Getter;
import lombok.Setter;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;

/**
 * An OPC XML - specific Variable Template object.
 */
@Entity
@Table(name = "opc_xml_variable")
@Getter
@Setter
public class OpcXmlVariableTemplate extends VariableTemplate<OpcXmlFrameTemplate, OpcXmlDeviceTemplate> {

    /**
     * Stored through the auto-applied String converter; the column name comes from the field name.
     */
    @NotNull
    private OpcXmlVariableType type;
}
