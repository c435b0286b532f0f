/*
 * Persists a Fatek frame template in table fatek_frame_template with the same type, start address
 * and quantity rules as FatekFrame. It is linked to one device template and to its variable
 * templates. Soft-deleted rows on either link are filtered out through deleted_dttm, and both
 * links stay out of JSON.
 */
package com.garritia.mono.communication.protocols.fatek.template.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garritia.mono.communication.base.template.model.FrameTemplate;
import com.garritia.mono.communication.protocols.fatek.type.FatekFrameType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;
import java.util.HashSet;
import java.util.Set;
import lombok.Getter;
import lombok.Setter;
import org.hibernate.annotations.SQLRestriction;

/**
 * Template of a Fatek frame.
 */
@Entity
@Table(name = "fatek_frame_template")
@Getter
@Setter
public class FatekFrameTemplate extends FrameTemplate<FatekDeviceTemplate, FatekVariableTemplate> {

    @NotNull
    @Column(name = "type")
    private FatekFrameType type;

    /**
     * A start of 0 is valid, while -1 or null fails validation.
     */
    @NotNull
    @Min(0)
    @Column(name = "start_address")
    private Integer startAddress;

    /**
     * The smallest valid quantity is 1, so 0 is rejected.
     */
    @NotNull
    @Min(1)
    @Column(name = "quantity")
    private Integer quantity;

    /**
     * The frame field on the variable template owns this link, so edits to this set alone write
     * nothing.
     */
    @JsonIgnore
    @OneToMany(mappedBy = "frame")
    @SQLRestriction("deleted_dttm IS NULL")
    protected Set<FatekVariableTemplate> variables = new HashSet<>();

    @Override
    public Set<FatekVariableTemplate> getVariables() {
        return variables;
    }

    @Override
    public void setVariables(Set<FatekVariableTemplate> variables) {
        this.variables = variables;
    }

    /**
     * optional = false means a frame template cannot be stored without its device template.
     */
    @JsonIgnore
    @ManyToOne(optional = false)
    @SQLRestriction("deleted_dttm IS NULL")
    @JoinColumn(name = "device_id")
    protected FatekDeviceTemplate device;

    @Override
    public FatekDeviceTemplate getDevice() {
        return device;
    }

    @Override
    public void setDevice(FatekDeviceTemplate device) {
        this.device = device;
        // A device template with id 3 gives deviceId 3, and a null or unsaved one gives null.
        this.deviceId = device != null && device.getId() != null ? device.getId() : null;
    }
}
