// Stand-in for the opendnp3 Java bindings (com.automatak.dnp3), which need a native library Maven Central does not serve; only the members the program calls.
package com.automatak.dnp3;

import com.automatak.dnp3.enums.MasterTaskType;
import com.automatak.dnp3.enums.TaskCompletion;
import com.automatak.dnp3.enums.TimestampMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * A master: reads the outstation whose link address is its remote address in periodic scans (integrity scans
 * deliver events and static values, event scans the events only), receives unsolicited events where its config
 * enables them, and sends commands to the outstation's command handler.
 */
public class Master {

    final Channel channel;
    final String id;
    final SOEHandler handler;
    final MasterApplication application;
    final MasterStackConfig config;
    private final List<Object[]> scans = new ArrayList<>();
    private final List<ScheduledFuture<?>> scheduled = new ArrayList<>();
    private volatile boolean enabled;
    private int taskIds;

    Master(Channel channel, String id, SOEHandler handler, MasterApplication application, MasterStackConfig config) {
        this.channel = channel;
        this.id = id;
        this.handler = handler;
        this.application = application;
        this.config = config;
    }

    public synchronized void addPeriodicScan(Duration period, Header header) {
        scans.add(new Object[] {period, header});
        if (enabled) {
            schedule(period, header);
        }
    }

    public synchronized void enable() {
        if (enabled) {
            return;
        }
        enabled = true;
        if (config.masterConfig.startupIntegrity) {
            channel.manager.executor.execute(() -> scan(Header.getIntegrity()));
        }
        for (Object[] scan : scans) {
            schedule((Duration) scan[0], (Header) scan[1]);
        }
    }

    public synchronized void disable() {
        enabled = false;
        scheduled.forEach(f -> f.cancel(false));
        scheduled.clear();
    }

    public void shutdown() {
        // This stub's shutdown only disables the scans, so a later enable starts them again; the
        // library's shutdown ends the master's stack, and no more calls are allowed after it.
        disable();
    }

    /** Runs a scan now. */
    public void scan(Header header) {
        if (!enabled) {
            return;
        }
        TaskId taskId = new TaskId(++taskIds, true);
        MasterTaskType type = header.integrity ? MasterTaskType.INTEGRITY_POLL : MasterTaskType.EVENT_SCAN;
        application.onTaskStart(type, taskId);
        Outstation outstation = outstation();
        if (outstation == null) {
            application.onTaskComplete(new TaskInfo(type, TaskCompletion.FAILURE_NO_COMMS, taskId));
            return;
        }
        // This stub reads the outstation object in the same process directly and takes, and so
        // clears, its whole event buffer at once; the library sends a read request over its
        // channel and gets the values back in the outstation's response.
        deliver(outstation.takeEvents(), true);
        if (header.integrity) {
            deliver(outstation.staticValues(), false);
        }
        // This stub always sends zero for IIN1 and only the event-overflow bit in IIN2, while the
        // library passes on the internal indications the outstation actually reported.
        application.onReceiveIIN(new IINField((byte) 0, (byte) (outstation.eventOverflow() ? 0x08 : 0)));
        application.onTaskComplete(new TaskInfo(type, TaskCompletion.SUCCESS, taskId));
        if (outstation.eventOverflow() && config.masterConfig.integrityOnEventOverflowIIN && !header.integrity) {
            scan(Header.getIntegrity());
        }
    }

    public CompletableFuture<CommandTaskResult> directOperateCROB(ControlRelayOutputBlock command, int index) {
        return command(command, index, false, (o, c, i) -> o.command(c, i, false, o.commandHandler::selectCROB, o.commandHandler::operateCROB));
    }

    public CompletableFuture<CommandTaskResult> selectAndOperateCROB(ControlRelayOutputBlock command, int index) {
        return command(command, index, true, (o, c, i) -> o.command(c, i, true, o.commandHandler::selectCROB, o.commandHandler::operateCROB));
    }

    public CompletableFuture<CommandTaskResult> directOperateAOInt16(AnalogOutputInt16 command, int index) {
        return command(command, index, false, (o, c, i) -> o.command(c, i, false, o.commandHandler::selectAOI16, o.commandHandler::operateAOI16));
    }

    public CompletableFuture<CommandTaskResult> selectAndOperateAOInt16(AnalogOutputInt16 command, int index) {
        return command(command, index, true, (o, c, i) -> o.command(c, i, true, o.commandHandler::selectAOI16, o.commandHandler::operateAOI16));
    }

