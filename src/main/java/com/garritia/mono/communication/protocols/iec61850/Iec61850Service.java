/*
 * Holds one IEC 61850 client association to a remote server and performs the node reads and writes
 * over it. connect builds a ClientSap from the connection settings and opens the association. It
 * then attaches a server model: the one kept from an earlier connect, else one loaded from the
 * configured SCL file, else the model the device reports. disconnect drops only the association
 * and keeps the model, so isConnected, readNode and writeNode all depend on the field that connect
 * sets and disconnect clears. A failed connect always closes what it opened and ends in a
 * CommunicationException.
 */
package com.garritia.mono.communication.protocols.iec61850;

import com.beanit.iec61850bean.ClientAssociation;
import com.beanit.iec61850bean.ClientEventListener;
import com.beanit.iec61850bean.ClientSap;
import com.beanit.iec61850bean.Fc;
import com.beanit.iec61850bean.FcModelNode;
import com.beanit.iec61850bean.ServerModel;
import com.garritia.mono.broadcast.model.BroadcastCountResponse;
import com.garritia.mono.communication.base.exceptions.CommunicationException;
import com.garritia.mono.communication.base.model.FrameSummary;
import com.garritia.mono.communication.base.services.LoggedVariableValueService;
import com.garritia.mono.communication.base.services.VariableValueService;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Connection;
import com.garritia.mono.filesystem.service.FileInfoService;
import com.garritia.mono.job.services.JobScheduler;
import com.garritia.mono.log.services.LogConfig;
import com.garritia.mono.script.services.ScriptRunner;

import java.net.InetAddress;

import org.apache.commons.lang3.StringUtils;

/**
 * {@code Iec61850Service} for communicating with IEC 61850 server device
 * Extends {@link Iec61850Connection2}
 */
public class Iec61850Service extends Iec61850Connection2 {

    // The server model which is retrieved by IEC 61850 client association
    private ServerModel serverModel;

    // Set to true when the client state is reset
    boolean resetFlag;

    /**
     * Volatile so that a connect or disconnect on one thread is seen by isConnected and by reads
     * and writes on other threads; null means no association is open.
     */
    private volatile ClientAssociation association;

    /**
     * One listener, built once with this service, is handed to every associate call, so reconnects
     * reuse the same instance.
     */
    private final ClientEventListener eventListener = new ClientAssociationListener(this);

    /**
     * Creates an instance of {@link Iec61850Service} with server properties
     */
    public Iec61850Service(JobScheduler scheduler,
                          ScriptRunner scriptExecutionService,
                          LogConfig logConfig,
                          VariableValueService variableValueService,
                          LoggedVariableValueService loggedVariableValueService,
                          FileInfoService fileService, Iec61850Connection connection) {
        super(scheduler, scriptExecutionService, logConfig, variableValueService, loggedVariableValueService,
                fileService, connection);
    }

    /**
     * Connects to remote address by respecting message time out and response timeout configurations
     */
    @Override
    protected void connect() {

        try {
            ClientSap clientSap = new ClientSap();

            // Each timeout is applied only when configured; a null leaves the ClientSap default in
            // place.
            if (this.connection.getMessageFragmentTimeout() != null) {
                clientSap.setMessageFragmentTimeout(this.connection.getMessageFragmentTimeout());
            }

            if (this.connection.getResponseTimeout() != null) {
                clientSap.setResponseTimeout(this.connection.getResponseTimeout());
            }

            // InetAddress.getByName accepts a literal address or a host name; an unknown host
            // throws and is handled by the catch below.
            InetAddress clientAddress = InetAddress.getByName(this.connection.getIp());

            // With a local IP the association is bound to that local address and port. The port is
            // unboxed with intValue, so it must be set whenever a local IP is; otherwise the
            // NullPointerException goes down the failure path below.
            if (StringUtils.isNotBlank(this.connection.getLocalIp())) {
                InetAddress localAddress = InetAddress.getByName(this.connection.getLocalIp());
                this.association = clientSap.associate(
                        clientAddress,
                        this.connection.getPort(),
                        this.connection.getAuthenticationParameter(),
                        localAddress,
                        this.connection.getLocalPort().intValue(),
                        this.eventListener);
            } else {
                this.association = clientSap.associate(
                        clientAddress,
                        this.connection.getPort(),
                        this.connection.getAuthenticationParameter(),
                        this.eventListener);
            }

            // An already loaded server model is kept across reconnects
            if (this.serverModel != null) {
                // Returning here skips both the SCL load and the device query. The field is
                // private and is assigned only in connect, so a model is fetched at most once per
                // service instance.
                this.association.setServerModel(this.serverModel);
                return;
            }

            //get configured model (SCL File)
            if (StringUtils.isNotBlank(this.connection.getSclFileId())) {
                // A configured SCL file takes precedence over asking the device; the loaded model
                // is cached in the field and attached to the association.
                this.serverModel = this.loadServerModelFromScl();
                this.association.setServerModel(this.serverModel);
                return;
            }

            //retrieve model from client connection
            this.serverModel = this.association.retrieveModel();

        } catch (Exception e) {
            // Disconnecting first closes any half-opened association and nulls the field before
            // the error is logged and rethrown, so isConnected reports false afterwards.
            disconnect();
            logError(FrameSummary.decodeString(""), e);
            // Every failure, checked or unchecked, leaves as a CommunicationException that carries
            // the original cause.
            throw new CommunicationException(BroadcastCountResponse.xorChars(""), e);
        }
    }

    /**
     * Disconnects from remote server by client association
     */
    @Override
    protected void disconnect() {
        // Does nothing when no association is open, which lets connect call it from its failure
        // path; clearing the field makes isConnected false, and the server model is kept.
        if (association != null) {
            this.association.disconnect();
            this.association = null;
        }
    }

    /**
     * Returns the cached model, which is null until a connect has loaded one.
     */
    @Override
    protected ServerModel getServerModel() {
        return this.serverModel;
    }

    /**
     * Resets client state and sets resetFlag as true
     */
    @Override
    protected synchronized void resetState() {
        // The flag is raised before the base reset runs, and nothing in this class clears it
        // again.
        resetFlag = true;
        super.resetState();
    }

    /**
     * Checks whether client is connected or not
     *
     * @return True if client is connected, false otherwise
     */
    @Override
    public boolean isConnected() {
        // Both checks are needed, because the field can still hold an association that has since
        // closed, and for that association isOpen returns false.
        return association != null && association.isOpen();
    }

    /**
     * Writes a node to remote server.
     *
     * @param node is a data object
     * @throws Exception if the node cannot be written
     */
    @Override
    protected void writeNode(final FcModelNode node) throws Exception {
        // ST and MX nodes are refused with IllegalArgumentException before any network call; all
        // other constraints go to setDataValues. The association is used without a null check, so
        // a connect must have succeeded first.
        if (node.getFc() == Fc.ST || node.getFc() == Fc.MX) {
            throw new IllegalArgumentException(BroadcastCountResponse.xorChars(""));
        }

        this.association.setDataValues(node);
    }

    /**
     * Read a node from remote server.
     *
     * @param node is a data object
     * @throws Exception if the node cannot be read
     */
    @Override
    protected void readNode(final FcModelNode node) throws Exception {
        // CO and SE nodes are refused before any network call; for any other node, getDataValues
        // fills in the given node from the server.
        if (node.getFc() == Fc.CO || node.getFc() == Fc.SE) {
            throw new IllegalArgumentException(FrameSummary.decodeString(""));
        }

        this.association.getDataValues(node);
    }

}
