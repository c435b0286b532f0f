/*
 * Checks that writing a text value through the IEC 61850 value writer stores exactly the UTF-8
 * bytes of the text in the matching server-model attribute. The server's model lookup is replaced
 * so any lookup returns one prepared attribute, and the server's update hook does nothing, so no
 * network server is involved.
 */
package com.garritia.mono.communication.protocols.iec61850;

import static org.assertj.core.api.Assertions.assertThat;

import com.beanit.iec61850bean.BdaUnicodeString;
import com.beanit.iec61850bean.Fc;
import com.beanit.iec61850bean.FcModelNode;
import com.beanit.iec61850bean.ModelNode;
import com.beanit.iec61850bean.ObjectReference;
import com.beanit.iec61850bean.ServerModel;
import com.garritia.mono.communication.base.model.SetValueRequest;
import com.garritia.mono.communication.protocols.iec61850.converter.FunctionalConstraintType;
import com.garritia.mono.communication.protocols.iec61850.converter.Iec61850VariableType;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Connection;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Variable;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/**
 * Values set by the program are written into the IEC 61850 server model.
 */
class Iec61850ProtocolTest {

    @Test
    void unicodeStringIsWrittenWithoutTrailingBytes() {
        var attribute = new BdaUnicodeString(new ObjectReference("LD/GGIO1.NamPlt.d"), Fc.DC);
        // Only the connection of the seven constructor arguments is non-null; updateValue is
        // overridden to do nothing, so the test sees only what the writer puts into the attribute.
        var server = new Iec61850Server(null, null, null, null, null, null, new Iec61850Connection()) {
            @Override
            protected void updateValue(FcModelNode node) {
            }
        };
        // serverModel is assigned directly, and the override ignores both the reference and the
        // constraint, so the result does not depend on how the writer builds its lookup key.
        server.serverModel = new ServerModel() {
            @Override
            public ModelNode findModelNode(String objectReference, Fc fc) {
                return attribute;
            }
        };
        var variable = new Iec61850Variable();
        variable.setName("name plate");
        variable.setType(Iec61850VariableType.UNICODE_STRING);
        variable.setFc(FunctionalConstraintType.DC);
        variable.setObjectReference("LD/GGIO1.NamPlt.d");

        new Iec61850ValueWriter(server).handle(new SetValueRequest<>(variable, "pump station 1", null));

        // The stored array must equal the 14 UTF-8 bytes of "pump station 1" exactly, so any bytes
        // past the text make the assertion fail.
        assertThat(attribute.getValue()).isEqualTo("pump station 1".getBytes(StandardCharsets.UTF_8));
    }
}
