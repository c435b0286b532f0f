/*
 * Runs one OPC DA client for a connection. It builds an OpcGroup for each frame and an OpcItem for
 * each variable of the chosen device, then connects and registers those groups. A fixed-delay job
 * rebuilds the link whenever the server stops answering pings. The fields jOpc, groups,
 * itemsByGroup and variablesByName are shared with OpcDaFrameReader and OpcDaValueWriter, which
 * use them while holding this connector's monitor. The same monitor guards start, stop, getPayload
 * and the status job. getPayload browses the server namespace into a Branch tree over its own
 * browser connection.
 */
package com.garritia.mono.communication.protocols.opcda;

import com.garritia.mono.cluster.restcontrollers.SyncController;
import com.garritia.mono.communication.base.exceptions.BrowseOperationException;
import com.garritia.mono.communication.base.exceptions.CommunicationException;
import com.garritia.mono.communication.base.services.JobBasedService;
import com.garritia.mono.communication.base.services.PayloadProvider;
import com.garritia.mono.communication.base.services.ReadGroup;
import com.garritia.mono.communication.base.services.SetValueRequestHandler;
import com.garritia.mono.communication.base.services.VariableValueService;
import com.garritia.mono.communication.base.services.LoggedVariableValueService;
import com.garritia.mono.communication.protocols.opcda.model.Branch;
import com.garritia.mono.communication.protocols.opcda.model.Leaf;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaConnection;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaDevice;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaFrame;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaVariable;
import com.garritia.mono.impexp.model.ImportResult;
import com.garritia.mono.job.model.Job;
import com.garritia.mono.job.services.JobScheduler;
import com.garritia.mono.log.services.LogConfig;
import com.garritia.mono.script.services.ScriptRunner;
import com.garritia.mono.shared.exceptions.NotFoundException;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javafish.clients.opc.JOpc;
import javafish.clients.opc.browser.JOpcBrowser;
import javafish.clients.opc.component.OpcGroup;
import javafish.clients.opc.component.OpcItem;
import javafish.clients.opc.exception.UnableAddGroupException;
import javafish.clients.opc.exception.UnableAddItemException;
import javafish.clients.opc.exception.UnableBrowseBranchException;
import javafish.clients.opc.exception.UnableBrowseLeafException;
import javafish.clients.opc.exception.UnableIBrowseException;
import javafish.clients.opc.exception.UnableRemoveGroupException;

public class OpcDaConnector extends JobBasedService<OpcDaConnection, OpcDaFrame, OpcDaVariable> implements PayloadProvider {

    public OpcDaConnector(JobScheduler jobScheduler, ScriptRunner scriptRunner,
                          LogConfig logService, VariableValueService variableValueService,
                          LoggedVariableValueService loggedVariableValueService,
                          OpcDaConnection connection) {
        super(jobScheduler, scriptRunner, logService, variableValueService, loggedVariableValueService, connection);
        // Any one device of the connection is used for the client, groups and status checks. A
        // connection with no devices fails construction with NotFoundException.
        device = connection.getDevices().stream().findAny().orElseThrow(() -> new NotFoundException(ImportResult.m_dN("")));
        // The writer keeps a back-reference so it can reach jOpc and the lookup maps.
        valueWriter = new OpcDaValueWriter(this);
    }

    /**
     * Volatile because isStarted reads it without the lock. It is null before the first prepare,
     * and clearState sets it back to null only after stop.
     */
    volatile JOpc jOpc;
    /**
     * Keyed by group name, which is the frame name, so the reader and writer can find a frame's
     * group.
     */
    Map<String, OpcGroup> groups;

    private final SetValueRequestHandler<OpcDaVariable> valueWriter;

    /**
     * Set to true by stop, including the stop inside a failing prepare. Once set, the status job
     * does nothing and clearState drops the client.
     */
    private boolean stopped;
    private final OpcDaDevice device;

    /**
     * Lets clearState unregister only groups that registerGroups actually accepted.
     */
    private boolean groupsRegistered;

