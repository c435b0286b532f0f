/*
 * Manages one EtherNet/IP connection to a controller through the etherip client. prepare opens a
 * TCP session, isStarted reports whether that session is still open, and clearState closes it. One
 * read group is scheduled per configured device, each with its own scan type, interval and frame
 * reader, while set-value requests go to a value writer. The reader and the writer share the
 * client field and the tag-name helpers that map a bit index to its parent word.
 */
package com.garritia.mono.communication.protocols.ethernet_ip;

import com.garritia.mono.communication.base.exceptions.CommunicationException;
import com.garritia.mono.communication.base.services.JobBasedService;
import com.garritia.mono.communication.base.services.ReadGroup;
import com.garritia.mono.communication.base.services.VariableValueService;
import com.garritia.mono.communication.base.services.SetValueRequestHandler;
import com.garritia.mono.communication.base.services.LoggedVariableValueService;
import com.garritia.mono.communication.protocols.ethernet_ip.converter.EthernetIpBitParentType;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpConnection;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpFrame;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpVariable;
import com.garritia.mono.job.services.JobScheduler;
import com.garritia.mono.log.services.LogConfig;
import com.garritia.mono.mail.restcontrollers.MailController;
import com.garritia.mono.script.services.ScriptRunner;
import com.garritia.mono.shared.util.TextUtils;

import etherip.EtherNetIP;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

public class EthernetIpCommunicator extends JobBasedService<EthernetIpConnection, EthernetIpFrame, EthernetIpVariable> {
    /**
     * Created once per communicator and returned by getSetValueHandler. It writes through the same
     * client, and under the same lock, as the frame readers.
     */
    private final SetValueRequestHandler<EthernetIpVariable> valueWriter = new EthernetIpValueWriter(this);

    /**
     * Replaced by each prepare call and read from the reader and writer. Being volatile makes a
     * newly assigned client visible to them. Reads and writes that use it synchronize on this
     * communicator.
     */
    volatile EtherNetIP client;

    @Override
    protected SetValueRequestHandler<EthernetIpVariable> getSetValueHandler() {
        return this.valueWriter;
    }

    @Override
    public boolean isStarted() {
        // All three checks are needed: the client is null before the first prepare, and a created
        // client may have no connection yet or may already be closed.
        return this.client != null && this.client.getConnection() != null && this.client.isOpen();
    }

    /**
     * Maps a bit index to the index of the word that holds it: 32 bits per word for a DWORD
     * parent, 8 otherwise. For bit 37 this gives 37 / 32 = 1 with a DWORD parent and 37 / 8 = 4
     * otherwise.
     */
    final int toWordIndex(EthernetIpVariable variable, int index) {
        if (variable.getBitParentType() == EthernetIpBitParentType.DWORD) {
            return index / Integer.SIZE;
        } else {
            return index / Byte.SIZE;
        }
    }

    /**
     * Keeps both markers and puts the given index between the last occurrence of the first marker
     * and the last occurrence of the second. Searching from the end leaves earlier marked parts of
     * the name unchanged.
     */
    final String replaceIndex(String name, int index) {
        // only the index part is replaced, not other occurrences of the same text in the name
        int start = name.lastIndexOf(TextUtils.decodeString("")) + 1;
        int end = name.lastIndexOf(MailController.decodeString(""));
        return name.substring(0, start) + index + name.substring(end);
    }

    /**
     * Reads the number between the same two markers that replaceIndex uses. A name without them,
     * or with non-numeric text there, throws; the callers log or wrap that error.
     */
    final int parseIndex(String variableName) {
        return Integer.parseInt(variableName.substring(
                variableName.lastIndexOf(TextUtils.decodeString("")) + 1, variableName.lastIndexOf(MailController.decodeString(""))));
    }

    @Override
    protected List<ReadGroup> getJobDefinitions() {
        // Builds one read group per device, polled at the device's scan time in milliseconds.
        // Frames are passed as a method reference rather than as a fixed list, and each group gets
        // its own frame reader.
        return connection.getDevices().stream()
                .map(device -> new ReadGroup(this, device.getName(), device.getScanType(),
                        Duration.ofMillis(device.getScanTime().intValue()), device::getFrames, new EthernetIpFrameReader(this)))
                .collect(Collectors.toList());
    }

    public EthernetIpCommunicator(JobScheduler jobScheduler, ScriptRunner scriptRunner,
                                  LogConfig logService, VariableValueService variableValueService,
                                  LoggedVariableValueService loggedVariableValueService, EthernetIpConnection connection) {
        super(jobScheduler, scriptRunner, logService, variableValueService, loggedVariableValueService, connection);
    }

    @Override
    protected void clearState() {
        // Closing is best effort so that clearing state cannot fail.
        if (this.client != null) {
            try {
                this.client.close();
            } catch (Exception e) {
                // errors while closing are ignored
            }
        }
    }

    @Override
    protected void prepare() {
        try {
            this.client = new EtherNetIP(this.connection.getIp(), 0);
            // Null settings fall back to a 2000 ms timeout and 3 retries.
            int timeout = this.connection.getTimeoutInMs() == null ? 2000 : this.connection.getTimeoutInMs();
            int retries = this.connection.getRetries() == null ? 3 : this.connection.getRetries();
            this.client.connectTcp(this.connection.getPort(), timeout,
                    retries, null);
        } catch (Exception e) {
            // Any failure while creating or connecting the client is logged and rethrown as a
            // CommunicationException, so the start is reported as failed.
            logError(TextUtils.decodeString(""), e);
            throw new CommunicationException(MailController.decodeString(""), e);
        }
    }


}
