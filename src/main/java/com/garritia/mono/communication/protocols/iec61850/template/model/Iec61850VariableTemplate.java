/*
 * A JPA entity for an IEC 61850 variable template. It stores the basic attribute type, the object
 * reference and the functional constraint, and links to its owning frame template.
 */
package com.garritia.mono.communication.protocols.iec61850.template.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garritia.mono.communication.base.template.model.VariableTemplate;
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
 * Iec61850 Variable template: the iec61850 attributes; the base attributes come from VariableTemplate.
 */
@Entity
@Table(name = "iec61850_variable_template")
@Getter
@Setter
public class Iec61850VariableTemplate extends VariableTemplate<Iec61850FrameTemplate, Iec61850DeviceTemplate> {

    /**
     * The template exporter writes type and fc through getValue, so both must be set on any
     * template that is exported.
     */
    @Column(name = "type")
    private Iec61850VariableType type;

    @Column(name = "object_reference")
    private String objectReference;

    @Column(name = "fc")
    private FunctionalConstraintType fc;

    @JsonIgnore
    @ManyToOne(optional = false)
    @SQLRestriction("deleted_dttm IS NULL")
    @JoinColumn(name = "frame_id")
    protected Iec61850FrameTemplate frame;

    @Override
    public Iec61850FrameTemplate getFrame() {
        return frame;
    }

    @Override
    public void setFrame(Iec61850FrameTemplate frame) {
        this.frame = frame;
        // frameId is derived here rather than set on its own: a saved frame template gives its id,
        // and a null or unsaved one gives null.
        this.frameId = frame != null && frame.getId() != null ? frame.getId() : null;
    }
}
