// Stand-in for the DataModelImpl of a later IEC 104 library release (not on Maven Central): a value table per common address on the 0.4.0 ChangeDataModel.
package org.eclipse.neoscada.protocol.iec60870.standin;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;

import org.eclipse.neoscada.protocol.iec60870.asdu.types.ASDUAddress;
import org.eclipse.neoscada.protocol.iec60870.asdu.types.InformationObjectAddress;
import org.eclipse.neoscada.protocol.iec60870.asdu.types.QualityInformation;
import org.eclipse.neoscada.protocol.iec60870.asdu.types.Value;
import org.eclipse.neoscada.protocol.iec60870.server.data.DataListener;
import org.eclipse.neoscada.protocol.iec60870.server.data.model.BackgroundModel;
import org.eclipse.neoscada.protocol.iec60870.server.data.model.ChangeDataModel;
import org.eclipse.neoscada.protocol.iec60870.server.data.model.ChangeModel;
import org.eclipse.neoscada.protocol.iec60870.server.data.model.WriteModel;

/**
 * Holds the values of each common address (ASDU address) by their read address. A client's command sent to a
 * value's write address updates the value (and is answered negatively where no value has that write address).
 */
public class DataModelImpl extends ChangeDataModel {

    /** The address a value is read at, and the address commands for it are sent to. */
    public static final class ReadWriteAddress {

        private final int readAddress;

        private final int writeAddress;

        private ReadWriteAddress(final int readAddress, final int writeAddress) {
            this.readAddress = readAddress;
            this.writeAddress = writeAddress;
        }

        public static ReadWriteAddress of(final int readAddress, final int writeAddress) {
            return new ReadWriteAddress(readAddress, writeAddress);
        }

        public int getReadAddress() {
            return this.readAddress;
        }

        public int getWriteAddress() {
            return this.writeAddress;
        }

        @Override
        public boolean equals(final Object o) {
            return o instanceof ReadWriteAddress other && other.readAddress == this.readAddress
                    && other.writeAddress == this.writeAddress;
        }

        @Override
        public int hashCode() {
            return Objects.hash(this.readAddress, this.writeAddress);
        }
    }

    private final int bufferingPeriod;

    /** common address -> read address -> value */
    private final Map<Integer, Map<Integer, Value<?>>> values = new HashMap<>();

    /** common address -> write address -> read address */
    private final Map<Integer, Map<Integer, Integer>> writeAddresses = new HashMap<>();

    public DataModelImpl(final int backgroundScanPeriod, final int bufferingPeriod) {
        super("iec104-data-model");
        this.bufferingPeriod = bufferingPeriod;
        start(); // stopped by the server's DataModule on close
    }

    public synchronized void add(final Integer commonAddress, final Map<ReadWriteAddress, Value<?>> entries) {
        final Map<Integer, Value<?>> table = this.values.computeIfAbsent(commonAddress, k -> new TreeMap<>());
        final Map<Integer, Integer> writes = this.writeAddresses.computeIfAbsent(commonAddress, k -> new HashMap<>());
        entries.forEach((address, value) -> {
            table.put(address.getReadAddress(), value);
            writes.put(address.getWriteAddress(), address.getReadAddress());
            notifyDataChange(ASDUAddress.valueOf(commonAddress), InformationObjectAddress.valueOf(address.getReadAddress()),
                    value, false);
        });
    }

    /** @return the values of the common address by read address, or null */
    public synchronized Map<Integer, Value<?>> get(final Integer commonAddress) {
        final Map<Integer, Value<?>> table = this.values.get(commonAddress);
        return table == null ? null : new HashMap<>(table);
    }

    /** Sets the value sent for a write address (or, where none has it, the read address), spontaneously if notify. */
    public synchronized void set(final int commonAddress, final int address, final Value<?> value, final boolean notify) {
        final Integer readAddress = this.writeAddresses.getOrDefault(commonAddress, Map.of()).getOrDefault(address, address);
        this.values.computeIfAbsent(commonAddress, k -> new TreeMap<>()).put(readAddress, value);
        notifyDataChange(ASDUAddress.valueOf(commonAddress), InformationObjectAddress.valueOf(readAddress), value, notify);
    }

    @Override
    protected ChangeModel createChangeModel() {
        return this.bufferingPeriod > 0 ? makeBufferingChangeModel(this.bufferingPeriod) : makeInstantChangeModel();
    }

    @Override
    protected BackgroundModel createBackgroundModel() {
        return makeDefaultBackgroundModel();
    }

    @Override
    protected WriteModel createWriteModel() {
        return new WriteModel() {

            @Override
            public Action prepareCommand(final Request<Boolean> request) {
                return prepare(request);
            }

            @Override
            public Action prepareSetpointFloat(final Request<Float> request) {
                return prepare(request);
            }

            @Override
            public Action prepareSetpointScaled(final Request<Short> request) {
                return prepare(request);
            }
        };
    }

    private synchronized WriteModel.Action prepare(final WriteModel.Request<?> request) {
        final int commonAddress = request.getHeader().getAsduAddress().getAddress();
        final int address = request.getAddress().getAddress();
        if (!this.writeAddresses.getOrDefault(commonAddress, Map.of()).containsKey(address)) {
            return null; // unknown address: negative confirmation
        }
        return () -> {
            if (request.isExecute()) {
                set(commonAddress, address, new Value<>(request.getValue(), System.currentTimeMillis(), QualityInformation.OK), true);
            }
            return CompletableFuture.completedFuture(null);
        };
    }

    /** Interrogation: the 0.4.0 model answers booleans and floats; scaled values are answered here too. */
    @Override
    @SuppressWarnings("unchecked")
    protected synchronized void performReadAll(final ASDUAddress asduAddress, final DataListener listener,
            final Map<Integer, Value<?>> map) {
        for (final Map.Entry<Integer, Value<?>> entry : map.entrySet()) {
            final InformationObjectAddress address = InformationObjectAddress.valueOf(entry.getKey());
            final Object value = entry.getValue().getValue();
            if (value instanceof Boolean) {
                listener.dataChangeBoolean(asduAddress, address, java.util.List.of((Value<Boolean>) entry.getValue()));
            } else if (value instanceof Float) {
                listener.dataChangeFloat(asduAddress, address, java.util.List.of((Value<Float>) entry.getValue()));
            } else if (value instanceof Short) {
                listener.dataChangeShort(asduAddress, address, java.util.List.of((Value<Short>) entry.getValue()));
            }
        }
    }
}
