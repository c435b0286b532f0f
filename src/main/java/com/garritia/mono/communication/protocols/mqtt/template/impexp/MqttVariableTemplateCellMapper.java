/*
 * Fills MqttVariableTemplate objects from spreadsheet cells for VariableTemplateRowReader, whose
 * protected hooks are overridden here. One hook creates an empty template; the other sets the MQTT
 * data type when the matching column is read. Other columns are left to the base class.
 */
package com.garritia.mono.communication.protocols.mqtt.template.impexp;

import com.garritia.mono.communication.base.template.io.VariableTemplateRowReader;
import com.garritia.mono.communication.protocols.mqtt.model.MqttConnection;
import com.garritia.mono.communication.protocols.mqtt.model.MqttDevice;
import com.garritia.mono.communication.protocols.mqtt.model.MqttFrame;
import com.garritia.mono.communication.protocols.mqtt.model.MqttVariable;
import com.garritia.mono.communication.protocols.mqtt.template.service.MqttDeviceTemplateService;
import com.garritia.mono.communication.protocols.mqtt.template.service.MqttDeviceTemplateService;
import com.garritia.mono.communication.protocols.mqtt.template.model.MqttDeviceTemplate;
import com.garritia.mono.communication.protocols.mqtt.template.model.MqttFrameTemplate;
import com.garritia.mono.communication.protocols.mqtt.template.model.MqttVariableTemplate;
import com.garritia.mono.communication.protocols.mqtt.enums.MqttDataType;
import com.garritia.mono.datasource.base.model.QueryResult;
import com.garritia.mono.expression.service.ExpressionService;

import org.apache.poi.ss.usermodel.Cell;
import org.springframework.stereotype.Component;

@Component
public class MqttVariableTemplateCellMapper extends VariableTemplateRowReader<
        MqttDeviceTemplate,
        MqttFrameTemplate,
        MqttVariableTemplate,
        MqttConnection,
        MqttDevice,
        MqttFrame,
        MqttVariable
        > {


    /**
     * Returns a new, empty template on each call; nothing is shared between rows.
     */
    @Override
    protected MqttVariableTemplate createVariableTemplate() {
        return new MqttVariableTemplate();
    }

    /**
     * Both service parameters have type MqttDeviceTemplateService, so Spring fills them with a
     * bean of that type, and the base class receives it as both the device and the frame template
     * service.
     */
    public MqttVariableTemplateCellMapper(ExpressionService expressionService,
                                            MqttDeviceTemplateService deviceTemplateService,
                                            MqttDeviceTemplateService frameTemplateService
                                            ) {
        super(expressionService, deviceTemplateService, frameTemplateService);
    }


    @Override
    protected void setFieldFromCell(MqttVariableTemplate variableTemplate, String attributeName, Cell cell) {
        // Attributes whose name does not match the decoded key are ignored here. attributeName
        // must not be null, because equals is called on it.
        if (attributeName.equals(QueryResult.decode(""))) {
            // Apache POI's getStringCellValue throws IllegalStateException for a numeric or
            // boolean cell, so this column must hold text, which MqttDataType.fromString turns
            // into the data type.
            variableTemplate.setType(MqttDataType.fromString(cell.getStringCellValue()));
        }
    }
}
