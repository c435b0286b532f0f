/*
 * JPA entity for one row of opc_ua_connection, holding what OpcUaClientConnector reads to reach a
 * server. That covers server name, authentication, security and timeout settings, on top of the
 * ip, port, name and project it inherits from Connection. Its devices are the OPC UA devices whose
 * connection field points back here. Soft-deleted rows (deleted_dttm set) are filtered out of that
 * set, and it is left out of JSON.
 */
package com.garritia.mono.communication.protocols.opcua.model;

import com.garritia.mono.communication.base.model.Connection;
import com.garritia.mono.communication.base.status.ScanType;
import com.garritia.mono.communication.protocols.opcua.converters.ConnectionMode;
import com.garritia.mono.communication.protocols.opcua.converters.ConnectionStatus;
import com.garritia.mono.communication.protocols.opcua.converters.EncodingType;
import com.garritia.mono.communication.protocols.opcua.converters.NodeIdType;
import com.garritia.mono.communication.protocols.opcua.converters.OpcUaIdentifierType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;
import com.fasterxml.jackson.annotation.JsonIgnore;
import java.util.HashSet;
import java.util.Set;
import lombok.Getter;
import lombok.Setter;
import org.hibernate.annotations.SQLRestriction;

/**
 * OPC UA connection.
 */
@Entity
@Table(name = "opc_ua_connection")
@Getter
@Setter
public class OpcUaConnection extends Connection<OpcUaDevice> {

    /**
     * Appended as a path after host and port in the endpoint URL, but only when not blank.
     */
    @Column(name = "server_name")
    private String serverName;

    /**
     * OpcUaClientConnector.configure does not read this flag. It picks the identity from
     * isUsernamePasswordAuthentication alone.
     */
    @Column(name = "anonymous_auth_flag")
    private Boolean isAnonymousAuthentication;

    /**
     * Only Boolean.TRUE makes the connector log in with username and password; null counts as
     * false.
     */
    @Column(name = "username_password_auth_flag")
    private Boolean isUsernamePasswordAuthentication;

    @Column(name = "username")
    private String username;

    /**
     * Passed to Milo's UsernameProvider as stored, together with username.
     */
    @Column(name = "password")
    private String password;

    @Column(name = "https_enabled_flag")
    private Boolean isHttpsEnabled;

    @Column(name = "https_port")
    private Integer httpsPort;

    @Column(name = "encoding_type")
    private EncodingType encodingType;

    /**
     * Message security mode of the session. When null, the connector uses
     * MessageSecurityMode.None.
     */
    @Column(name = "security_mode")
    private ConnectionStatus securityMode;

    /**
     * When null, the connector uses SecurityPolicy.None. Any other value makes it load a client
     * certificate from the data folder.
     */
    @Column(name = "security_policy")
    private ConnectionMode securityPolicy;

    /**
     * Bean validation rejects negative values, and null is allowed.
     */
    @Min(0)
    @Column(name = "timeout_in_ms")
    private Integer timeoutInMs;

    /**
     * Inverse side of OpcUaDevice.connection. It starts as an empty set, which getJobDefinitions
     * streams over to build one read group per device.
     */
    @JsonIgnore
    @OneToMany(mappedBy = "connection")
    @SQLRestriction("deleted_dttm IS NULL")
    protected Set<OpcUaDevice> devices = new HashSet<>();

    @Override
    public Set<OpcUaDevice> getDevices() {
        return devices;
    }

    @Override
    public void setDevices(Set<OpcUaDevice> devices) {
        this.devices = devices;
    }
}
