/*
 * Receives IEC 60870-5-104 client callbacks from neoscada and routes incoming values into the
 * configured device frames. update picks a frame type from the type identifier and calls process,
 * which finds the device whose common address equals the ASDU address. For each frame of that type
 * that frameFilter accepts, process pairs every active variable with the value at its information
 * object address and hands the pairs to connector.l.m_ea. Each callback body runs synchronously on
 * the calling thread inside a DelegatingSecurityContextRunnable built with connector.k. Failures
 * go to connector.error per variable and per frame, so one bad item does not stop the rest.
 */
package com.garritia.mono.communication.protocols.iec104;

import com.garritia.mono.chat.c.c_gja;
import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.base.services.c_rga;
import com.garritia.mono.communication.protocols.iec104.converter.Iec104FrameType;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Connection;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Device;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Frame;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Variable;
import com.garritia.mono.datasource.sql.model.metadata.TableMetadata;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import org.apache.commons.lang3.tuple.MutablePair;
import org.eclipse.neoscada.protocol.iec60870.asdu.types.ASDUAddress;
import org.eclipse.neoscada.protocol.iec60870.asdu.types.InformationObjectAddress;
import org.eclipse.neoscada.protocol.iec60870.asdu.types.Value;
import org.eclipse.neoscada.protocol.iec60870.client.data.DataListener;
import org.springframework.security.concurrent.DelegatingSecurityContextRunnable;

/**
 * Listener of Iec104 client connector
 */
@RequiredArgsConstructor
class Iec104ClientConnectorListener implements DataListener {
    final Iec104ClientConnector connector;
    /**
     * One filter instance serves every callback of this listener; frames it rejects are skipped
     * for that update.
     */
    private final c_rga<Iec104Frame> frameFilter = new c_rga<>();


    private void process(ASDUAddress address, Iec104FrameType frameType, Map<InformationObjectAddress, Value<?>> values) {
        // Find the device
        Iec104Device targetDevice = getConnection().getDevices().stream()
                .filter(device -> device.getCommonAddress().equals(address.getAddress()))
                .findFirst().orElse(null);

        // Updates for a common address with no configured device are dropped without logging.
        if (targetDevice == null) {
            return;
        }

        // Find frames matching the frame type
        for(Iec104Frame frame : targetDevice.getFrames()) {
            if (!frame.getType().equals(frameType)) continue;
            if (!frameFilter.test(frame)) continue;

            // Read values
            List variableValuePairs = new ArrayList<>();
            // Inactive variables are never read, so they never appear in the pairs handed on.
            List<Iec104Variable> activeVariables = frame.getVariables().stream()
                    .filter(Variable::getIsActive)
                    .collect(Collectors.toList());

            // Search for variables
            try {
                for(Iec104Variable inVariable : activeVariables) {
                    try {
                        // The offset is used as the information object address, so an offset of
                        // 1001 looks up InformationObjectAddress.valueOf(1001) in the update map;
                        // a null offset skips the variable.
                        Integer offset = connector.d.m_qib(inVariable);
                        if (offset == null) continue;

                        // Try to get value of variable
                        Value<?> value = values.get(InformationObjectAddress.valueOf(offset));
                        // Variables absent from this update are skipped, so the pair list can be
                        // empty and is still passed on.
                        if (value == null) continue;

                        // Each pair holds the variable and its value as converted for this frame
                        // by connector.d.m_jtb.
                        variableValuePairs.add(MutablePair.of(inVariable, connector.d.m_jtb(frame, value)));

                    } catch (Exception exception) {
                        connector.error(String.format(TableMetadata.m_hm(""),
                                inVariable.getName()), exception);
                    }
                }

                // Process the variable value pairs
                connector.l.m_ea(variableValuePairs);

            } catch (Exception exception) {
                // This catch covers the hand-off of the pairs; a failure is logged with the frame
                // name and the next frame is still processed.
                connector.error(String.format(c_gja.m_hm(""), frame.getName()), exception);
            }
        }
    }

    @Override
    public void disconnected() {
        // run() is called directly, so the log call happens before disconnected returns.
        new DelegatingSecurityContextRunnable(() -> {
            connector.info(TableMetadata.m_hm(""));
        }, connector.k).run();
    }

    @Override
    public void started() {
        new DelegatingSecurityContextRunnable(() -> {
            connector.info(c_gja.m_hm(""));
        }, connector.k).run();
    }

    @Override
    public void update(ASDUAddress address, String typeId, Map<InformationObjectAddress, Value<?>> values) {
        // Type identifiers that match none of the branches are ignored.
        new DelegatingSecurityContextRunnable(() -> {
            // Map the type identifier to the frame type it belongs to
            if (typeId.equals(TableMetadata.m_hm("")) || typeId.equals(c_gja.m_hm(""))) {
                process(address, Iec104FrameType.D, values);
            } else if (typeId.equals(TableMetadata.m_hm("")) || typeId.equals(c_gja.m_hm(""))) {
                process(address, Iec104FrameType.C, values);
            } else if (typeId.equals(TableMetadata.m_hm("")) || typeId.equals(c_gja.m_hm(""))) {
                process(address, Iec104FrameType.d, values);
            } else if (typeId.equals(TableMetadata.m_hm("")) || typeId.equals(c_gja.m_hm(""))) {
                process(address, Iec104FrameType.k, values);
            } else if (typeId.equals(TableMetadata.m_hm("")) || typeId.equals(c_gja.m_hm(""))) {
                process(address, Iec104FrameType.e, values);
            }
        }, connector.k).run();
    }

    /**
     * Gets the connection
     *
     * @return The connection
     */
    private Iec104Connection getConnection() {
        // The cast throws ClassCastException if connector.c is not an Iec104Connection.
        return (Iec104Connection) connector.c;
    }

}
