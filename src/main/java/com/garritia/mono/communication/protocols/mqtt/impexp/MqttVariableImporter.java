/*
 * Specialises the shared variable importer for MQTT. It supplies a new MqttVariable whenever the
 * base asks for one and handles one extra column, the data type, which arrives as a header key
 * with its cell. The constructor hands the project, expression, connection, device and frame
 * services to the base class.
 */
package com.garritia.mono.communication.protocols.mqtt.impexp;

import com.garritia.mono.communication.base.services.impexp.AbstractVariableImporter;
import com.garritia.mono.communication.protocols.mqtt.model.MqttConnection;
import com.garritia.mono.communication.protocols.mqtt.model.MqttDevice;
import com.garritia.mono.communication.protocols.mqtt.model.MqttFrame;
import com.garritia.mono.communication.protocols.mqtt.model.MqttVariable;
import com.garritia.mono.communication.protocols.mqtt.enums.MqttDataType;
import com.garritia.mono.communication.protocols.mqtt.services.MqttConnectionService;
import com.garritia.mono.communication.protocols.mqtt.services.MqttDeviceService;
import com.garritia.mono.communication.protocols.mqtt.services.MqttFrameService;
import com.garritia.mono.expression.service.ExpressionService;
import com.garritia.mono.mail.sending.MailerProvider;
import com.garritia.mono.project.services.ProjectService;

import org.apache.poi.ss.usermodel.Cell;
import org.springframework.stereotype.Component;

@Component
public class MqttVariableImporter extends
        AbstractVariableImporter<MqttConnection, MqttDevice, MqttFrame, MqttVariable> {

    @Override
    protected MqttVariable createVariable() {
        return new MqttVariable();
    }

    @Override
    protected void applyExtraCell(MqttVariable variable, String key, Cell cell) {
        // The key is compared by hash and then by exact text. Any other header falls through
        // without touching the variable, so unknown extra columns are ignored.
        switch (key.hashCode()) {
            case 2622298: {
                if (key.equals(MailerProvider.decodeString(""))) {
                    // The data-type cell must hold text, which MqttDataType.parse turns into the
                    // variable's type.
                    variable.setType(MqttDataType.parse(cell.getStringCellValue()));
                }
                break;
            }
        }
    }

    public MqttVariableImporter(ProjectService projectService,
                                ExpressionService expressionService,
                                MqttConnectionService connectionService,
                                MqttDeviceService deviceService,
                                MqttFrameService frameService
    ) {
        super(projectService, expressionService, connectionService, deviceService, frameService);
    }
}
