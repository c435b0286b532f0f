/*
 * Persists an IEC 104 variable in table iec104_variable: a read and a write address, each with
 * three IOA address parts, a useIoaAddresses flag, and an owning link to its frame on frame_id.
 * The generic Variable parameters tie it to the IEC 104 frame, device and connection types. A
 * frame whose deleted_dttm is set is filtered out of the relation, and the relation is not written
 * to JSON.
 */
package com.garritia.mono.communication.protocols.iec104.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.base.status.ScanType;
import com.garritia.mono.communication.protocols.iec104.converter.Iec104FrameType;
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
 * Iec104 Variable: the iec104 attributes; the base attributes come from Variable.
 */
@Entity
@Table(name = "iec104_variable")
@Getter
@Setter
public class Iec104Variable extends Variable<Iec104Frame, Iec104Device, Iec104Connection> {

    @Column(name = "use_ioa_addresses")
    private Boolean useIoaAddresses;

    @Column(name = "read_address")
    private Integer readAddress;

    @Column(name = "read_ioa_address1")
    private Integer readIoaAddress1;

    @Column(name = "read_ioa_address2")
    private Integer readIoaAddress2;

    @Column(name = "read_ioa_address3")
    private Integer readIoaAddress3;

    @Column(name = "write_address")
    private Integer writeAddress;

    @Column(name = "write_ioa_address1")
    private Integer writeIoaAddress1;

    @Column(name = "write_ioa_address2")
    private Integer writeIoaAddress2;

    @Column(name = "write_ioa_address3")
    private Integer writeIoaAddress3;

    @JsonIgnore
    @ManyToOne(optional = false)
    @SQLRestriction("deleted_dttm IS NULL")
    @JoinColumn(name = "frame_id")
    protected Iec104Frame frame;

    @Override
    public Iec104Frame getFrame() {
        return frame;
    }

    @Override
    public void setFrame(Iec104Frame frame) {
        this.frame = frame;
        // Keeps frameId equal to the frame's id, or null for a null or unsaved frame, so the id
        // column and the relation agree.
        this.frameId = frame != null && frame.getId() != null ? frame.getId() : null;
    }
}