    /**
     * Keyed by variable name across all frames. If two frames share a name, the variable put last
     * wins.
     */
    Map<String, OpcDaVariable> variablesByName;
    /**
     * Maps frame name to item name to OpcItem; the writer uses it to find the item to write.
     */
    Map<String, Map<String, OpcItem>> itemsByGroup;

    private Job statusCheckJob;

    @Override
    public synchronized void start() {
        ComInitializer.acquire();
        super.start();
        scheduleStatusCheck();
    }

    @Override
    public synchronized void stop() {
        // stopped is set first so that clearState drops the client and later status runs return.
        // COM is released last, mirroring start.
        stopped = true;
        super.stop();
        cancelStatusJob();
        ComInitializer.release();
    }

    private void cancelStatusJob() {
        // The field is null when stop runs without a preceding start, so there is nothing to
        // unschedule.
        var localStatusJob = statusCheckJob;
        if (localStatusJob != null) {
            jobScheduler.unschedule(localStatusJob);
        }
    }

    @Override
    protected SetValueRequestHandler<OpcDaVariable> getSetValueHandler() {
        return valueWriter;
    }

    @Override
    protected void clearState() {
        // Unregisters and disconnects but keeps the built client, groups and maps unless stopped.
        // A reconnect then reuses them without rebuilding.
        if (jOpc != null) {
            if (groupsRegistered) {
                try {
                    jOpc.unregisterGroups();
                    groupsRegistered = false;
                } catch (UnableRemoveGroupException e) {
                }
            }

            jOpc.disconnect();

            if (stopped) {
                jOpc = null;
            }
        }
    }

    // Periodically reconnects when the OPC server stops answering pings
    private void scheduleStatusCheck() {
        // The delay is the device's server status check time, truncated to an int and taken as
        // milliseconds.
        statusCheckJob = jobScheduler.createFixedDelayJob(
                connection.getProject(),
                ImportResult.m_dN("").formatted(connection.getName()),
                () -> {
                    synchronized (this) {
                        if (stopped) return;

                        // When jOpc is null or the ping fails, the link is torn down and rebuilt,
                        // and errors are swallowed. A failing prepare calls stop, so after a
                        // failed rebuild every later run returns at once.
                        if (!isStarted()) {
                            try {
                                clearState();
                                prepare();
                            } catch (Exception e) {
                            }
                        }
                    }
                },
                Duration.ofMillis(device.getServerStatusCheckTime().intValue()));
    }

    @Override
    public boolean isStarted() {
        // A local copy ensures the null check and the ping use the same instance even if
        // clearState clears the field concurrently.
        var localJOpc = jOpc;

        return localJOpc != null && localJOpc.ping();
    }

    @Override
    protected void prepare() {
        try {
            var localJOpc = jOpc;

            if (localJOpc == null) {
                jOpc = new JOpc(connection.getIp(), device.getComprogId(), device.getName());
                groups = new HashMap<>();
                itemsByGroup = new HashMap<>();
                variablesByName = new HashMap<>();

                for (OpcDaFrame frame : device.getFrames()) {
                    // The frame factor multiplies the device scan time. For example, a scan time
                    // of 1000 with a factor of 5 gives 5000, and a null factor keeps 1000.
                    int actualScanTime = frame.getScanTimeFactor() == null
                            ? device.getScanTime().intValue()
                            : device.getScanTime().intValue() * frame.getScanTimeFactor().intValue();

                    // A null percent deadband becomes 0.
                    float actualDeadband = frame.getPercentDeadband() != null
                            ? frame.getPercentDeadband().floatValue() : 0.0F;

                    OpcGroup group = new OpcGroup(frame.getName(), frame.getIsReadable(),
                            actualScanTime, actualDeadband);
                    Map<String, OpcItem> items = new HashMap<>();

                    for (OpcDaVariable variable : frame.getVariables()) {
                        // The item name equals the variable name. The reader relies on this to map
                        // a returned item back to its variable, and the writer relies on it to
                        // find the item.
                        OpcItem item = new OpcItem(variable.getName(), variable.getIsActive(), "");

                        group.addItem(item);
                        items.put(item.getItemName(), item);
                        variablesByName.put(variable.getName(), variable);
                    }

                    jOpc.addGroup(group);
                    groups.put(group.getGroupName(), group);
                    itemsByGroup.put(group.getGroupName(), items);
                }
            }

            // groupsRegistered becomes true only after both connect and registerGroups succeed.
            jOpc.connect();
            jOpc.registerGroups();
            groupsRegistered = true;
        } catch (Exception e) {
            // Any failure stops the whole connector: it sets stopped, cancels the status job and
            // releases COM. The error is then logged and rethrown as a CommunicationException.
            stop();
            this.logError(ImportResult.m_dN(""), e);
            throw new CommunicationException(SyncController.m_NFa(""), e);
        }
    }

