/*
 * Gives a FatekCommunicator a mocked PLC and a set connected flag, makes closing the PLC throw
 * FatekIOException, and checks that clearState still leaves the communicator not started.
 */
package com.garritia.mono.communication.protocols.fatek;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.doThrow;
import static org.mockito.Mockito.mock;

import com.garritia.mono.communication.protocols.fatek.model.FatekConnection;
import com.garritia.mono.log.services.LogConfig;

import org.junit.jupiter.api.Test;
import org.simplify4u.jfatek.FatekPLC;
import org.simplify4u.jfatek.io.FatekIOException;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * The Fatek connection's start and stop state.
 */
class FatekCommunicatorTest {

    @Test
    void stopsEvenWhenClosingThePlcFails() throws Exception {
        FatekConnection connection = new FatekConnection();
        connection.setName("fatek test");
        // Deep stubs make chained LogConfig calls return mocks instead of null.
        FatekCommunicator communicator = new FatekCommunicator(null, null, mock(LogConfig.class, RETURNS_DEEP_STUBS),
                null, null, connection);
        // started as prepare() leaves it (its PLC address comes from a hidden string, so it can't run here)
        communicator.plc = mock(FatekPLC.class);
        // connected is set by reflection because the test has no direct access to it.
        ReflectionTestUtils.setField(communicator, "connected", true);
        // Closing the PLC throws, so clearState has to clear the started state even when the close
        // fails.
        doThrow(new FatekIOException("link dropped")).when(communicator.plc).close();
        communicator.clearState();

        assertThat(communicator.isStarted()).isFalse();
    }
}
