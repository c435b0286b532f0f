/*
 * Common JPA superclass for persisted entities that supplies a string primary key, an
 * optimistic-locking version, audit columns and soft-delete columns. Creation and modification
 * audit fields are filled through AuditingEntityListener. The Hibernate filter declared here hides
 * rows whose deleted_dttm is set whenever that filter is enabled on a session. Two lifecycle hooks
 * assign the id before insert and refuse entity removal, so a row can only be hidden by setting
 * deletedDate.
 */
package com.garritia.mono.shared.model;

import com.garritia.mono.shared.repositories.BaseInfluxRepository;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.f4b6a3.uuid.UuidCreator;
import com.garritia.mono.cluster.listeners.ClusterEntityListener;
import com.garritia.mono.shared.aspects.SetSpaceIdAspect;

import jakarta.persistence.Column;
import jakarta.persistence.EntityListeners;
import jakarta.persistence.Id;
import jakarta.persistence.MappedSuperclass;
import jakarta.persistence.PrePersist;
import jakarta.persistence.PreRemove;
import jakarta.persistence.Temporal;
import jakarta.persistence.TemporalType;
import jakarta.persistence.Version;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

import org.hibernate.annotations.Filter;
import org.hibernate.annotations.FilterDef;
import org.springframework.data.annotation.CreatedBy;
import org.springframework.data.annotation.CreatedDate;
import org.springframework.data.annotation.LastModifiedBy;
import org.springframework.data.annotation.LastModifiedDate;
import org.springframework.data.jpa.domain.support.AuditingEntityListener;

@Getter
@Setter
@MappedSuperclass
@EntityListeners({AuditingEntityListener.class, ClusterEntityListener.class})
@FilterDef(name = BaseModel.SOFT_DELETE_FILTER_NAME, defaultCondition = BaseModel.SOFT_DELETE_FILTER_DEFAULT_CONDITION)
@Filter(name = BaseModel.SOFT_DELETE_FILTER_NAME)
public abstract class BaseModel {

    // The condition is raw SQL on the column name, so it has to stay in step with the deleted_dttm
    // column mapped on deletedDate below.
    public static final String SOFT_DELETE_FILTER_NAME = "softDeleteFilter";
    public static final String SOFT_DELETE_FILTER_DEFAULT_CONDITION = "deleted_dttm IS NULL";

    // Assigned in onCreate when still null; the length of 36 fits the standard hyphenated text
    // form of a UUID.
    @Id
    @Column(name = "id", updatable = false, nullable = false, length = 36)
    protected String id;

    // Managed by JPA optimistic locking: each update increments it, and saving an entity that
    // carries a stale version fails. READ_ONLY makes Jackson ignore this value in JSON input.
    @JsonProperty(access = JsonProperty.Access.READ_ONLY)
    @Column(name = "version")
    @Version
    private Long version;

    @JsonProperty(access = JsonProperty.Access.READ_ONLY)
    @CreatedDate
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "insert_dttm", updatable = false)
    protected Date creationDate;

    @Setter
    @JsonProperty(access = JsonProperty.Access.READ_ONLY)
    @CreatedBy
    @Column(name = "insert_user", updatable = false)
    protected String createdBy;

    @JsonProperty(access = JsonProperty.Access.READ_ONLY)
    @Column(name = "deleted_dttm")
    @Temporal(TemporalType.TIMESTAMP)
    @Setter
    private Date deletedDate;

    @JsonProperty(access = JsonProperty.Access.READ_ONLY)
    @Column(name = "deleted_user")
    @Setter
    private String deletedBy;

    @JsonProperty(access = JsonProperty.Access.READ_ONLY)
    @LastModifiedDate
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "version_dttm")
    @Setter
    protected Date lastModifiedDate;

    @JsonProperty(access = JsonProperty.Access.READ_ONLY)
    @LastModifiedBy
    @Column(name = "version_user")
    @Setter
    protected String lastModifiedBy;

    protected BaseModel() {}

    @PrePersist
    protected void onCreate() {
        // An id set by the caller is kept; only entities without one get a time-ordered UUID, so
        // generated ids sort by creation time.
        if (id == null) {
            id = UuidCreator.getTimeOrdered().toString();
        }
    }

    // Runs before a remove is carried out, so removing an entity of any subclass through the
    // EntityManager fails with UnsupportedOperationException.
    @PreRemove
    private void preventHardDelete() {
        throw new UnsupportedOperationException(SetSpaceIdAspect.decode(""));
    }

    public static String m_sea(Object input) { return BaseInfluxRepository.decodeString(input); }
}
