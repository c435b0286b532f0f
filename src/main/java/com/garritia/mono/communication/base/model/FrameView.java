/*
 * Read-only entity over frame_view, giving for each frame of any protocol its device, connection
 * and project ids in one row. @Immutable keeps Hibernate from writing it back, and the soft-delete
 * and space filters narrow the results once they are enabled on the session.
 */
package com.garritia.mono.communication.base.model;

import com.garritia.mono.communication.base.status.ProtocolType;
import com.garritia.mono.shared.model.BaseModel;
import com.garritia.mono.shared.model.SpaceBaseModel;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.util.Date;

import lombok.Getter;

import org.hibernate.annotations.Filter;
import org.hibernate.annotations.Immutable;

/**
 * Read-only view over the frames of every protocol (database view frame_view).
 */
@Entity
@Table(name = "frame_view")
@Immutable
@Filter(name = BaseModel.SOFT_DELETE_FILTER_NAME)
@Filter(name = SpaceBaseModel.SPACE_FILTER_NAME)
@Getter
public class FrameView {
    /**
     * frame_id is the identifier, so rows sharing it collapse into one entity instance.
     */
    @Id
    @Column(name = "frame_id")
    private String frameId;

    @Column(name = "space_id")
    private String spaceId;

    @Column(name = "protocol")
    private ProtocolType protocol;

    @Column(name = "device_id")
    private String deviceId;

    @Column(name = "conn_id")
    private String connectionId;

    @Column(name = "project_id")
    private String projectId;

    private String name;

    @Column(name = "deleted_dttm")
    private Date deletedDate;
}
