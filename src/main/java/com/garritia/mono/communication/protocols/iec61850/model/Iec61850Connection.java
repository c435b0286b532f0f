/*
 * JPA entity for an IEC 61850 connection in table iec61850_connection, with local endpoint,
 * timeout and server-model settings plus links to an SCL file and to its devices. The SCL file
 * relation is read-only, so the stored reference is the plain sclFileId column, which setSclFile
 * keeps matched to the file object. Both related sides are left out of JSON and filtered to rows
 * whose deleted_dttm is null.
 */
package com.garritia.mono.communication.protocols.iec61850.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garritia.mono.communication.base.model.Connection;
import com.garritia.mono.filesystem.model.FileInfo;
import com.garritia.mono.shared.converters.AttributeEncryptor;

import jakarta.persistence.Column;
import jakarta.persistence.Convert;
import jakarta.persistence.Entity;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OneToOne;
import jakarta.persistence.Table;
import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.PositiveOrZero;
import jakarta.validation.constraints.Size;

import java.util.HashSet;
import java.util.Set;

import org.hibernate.annotations.SQLRestriction;

/**
 * Iec61850Connection Entity Class
 * <p>
 * Iec61850Connection specific attributes.
 * Inherits base attributes from {@link Connection Connection}.
 */
@Entity
@Table(name = "iec61850_connection")
public class Iec61850Connection extends Connection<Iec61850Device> {

    /**
     * Read-only mapping of scl_file_id; inserts and updates write that column through sclFileId,
     * so changing this object alone saves nothing unless sclFileId changes with it.
     */
    @OneToOne
    @JoinColumn(name = "scl_file_id", insertable = false, updatable = false)
    @SQLRestriction("deleted_dttm IS NULL")
    @JsonIgnore
    private FileInfo sclFile;

    /**
     * Values pass through the AttributeEncryptor converter on their way to and from the
     * authentication_parameter column.
     */
    @Column(name = "authentication_parameter")
    @Convert(converter = AttributeEncryptor.class)
    private String authenticationParameter;

    @Size(max = 15)
    @Column(name = "local_ip")
    private String localIp;

    /**
     * Bean Validation accepts null for these constraints, so an unset port or timeout passes; a
     * set port must lie between 0 and 65535.
     */
    @Min(value = 0)
    @Max(value = 65535)
    @Column(name = "local_port")
    private Integer localPort;

    @Min(value = 100)
    @Column(name = "response_timeout")
    private Integer responseTimeout;

    @Min(value = 100)
    @Column(name = "message_fragment_timeout")
    private Integer messageFragmentTimeout;

    @PositiveOrZero
    @Column(name = "server_model_index")
    private Integer serverModelIndex;

    /**
     * Set of devices related to the connection
     */
    @JsonIgnore
    @OneToMany(mappedBy = "connection")
    @SQLRestriction("deleted_dttm IS NULL")
    protected Set<Iec61850Device> devices = new HashSet<>();

    @Column(name = "scl_file_id")
    private String sclFileId;

    /**
     * Sets the object and copies its id into sclFileId; a null file, or a file with no id yet,
     * clears sclFileId.
     */
    public void setSclFile(FileInfo sclFile) {
        this.sclFile = sclFile;
        this.sclFileId = sclFile != null && sclFile.getId() != null ? sclFile.getId() : null;
    }

    public FileInfo getSclFile() {
        return sclFile;
    }

    public Integer getMessageFragmentTimeout() {
        return this.messageFragmentTimeout;
    }

    public void setLocalIp(String localIp) {
        this.localIp = localIp;
    }

    public String getSclFileId() {
        return this.sclFileId;
    }

    public void setAuthenticationParameter(String authenticationParameter) {
        this.authenticationParameter = authenticationParameter;
    }

    public void setLocalPort(Integer localPort) {
        this.localPort = localPort;
    }

    public void setMessageFragmentTimeout(Integer messageFragmentTimeout) {
        this.messageFragmentTimeout = messageFragmentTimeout;
    }

    /**
     * Returns the live set; the relation is owned by Iec61850Device.connection, so changing this
     * set alone does not change conn_id in the database.
     */
    @Override
    public Set<Iec61850Device> getDevices() {
        return this.devices;
    }

    @Override
    public void setDevices(Set<Iec61850Device> devices) {
        this.devices = devices;
    }

    public Integer getLocalPort() {
        return this.localPort;
    }

    public void setResponseTimeout(Integer responseTimeout) {
        this.responseTimeout = responseTimeout;
    }

    public Integer getResponseTimeout() {
        return this.responseTimeout;
    }

    public Integer getServerModelIndex() {
        return this.serverModelIndex;
    }

    /**
     * Updates only the column value and leaves the sclFile object as it was.
     */
    public void setSclFileId(String sclFileId) {
        this.sclFileId = sclFileId;
    }

    public String getAuthenticationParameter() {
        return this.authenticationParameter;
    }

    public String getLocalIp() {
        return this.localIp;
    }

    public void setServerModelIndex(Integer serverModelIndex) {
        this.serverModelIndex = serverModelIndex;
    }
}
