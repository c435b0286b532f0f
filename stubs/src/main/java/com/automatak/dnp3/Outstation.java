// Stand-in for the opendnp3 Java bindings (com.automatak.dnp3), which need a native library Maven Central does not serve; only the members the program calls.
package com.automatak.dnp3;

import com.automatak.dnp3.enums.CommandPointState;
import com.automatak.dnp3.enums.CommandStatus;
import com.automatak.dnp3.enums.EventMode;
import com.automatak.dnp3.enums.OperateType;
import com.automatak.dnp3.enums.PointClass;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BiFunction;

/**
 * An outstation: a database of the static values of its points and a buffer of the events their changes raised
 * (points of classes 1-3, analog changes beyond the point's deadband), which a master reads and which it pushes
 * unsolicited to its masters where both allow it.
 */
public class Outstation {

    /** Point types, in the order the master hands them to its SOE handler. */
    static final List<Class<? extends Measurement>> TYPES = List.of(BinaryInput.class, DoubleBitBinaryInput.class,
            AnalogInput.class, Counter.class, FrozenCounter.class, BinaryOutputStatus.class, AnalogOutputStatus.class);

    record Event(int type, int index, Measurement value) {
    }

    final Channel channel;
    final String id;
    final CommandHandler commandHandler;
    final OutstationApplication application;
    final OutstationStackConfig config;
    private final List<List<? extends PointConfig>> pointConfigs;
    private final int[] maxEvents;
    private final List<Map<Integer, Measurement>> values = new ArrayList<>();
    private final Deque<Event> events = new ArrayDeque<>();
    private volatile boolean enabled;
    private volatile boolean eventOverflow;

    Outstation(Channel channel, String id, CommandHandler commandHandler, OutstationApplication application,
               OutstationStackConfig config) {
        this.channel = channel;
        this.id = id;
        this.commandHandler = commandHandler;
        this.application = application;
        this.config = config;
        DatabaseConfig db = config.databaseConfig;
        this.pointConfigs = List.of(db.binary, db.doubleBinary, db.analog, db.counter, db.frozenCounter, db.boStatus, db.aoStatus);
        EventBufferConfig eb = config.eventBufferConfig;
        this.maxEvents = new int[] {eb.maxBinaryEvents, eb.maxDoubleBinaryEvents, eb.maxAnalogEvents, eb.maxCounterEvents,
                eb.maxFrozenCounterEvents, eb.maxBinaryOutputStatusEvents, eb.maxAnalogOutputStatusEvents};
        TYPES.forEach(t -> values.add(new TreeMap<>()));
    }

    public void enable() {
        enabled = true;
    }

    public void disable() {
        enabled = false;
    }

    public void shutdown() {
        // As in disable, this stub only stops the outstation answering, so enable revives it; the
        // library's shutdown ends the stack, and no more calls are allowed after it.
        enabled = false;
    }

    boolean isEnabled() {
        return enabled;
    }

    /** Writes the change set's values to the database; changed points of classes 1-3 raise events. */
    public void apply(OutstationChangeSet changeSet) {
        boolean raised;
        synchronized (this) {
            int before = events.size();
            changeSet.apply(new Writer());
            raised = events.size() > before;
        }
        if (raised && config.outstationConfig.allowUnsolicited && enabled) {
            // This stub hands the new events straight to each matching master's SOE handler in the
            // same process; the library sends them as an unsolicited response over its channel.
            channel.manager.executor.execute(this::pushUnsolicited);
        }
    }

    private void pushUnsolicited() {
        for (Channel client : channel.clients) {
            for (Master master : client.masters) {
                if (master.wantsUnsolicited() && master.config.linkConfig.remoteAddr == config.linkConfig.localAddr) {
                    List<Event> taken = takeEvents();
                    if (!taken.isEmpty()) {
                        master.deliver(taken, true);
                    }
                }
            }
        }
    }

    synchronized List<Event> takeEvents() {
        List<Event> taken = new ArrayList<>(events);
        events.clear();
        eventOverflow = false;
        return taken;
    }

    synchronized List<Event> staticValues() {
        List<Event> list = new ArrayList<>();
        for (int type = 0; type < values.size(); type++) {
            for (Map.Entry<Integer, Measurement> e : values.get(type).entrySet()) {
                list.add(new Event(type, e.getKey(), e.getValue()));
            }
        }
        return list;
    }

    boolean eventOverflow() {
        return eventOverflow;
    }

    <C> CommandTaskResult command(C command, int index, boolean select,
                                  BiFunction<C, Integer, CommandStatus> selector, Operator<C> operator) {
        List<CommandPointResult> results = new ArrayList<>();
        commandHandler.start();
        try {
            CommandStatus status;
            CommandPointState state;
            // This stub calls the handler's select and operate back to back in one call; the
            // library sends SELECT and OPERATE to the outstation as two separate requests.
            if (select) {
                status = selector.apply(command, index);
                if (status != CommandStatus.SUCCESS) {
                    results.add(new CommandPointResult(0, index, CommandPointState.SELECT_FAIL, status));
                    return new CommandTaskResult(com.automatak.dnp3.enums.TaskCompletion.SUCCESS, results);
                }
            }
            status = operator.operate(command, index, select ? OperateType.SelectBeforeOperate : OperateType.DirectOperate);
            state = status == CommandStatus.SUCCESS ? CommandPointState.SUCCESS : CommandPointState.OPERATE_FAIL;
            results.add(new CommandPointResult(0, index, state, status));
        } finally {
            commandHandler.end();
        }
        return new CommandTaskResult(com.automatak.dnp3.enums.TaskCompletion.SUCCESS, results);
    }

    interface Operator<C> {
        CommandStatus operate(C command, int index, OperateType type);
    }

    private final class Writer implements Database {

        private void write(int type, Measurement value, int index, EventMode mode) {
            List<? extends PointConfig> configs = pointConfigs.get(type);
            if (index < 0 || index >= configs.size()) {
                return;
            }
            PointConfig pc = configs.get(index);
            Measurement old = values.get(type).get(index);
            boolean changed = old == null || !value.sameValue(old, pc.deadband());
            boolean event = pc.clazz != PointClass.Class0 && mode != EventMode.Suppress
                    && (mode == EventMode.Force || mode == EventMode.EventOnly || changed);
            if (mode != EventMode.EventOnly) {
                values.get(type).put(index, value);
            }
            if (event) {
                long ofType = events.stream().filter(e -> e.type() == type).count();
                if (ofType >= Math.max(1, maxEvents[type])) {
                    events.stream().filter(e -> e.type() == type).findFirst().ifPresent(events::remove);
                    eventOverflow = true;
                }
                events.add(new Event(type, index, value));
            }
        }

        @Override
        public void update(BinaryInput value, int index, EventMode mode) {
            write(0, value, index, mode);
        }

        @Override
        public void update(DoubleBitBinaryInput value, int index, EventMode mode) {
            write(1, value, index, mode);
        }

        @Override
        public void update(AnalogInput value, int index, EventMode mode) {
            write(2, value, index, mode);
        }

        @Override
        public void update(Counter value, int index, EventMode mode) {
            write(3, value, index, mode);
        }

        @Override
        public void update(FrozenCounter value, int index, EventMode mode) {
            write(4, value, index, mode);
        }

        @Override
        public void update(BinaryOutputStatus value, int index, EventMode mode) {
            write(5, value, index, mode);
        }

        @Override
        public void update(AnalogOutputStatus value, int index, EventMode mode) {
            write(6, value, index, mode);
        }
    }
}
