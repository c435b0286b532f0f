/*
 * Tests LocalProtocolConnection.toVariableValue, which turns a raw object into a value of the kind
 * set on a LocalVariable. One connection with null collaborators serves every test in an instance.
 * converted sets the type on a fresh variable and returns the converted payload.
 */
package com.garritia.mono.communication.protocols.local;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.garritia.mono.communication.base.model.values.BoolVariableValue;
import com.garritia.mono.communication.base.model.values.StringVariableValue;
import com.garritia.mono.communication.protocols.local.enums.LocalVariableType;
import com.garritia.mono.communication.protocols.local.model.LocalConnection;
import com.garritia.mono.communication.protocols.local.model.LocalVariable;

import java.util.Date;

import org.junit.jupiter.api.Test;

/**
 * Values of a local connection take the type of their variable.
 */
class LocalValueTypesTest {

    final LocalProtocolConnection connection = new LocalProtocolConnection(null, null, null, null, null, new LocalConnection());

    Object converted(LocalVariableType type, Object value) {
        LocalVariable variable = new LocalVariable();
        variable.setType(type);
        return connection.toVariableValue(variable, value, new Date()).getValue();
    }

    @Test
    void numbersAreNarrowedToTheVariableType() {
        // "12.7" is parsed and then narrowed to int, which drops the fraction to give 12 rather
        // than rounding to 13.
        assertThat(converted(LocalVariableType.INTEGER, "12.7")).isEqualTo(12);
        // Narrowing 300 to a byte keeps its low 8 bits: 300 − 256 = 44.
        assertThat(converted(LocalVariableType.BYTE, 300)).isEqualTo((byte) 44);
        assertThat(converted(LocalVariableType.DOUBLE, "1.5")).isEqualTo(1.5);
    }

    @Test
    void booleansAndTextsKeepTheirKind() {
        LocalVariable variable = new LocalVariable();
        variable.setType(LocalVariableType.BOOLEAN);
        assertThat(connection.toVariableValue(variable, "true", new Date())).isInstanceOf(BoolVariableValue.class);
        variable.setType(LocalVariableType.STRING);
        assertThat(connection.toVariableValue(variable, 5, new Date())).isInstanceOf(StringVariableValue.class);
    }

    @Test
    void aValueThatIsNoNumberIsRefused() {
        // Only RuntimeException is required, so any unchecked exception from the parse satisfies
        // this test.
        assertThatThrownBy(() -> converted(LocalVariableType.INTEGER, "abc")).isInstanceOf(RuntimeException.class);
    }
}
