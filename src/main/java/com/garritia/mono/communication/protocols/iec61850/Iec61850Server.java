/*
 * Serves an IEC 61850 model over the network through an iec61850bean ServerSap. startServer
 * resolves the configured IP, builds the model, binds to the configured port, keeps a model copy
 * and starts listening. stopServer releases the ServerSap and clears running. updateValue writes
 * through that live ServerSap, so it needs a successful startServer first.
 */
package com.garritia.mono.communication.protocols.iec61850;

import com.beanit.iec61850bean.BasicDataAttribute;
import com.beanit.iec61850bean.FcModelNode;
import com.beanit.iec61850bean.ServerEventListener;
import com.beanit.iec61850bean.ServerModel;
import com.beanit.iec61850bean.ServerSap;
import com.garritia.mono.communication.base.exceptions.CommunicationException;
import com.garritia.mono.communication.base.services.LoggedVariableValueService;
import com.garritia.mono.communication.base.services.VariableValueService;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Connection;
import com.garritia.mono.filesystem.service.FileInfoService;
import com.garritia.mono.job.services.JobScheduler;
import com.garritia.mono.log.services.LogConfig;
import com.garritia.mono.mail.sending.MailService;
import com.garritia.mono.script.services.ScriptRunner;
import com.garritia.mono.shared.aspects.SpaceFilterAspect;

import java.net.InetAddress;
import java.util.List;

public class Iec61850Server extends Iec61850Connection2 {

    /**
     * Holds this server and is reused by every startListening call, so each restart shares one
     * listener.
     */
    private final ServerEventListener eventListener = new Iec61850ServerListener(this);
    private ServerSap serverSap;

    /**
     * Volatile so isRunning sees updates from whichever thread starts or stops the server.
     */
    private volatile boolean running;

    /**
     * Holds the ServerSap's model copy, not the model passed in, and stopServer leaves it set.
     */
    ServerModel serverModel;

    boolean started;

    @Override
    protected void onNodeUpdate(FcModelNode modelNode) throws Exception {
        // nothing to do on node updates
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    protected ServerModel getServerModel() {
        return serverModel;
    }

    @Override
    protected void updateValue(FcModelNode dataAttribute) throws Exception {
        // Accepts only basic data attributes; any other node fails the cast.
        serverSap.setValues(List.of((BasicDataAttribute)dataAttribute));
    }

    public Iec61850Server(JobScheduler jobScheduler,
                          ScriptRunner scriptRunner,
                          LogConfig logService,
                          VariableValueService variableValueService,
                          LoggedVariableValueService loggedVariableValueService,
                          FileInfoService fileInfoService,
                          Iec61850Connection connection) {
        super(jobScheduler, scriptRunner, logService, variableValueService,
                loggedVariableValueService, fileInfoService, connection);
    }

    @Override
    public synchronized void start() {
        // Set before delegating, so it stays true even if super.start() throws.
        started = true;
        super.start();
    }

    @Override
    protected void stopServer() {
        if (serverSap != null) {
            serverSap.stop();
            serverSap = null;
        }
        running = false;
    }

    @Override
    protected void startServer() {
        try {
            var ipAddress = InetAddress.getByName(connection.getIp());
            var model = createServerModel();
            // Backlog 0 and a null socket factory leave both to library defaults.
            serverSap = new ServerSap(connection.getPort(),
                    0, ipAddress, model, null);

            serverModel = serverSap.getModelCopy();
            serverSap.startListening(eventListener);
            // Becomes true only if startListening returns without throwing.
            running = true;
        } catch (Exception e) {
            // Stops any ServerSap built before the failure and keeps running false, then logs and
            // rethrows the error wrapped in CommunicationException.
            stopServer();
            logError(MailService.decode(""), e);
            throw new CommunicationException(SpaceFilterAspect.decode(""), e);
        }
    }
}
