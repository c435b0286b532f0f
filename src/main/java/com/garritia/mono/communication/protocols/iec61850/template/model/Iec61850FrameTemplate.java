/*
 * A JPA entity for an IEC 61850 frame template that mirrors Iec61850Frame. It holds a logical node
 * reference plus links to its device template and variable templates, and soft-deleted rows are
 * filtered out of both links.
 */
package com.garritia.mono.communication.protocols.iec61850.template.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garritia.mono.communication.base.template.model.FrameTemplate;
import com.garritia.mono.communication.protocols.iec61850.converter.FunctionalConstraintType;
import com.garritia.mono.communication.protocols.iec61850.converter.Iec61850VariableType;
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
 * Iec61850 Frame template: the iec61850 attributes; the base attributes come from FrameTemplate.
 */
@Entity
@Table(name = "iec61850_frame_template")
@Getter
@Setter
public class Iec61850FrameTemplate extends FrameTemplate<Iec61850DeviceTemplate, Iec61850VariableTemplate> {

    /**
     * Reference of the logical node the frame reads
     */
    @Column(name = "object_reference")
    private String objectReference;


    /**
     * mappedBy frame makes the frame property of Iec61850VariableTemplate the owner of the foreign
     * key. A change to this set is persisted only when each variable template's own frame is also
     * set.
     */
    @JsonIgnore
    @OneToMany(mappedBy = "frame")
    @SQLRestriction("deleted_dttm IS NULL")
    protected Set<Iec61850VariableTemplate> variables = new HashSet<>();

    @Override
    public Set<Iec61850VariableTemplate> getVariables() {
        return variables;
    }

    @Override
    public void setVariables(Set<Iec61850VariableTemplate> variables) {
        this.variables = variables;
    }

    @JsonIgnore
    @ManyToOne(optional = false)
    @SQLRestriction("deleted_dttm IS NULL")
    @JoinColumn(name = "device_id")
    protected Iec61850DeviceTemplate device;

    @Override
    public Iec61850DeviceTemplate getDevice() {
        return device;
    }

    @Override
    public void setDevice(Iec61850DeviceTemplate device) {
        this.device = device;
        // deviceId follows the relation: a saved device template with id 12 gives 12, while a null
        // or unsaved one gives null, so the two never disagree after this setter.
        this.deviceId = device != null && device.getId() != null ? device.getId() : null;
    }
}
