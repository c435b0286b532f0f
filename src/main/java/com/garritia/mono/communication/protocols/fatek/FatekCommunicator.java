/*
 * Runs a Fatek PLC connection as a job-based service. prepare builds a FatekPLC handle from the
 * connection settings and marks the service started. getJobDefinitions gives each device its own
 * read group, and clearState closes the handle and clears the started flag. Reads go through a
 * FatekFrameReader per device. Writes go through one FatekSetValueWriter shared by every request.
 * Both readers and writer receive this communicator so they can reach the PLC handle and the logs.
 * The writer synchronizes on this object, so its batches are not sent concurrently.
 */
package com.garritia.mono.communication.protocols.fatek;

import com.garritia.mono.communication.base.exceptions.CommunicationException;
import com.garritia.mono.communication.base.services.CommunicationService;
import com.garritia.mono.communication.base.services.JobBasedService;
import com.garritia.mono.communication.base.services.LoggedVariableValueService;
import com.garritia.mono.communication.base.services.ReadGroup;
import com.garritia.mono.communication.base.services.SetValueHandler;
import com.garritia.mono.communication.base.services.SetValueRequestHandler;
import com.garritia.mono.communication.base.services.VariableValueService;
import com.garritia.mono.communication.base.status.ProtocolType;
import com.garritia.mono.communication.protocols.fatek.model.FatekConnection;
import com.garritia.mono.communication.protocols.fatek.model.FatekFrame;
import com.garritia.mono.communication.protocols.fatek.model.FatekVariable;
import com.garritia.mono.datatransfer.model.DataTransferSummary;
import com.garritia.mono.job.services.JobScheduler;
import com.garritia.mono.log.services.LogConfig;
import com.garritia.mono.script.services.ScriptRunner;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.simplify4u.jfatek.FatekPLC;
import org.simplify4u.jfatek.io.FatekIOException;

public class FatekCommunicator extends JobBasedService<FatekConnection, FatekFrame, FatekVariable> {

    /**
     * Package-visible and volatile so the writer reads the handle most recently set by prepare. It
     * stays null until prepare succeeds.
     */
    volatile FatekPLC plc;
    private final SetValueHandler<FatekVariable> writer = new FatekSetValueWriter(this);
    private volatile boolean connected;

    @Override
    protected List<ReadGroup> getJobDefinitions() {
        // Each device gives one ReadGroup using its scan type and its scan time taken as
        // milliseconds. Frames are passed as a method reference rather than a copied set, and
        // every group gets its own reader.
        return connection.getDevices().stream()
                .map(device -> new ReadGroup(
                        this, device.getName(), device.getScanType(), Duration.ofMillis(device.getScanTime()),
                        device::getFrames,
                        new FatekFrameReader(this)
                )).collect(Collectors.toList());
    }

    /**
     * Adapts a single set-value request to the batch writer by wrapping it in a one-element list.
     * It is assigned in the constructor.
     */
    private final SetValueRequestHandler<FatekVariable> singleWriter;

    @Override
    protected SetValueRequestHandler<FatekVariable> getSetValueHandler() {
        return singleWriter;
    }

    protected SetValueHandler<FatekVariable> getWriter() {
        return writer;
    }

    @Override
    protected void prepare() {
        try {
            // The protocol part of the URL is chosen by connection protocol type, with FATEK and
            // FATEK_TCP each taking their own branch.
            String protocol = connection.getProtocol() == ProtocolType.FATEK ? DataTransferSummary.decodeText("") :
                    connection.getProtocol() == ProtocolType.FATEK_TCP ? CommunicationService.decodeText("") : "";
            // A missing timeout falls back to 3000 ms.
            int timeout = connection.getTimeoutInMs() == null ? 3000 : connection.getTimeoutInMs();
            String url = DataTransferSummary.decodeText("").formatted(protocol, connection.getIp(), connection.getPort(), timeout);
            // jfatek 3 has no connection listener and opens its connection on the first command
            this.plc = new FatekPLC(url);
            // This is set only after the handle is built. Any failure above leaves it unchanged
            // and is logged, then rethrown as a CommunicationException carrying the cause.
            this.connected = true;
        } catch (Exception e) {
            logError(CommunicationService.decodeText(""), e);
            throw new CommunicationException(DataTransferSummary.decodeText(""), e);
        }
    }

    /**
     * Logs a warning of this connection (the readers and writers report skipped variables with it).
     */
    public void logWarning(String message) {
        // Warnings go to the project logger under the connection name, so skipped variables can be
        // traced to their connection.
        logService.getProjectLogger(connection.getProject()).warn(connection.getName(), message);
    }

    @Override
    protected void clearState() {
        if (plc != null) {
            try {
                // Close failures are logged and not rethrown, so the started flag below is always
                // cleared.
                plc.close();
            } catch (FatekIOException e) {
                logError(CommunicationService.decodeText(""), e);
            }
        }
        connected = false;
    }

    @Override
    public boolean isStarted() {
        // Reports the flag set by prepare and cleared by clearState, not whether the PLC has
        // actually answered.
        return this.connected;
    }

    public FatekCommunicator(JobScheduler jobScheduler, ScriptRunner scriptRunner, LogConfig logService,
                             VariableValueService variableValueService,
                             LoggedVariableValueService loggedVariableValueService, FatekConnection connection) {
        super(jobScheduler, scriptRunner, logService, variableValueService, loggedVariableValueService, connection);
        // Assigned after super because the lambda uses writer, which is a field of this class.
        singleWriter = request -> writer.handleSetValues(List.of(request));
    }
}