    @Override
    public synchronized Branch getPayload() {
        JOpcBrowser browser = null;

        try {
            // The finally block releases COM on every path, including when the connect or the
            // browse throws.
            ComInitializer.acquire();
            browser = new JOpcBrowser(device.getConnection().getIp(), device.getComprogId(), device.getName() + "");
            browser.connect();
            Branch root = new Branch(null, "");
            browseBranch(browser, root);
            return root;
        } catch (Exception e) {
            throw new BrowseOperationException(SyncController.m_NFa(""), e);
        } finally {
            if (browser != null) {
                browser.disconnect();
            }

            ComInitializer.release();
        }
    }

    /**
     * Builds this branch's path by walking up to the root, whose null parent stops the loop so its
     * name is excluded. It then reverses the names into root-first order and joins them. For
     * example, C under B under A collects [C, B, A] and joins A, B, C. Sub-branches are browsed
     * depth-first before this branch's leaves.
     */
    private void browseBranch(JOpcBrowser opcBrowser, Branch parent) {
        List<String> parentNames = new ArrayList<>();

        Branch ancestor = parent;

        while (ancestor.getParent() != null) {
            parentNames.add(ancestor.getName());
            ancestor = ancestor.getParent();
        }

        Collections.reverse(parentNames);
        String branch = String.join(ImportResult.m_dN(""), parentNames);

        try {
            String[] branches = opcBrowser.getOpcBranch(branch);

            for (String branchName : branches) {
                Branch newBranch = new Branch(parent, branchName);
                parent.getBranches().add(newBranch);
                browseBranch(opcBrowser, newBranch);
            }
        } catch (UnableBrowseBranchException | UnableIBrowseException e) {
            // no sub-branches; continue with the leaves
        }

        // If the server refuses leaf browsing, this branch simply has no leaves and the browse of
        // other branches goes on.
        try {
            String[] leaves = opcBrowser.getOpcItems(branch, true);

            for (String leaf : leaves) {
                // The -1 limit keeps trailing empty fields. Fewer than four fields raises an index
                // exception, which this catch does not handle and getPayload wraps as a
                // BrowseOperationException.
                String[] args = leaf.split(SyncController.m_NFa(""), -1);
                // the second and third fields are swapped relative to the Leaf constructor
                Leaf newLeaf = new Leaf(parent, args[0], args[2], args[1], args[3]);
                parent.getLeaves().add(newLeaf);
            }
        } catch (UnableBrowseLeafException | UnableIBrowseException | UnableAddGroupException
                | UnableAddItemException e) {
        }
    }

    @Override
    protected List<ReadGroup> getJobDefinitions() {
        // Creates one ReadGroup per device, using that device's scan type and scan time in
        // milliseconds. Frames are supplied through a method reference, and each group gets its
        // own reader bound to this connector.
        return connection.getDevices().stream().map(d -> new ReadGroup(this, d.getName(), d.getScanType(),
                Duration.ofMillis(d.getScanTime().intValue()), d::getFrames, new OpcDaFrameReader(this))
        ).collect(Collectors.toList());
    }
}
