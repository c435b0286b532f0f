/*
 * Checks ScalingValueProcessor on values read, ScalingSetValueHandler on values written,
 * NumberVariableValue equality, threshold logging in VariableLogProcessor, and
 * ProtocolEntityService updating a Modbus UDP frame. Reading and writing share one scale, raw 0 to
 * 4000 against engineering 0 to 100, so raw 1000 and engineering 25 map onto each other. The
 * logging cases build a minimal BaseConnection whose value service returns a stored value for v1
 * and whose logged-value service is a mock, then capture what gets saved.
 */
package com.garritia.mono.communication.base.services;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.fasterxml.jackson.databind.ObjectMapper;

import com.garritia.mono.communication.base.model.ConnectionView;
import com.garritia.mono.communication.base.model.DeviceView;
import com.garritia.mono.communication.base.model.FrameView;
import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.base.model.values.NumberVariableValue;
import com.garritia.mono.communication.base.model.values.StringVariableValue;
import com.garritia.mono.communication.base.model.values.VariableValue;
import com.garritia.mono.communication.base.repositories.ConnectionRepositoryFacade;
import com.garritia.mono.communication.base.repositories.DeviceRepositoryFacade;
import com.garritia.mono.communication.base.repositories.FrameRepositoryFacade;
import com.garritia.mono.communication.base.status.LogType;
import com.garritia.mono.communication.base.status.ProtocolType;
import com.garritia.mono.communication.protocols.local.model.LocalConnection;
import com.garritia.mono.communication.protocols.local.model.LocalFrame;
import com.garritia.mono.communication.protocols.local.model.LocalVariable;
import com.garritia.mono.communication.protocols.modbus.model.ModbusConnection;
import com.garritia.mono.communication.protocols.modbus.model.ModbusFrame;
import com.garritia.mono.communication.protocols.modbus.services.ModbusConnectionService;
import com.garritia.mono.communication.protocols.modbus.services.ModbusFrameService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang3.tuple.MutablePair;
import org.apache.commons.lang3.tuple.Pair;
import org.junit.jupiter.api.Test;

/**
 * Scaling of the values read and of the values written, and equality of number values.
 */
class ValueRulesTest {

    /**
     * A null range leaves scaling off and a null digit count leaves rounding off, so all nulls
     * describe a value that passes through unchanged.
     */
    static LocalVariable variable(Double rawZero, Double rawFull, Double engZero, Double engFull, Short digits) {
        LocalVariable variable = new LocalVariable();
        variable.setRawZeroScale(rawZero);
        variable.setRawFullScale(rawFull);
        variable.setEngZeroScale(engZero);
        variable.setEngFullScale(engFull);
        variable.setFractionalDigitCount(digits);
        return variable;
    }

    /**
     * The pair list is mutable because the processor may replace a pair's value or remove the
     * pair. The result is therefore read back from the list rather than from the value passed in.
     */
    static Object processed(LocalVariable variable, VariableValue<?> value) {
        List<Pair<Variable<?, ?, ?>, VariableValue<?>>> values = new ArrayList<>();
        values.add(MutablePair.of(variable, value));
        new ScalingValueProcessor(null).process(values);
        return values.get(0).getRight().getValue();
    }

    @Test
    void rawValuesAreScaledToEngineeringValues() {
        LocalVariable variable = variable(0.0, 4000.0, 0.0, 100.0, null);
        // 1000 is a quarter of the raw range 0 to 4000, and a quarter of 0 to 100 is 25.0.
        assertThat(processed(variable, new NumberVariableValue(1000, new Date()))).isEqualTo(25.0);
    }

    @Test
    void anInvertedEngineeringRangeCountsDown() {
        LocalVariable variable = variable(0.0, 10.0, 100.0, 0.0, null);
        // The engineering range runs from 100 at raw 0 down to 0 at raw 10. Raw 2 is 20% along,
        // and 100 - 20 = 80.0.
        assertThat(processed(variable, new NumberVariableValue(2, new Date()))).isEqualTo(80.0);
    }