    public CompletableFuture<CommandTaskResult> directOperateAOInt32(AnalogOutputInt32 command, int index) {
        return command(command, index, false, (o, c, i) -> o.command(c, i, false, o.commandHandler::selectAOI32, o.commandHandler::operateAOI32));
    }

    public CompletableFuture<CommandTaskResult> selectAndOperateAOInt32(AnalogOutputInt32 command, int index) {
        return command(command, index, true, (o, c, i) -> o.command(c, i, true, o.commandHandler::selectAOI32, o.commandHandler::operateAOI32));
    }

    public CompletableFuture<CommandTaskResult> directOperateAOFloat32(AnalogOutputFloat32 command, int index) {
        return command(command, index, false, (o, c, i) -> o.command(c, i, false, o.commandHandler::selectAOF32, o.commandHandler::operateAOF32));
    }

    public CompletableFuture<CommandTaskResult> selectAndOperateAOFloat32(AnalogOutputFloat32 command, int index) {
        return command(command, index, true, (o, c, i) -> o.command(c, i, true, o.commandHandler::selectAOF32, o.commandHandler::operateAOF32));
    }

    public CompletableFuture<CommandTaskResult> directOperateAODouble64(AnalogOutputDouble64 command, int index) {
        return command(command, index, false, (o, c, i) -> o.command(c, i, false, o.commandHandler::selectAOD64, o.commandHandler::operateAOD64));
    }

    public CompletableFuture<CommandTaskResult> selectAndOperateAODouble64(AnalogOutputDouble64 command, int index) {
        return command(command, index, true, (o, c, i) -> o.command(c, i, true, o.commandHandler::selectAOD64, o.commandHandler::operateAOD64));
    }

    private interface Sender<C> {
        CommandTaskResult send(Outstation outstation, C command, int index);
    }

    private <C> CompletableFuture<CommandTaskResult> command(C command, int index, boolean select, Sender<C> sender) {
        return CompletableFuture.supplyAsync(() -> {
            // This stub reaches the outstation's command handler by a direct call in the same
            // process; the library sends the command as a request over its channel.
            Outstation outstation = enabled ? outstation() : null;
            if (outstation == null) {
                return new CommandTaskResult(TaskCompletion.FAILURE_NO_COMMS, List.<CommandPointResult>of());
            }
            return sender.send(outstation, command, index);
        }, channel.manager.executor);
    }

    boolean wantsUnsolicited() {
        return enabled && config.masterConfig.enableUnsol;
    }

    private Outstation outstation() {
        Channel server = channel.connect();
        if (server == null) {
            return null;
        }
        Outstation outstation = server.outstations.get(config.linkConfig.remoteAddr);
        return outstation != null && outstation.isEnabled() ? outstation : null;
    }

    private void schedule(Duration period, Header header) {
        long ms = Math.max(1, period.toMillis());
        scheduled.add(channel.manager.executor.scheduleWithFixedDelay(() -> {
            try {
                scan(header);
            } catch (RuntimeException e) {
                channel.manager.logHandler.log("scan of " + id + " failed: " + e);
            }
        }, ms, ms, TimeUnit.MILLISECONDS));
    }

    /** Hands the values to the SOE handler, one header per point type, in index order within a type. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    void deliver(List<Outstation.Event> values, boolean isEvent) {
        if (values.isEmpty()) {
            return;
        }
        Map<Integer, List<IndexedValue>> byType = new TreeMap<>();
        for (Outstation.Event e : values) {
            byType.computeIfAbsent(e.type(), t -> new ArrayList<>()).add(new IndexedValue<>(e.value(), e.index()));
        }
        HeaderInfo info = new HeaderInfo(TimestampMode.SYNCHRONIZED, isEvent);
        handler.start();
        try {
            byType.forEach((type, list) -> {
                switch (type) {
                    case 0 -> handler.processBI(info, (List) list);
                    case 1 -> handler.processDBI(info, (List) list);
                    case 2 -> handler.processAI(info, (List) list);
                    case 3 -> handler.processC(info, (List) list);
                    case 4 -> handler.processFC(info, (List) list);
                    case 5 -> handler.processBOS(info, (List) list);
                    default -> handler.processAOS(info, (List) list);
                }
            });
        } finally {
            handler.end();
        }
    }
}
