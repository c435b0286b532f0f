/*
 * Read-only entity over the database view connection_view, with one row per connection whatever
 * its protocol. @Immutable stops Hibernate from writing changes back. The two named filters, when
 * enabled on the session, hide soft-deleted rows and rows of other spaces.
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
 * Read-only view over the connections of every protocol (database view connection_view).
 */
@Entity
@Table(name = "connection_view")
@Immutable
@Filter(name = BaseModel.SOFT_DELETE_FILTER_NAME)
@Filter(name = SpaceBaseModel.SPACE_FILTER_NAME)
@Getter
public class ConnectionView {
    /**
     * conn_id is the identifier, so rows sharing a conn_id would be treated as one entity
     * instance.
     */
    @Id
    @Column(name = "conn_id")
    private String connectionId;

    @Column(name = "space_id")
    private String spaceId;

    @Column(name = "protocol")
    private ProtocolType protocol;

    @Column(name = "project_id")
    private String projectId;

    private String name;

    private String dsc;

    private String ip;

    private Integer port;

    @Column(name = "insert_user")
    private String createdBy;

    @Column(name = "insert_dttm")
    private Date creationDate;

    @Column(name = "version_user")
    private String lastModifiedBy;

    @Column(name = "version_dttm")
    private Date lastModifiedDate;

    @Column(name = "deleted_dttm")
    private Date deletedDate;
}