    @Test
    void valuesAreRoundedToTheFractionalDigits() {
        LocalVariable variable = variable(null, null, null, null, (short) 2);
        // Two fractional digits turn 3.14159 into 3.14.
        assertThat(processed(variable, new NumberVariableValue(3.14159, new Date()))).isEqualTo(3.14);
    }

    @Test
    void valuesWithoutScalingAndTextsAreLeftAlone() {
        // Without scaling, the Integer 7 comes back as 7, not 7.0. A string value is left as it is
        // even though its variable has ranges.
        assertThat(processed(variable(null, null, null, null, null), new NumberVariableValue(7, new Date()))).isEqualTo(7);
        assertThat(processed(variable(0.0, 1.0, 0.0, 2.0, null), new StringVariableValue("x", new Date()))).isEqualTo("x");
    }

    /**
     * The NaN pair under two-digit rounding is removed from the list, while the next pair is still
     * scaled from 1000 to 25.0. A mocked CommunicationService is passed here in place of null.
     */
    @Test
    void aValueThatCantBeScaledIsDroppedAndTheOthersAreScaled() {
        LocalVariable rounded = variable(null, null, null, null, (short) 2);
        LocalVariable scaled = variable(0.0, 4000.0, 0.0, 100.0, null);
        List<Pair<Variable<?, ?, ?>, VariableValue<?>>> values = new ArrayList<>();
        values.add(MutablePair.of(rounded, new NumberVariableValue(Double.NaN, new Date())));
        values.add(MutablePair.of(scaled, new NumberVariableValue(1000, new Date())));
        new ScalingValueProcessor(mock(CommunicationService.class)).process(values);
        assertThat(values).hasSize(1);
        assertThat(values.get(0).getLeft()).isSameAs(scaled);
        assertThat(values.get(0).getRight().getValue()).isEqualTo(25.0);
    }

    @Test
    void numericallyEqualValuesHashAlike() {
        Date date = new Date();
        NumberVariableValue one = new NumberVariableValue(1, date);
        NumberVariableValue oneAndNoFraction = new NumberVariableValue(1.0, date);
        // 1 and 1.0 are equal, and equal values must share a hash code, or hash-based sets and
        // maps would keep both.
        assertThat(one).isEqualTo(oneAndNoFraction);
        assertThat(one.hashCode()).isEqualTo(oneAndNoFraction.hashCode());
    }

    @Test
    void valuesWrittenAreScaledBackToRawValues() {
        LocalVariable variable = variable(0.0, 4000.0, 0.0, 100.0, null);
        // 25 is in engineering units, and the request's third argument is null.
        var request = new com.garritia.mono.communication.base.model.SetValueRequest<>(variable, 25, null);
        new ScalingSetValueHandler(null).handle(request);
        // The reverse of reading: 25 is a quarter of 0 to 100, and a quarter of 0 to 4000 is
        // 1000.0 raw.
        assertThat(request.getValue()).isEqualTo(1000.0);
    }

    /**
     * Runs the ON_THRESHOLD log for variable v1 with threshold 10.0 and returns the list handed to
     * saveLoggedValues. verify requires exactly one such call, even when the list is empty.
     */
    static List<?> loggedOnThreshold(Number stored, Number current) {
        LocalVariable variable = variable(null, null, null, null, null);
        variable.setId("v1");
        variable.setFrame(new LocalFrame());
        variable.setLogType(LogType.ON_THRESHOLD);
        variable.setLogThreshold(10.0);
        VariableValueService values = mock(VariableValueService.class);
        // Only a request for exactly the id v1 gets the stored value.
        when(values.getValuesByIds(new String[] {"v1"})).thenReturn(Map.of("v1", new NumberVariableValue(stored, new Date())));
        LoggedVariableValueService logged = mock(LoggedVariableValueService.class);
        // isStarted is true and connect and disconnect do nothing. The connection only carries the
        // value and logged-value services the processor reads.
        var context = new BaseConnection<LocalConnection, LocalVariable>(null, null, null, values, logged, null) {
            public boolean isStarted() { return true; }
            protected void connect() { }
            protected void disconnect() { }
        };
        List<Pair<Variable<?, ?, ?>, VariableValue<?>>> pairs = new ArrayList<>();
        pairs.add(MutablePair.of(variable, new NumberVariableValue(current, new Date())));
        new VariableLogProcessor(context).consume(pairs);
        var saved = org.mockito.ArgumentCaptor.forClass(List.class);
        verify(logged).saveLoggedValues(saved.capture());
        return saved.getValue();
    }

    @Test
    void aThresholdValueCloseToTheStoredOneIsNotLogged() {
        // 100 to 101 is a change of 1, under the threshold of 10, so nothing is logged.
        assertThat(loggedOnThreshold(100, 101)).isEmpty();
    }

    @Test
    void aThresholdChangeFromAStoredZeroIsTheDifference() {
        // From a stored 0.0 the change counts as the plain difference 0.5, below 10, so nothing is
        // logged.
        assertThat(loggedOnThreshold(0.0, 0.5)).isEmpty();
    }

    @Test
    void aFrameOfAModbusUdpConnectionIsUpdated() {
        ConnectionRepositoryFacade connectionViews = mock(ConnectionRepositoryFacade.class);
        DeviceRepositoryFacade deviceViews = mock(DeviceRepositoryFacade.class);
        FrameRepositoryFacade frameViews = mock(FrameRepositoryFacade.class);
        ModbusConnectionService connections = mock(ModbusConnectionService.class);
        ModbusFrameService frames = mock(ModbusFrameService.class);
        ConnectionView connectionView = mock(ConnectionView.class);
        // The connection view is found by project id and connection name and reports MODBUS_UDP.
        // Its id c1 leads to the full connection from the Modbus connection service.
        when(connectionView.getProtocol()).thenReturn(ProtocolType.MODBUS_UDP);
        when(connectionView.getConnectionId()).thenReturn("c1");
        when(connectionViews.findOneByProjectIdAndName("p1", "conn")).thenReturn(Optional.of(connectionView));
        ModbusConnection connection = new ModbusConnection();
        connection.setId("c1");
        connection.setProtocol(ProtocolType.MODBUS_UDP);
        when(connections.findConnectionWithDetails("c1")).thenReturn(connection);
        FrameView frameView = mock(FrameView.class);
        when(frameView.getProtocol()).thenReturn(ProtocolType.MODBUS_UDP);
        when(frameView.getDeviceId()).thenReturn("d1");
        when(frameView.getFrameId()).thenReturn("f1");
        // The frame view is found by connection id plus device and frame names. Its device id d1
        // leads back to the same connection c1.
        when(frameViews.findOneByConnectionIdAndDeviceNameAndName("c1", "dev", "frame")).thenReturn(Optional.of(frameView));
        DeviceView deviceView = mock(DeviceView.class);
        when(deviceView.getConnectionId()).thenReturn("c1");
        when(deviceViews.findOne("d1")).thenReturn(Optional.of(deviceView));
        ModbusFrame frame = new ModbusFrame();
        frame.setId("f1");
        frame.setDeviceId("d1");
        when(frames.findFrame("c1", "d1", "f1")).thenReturn(frame);
        // Only Modbus connection and frame services are supplied, and the middle service list is
        // empty. The changed field dsc is passed as a map.
        new ProtocolEntityService(connectionViews, deviceViews, frameViews, List.of(connections), List.of(), List.of(frames),
                new ObjectMapper()).updateFrame("p1", "conn", "dev", "frame", Map.of("dsc", "new"));
        // The update must reach the Modbus frame service for connection c1, device d1 and frame
        // f1.
        verify(frames).updateFrame(eq("c1"), eq("d1"), eq("f1"), any());
    }
}
