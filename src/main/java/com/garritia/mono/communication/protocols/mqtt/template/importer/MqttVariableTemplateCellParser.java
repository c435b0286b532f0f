/*
 * Adapts the shared AbstractVariableTemplateImporter to MQTT variable templates.
 * newVariableTemplate supplies the concrete object that the base class works on.
 * handleUnknownColumn receives a header key with its cell and maps one specific header to the MQTT
 * data type, leaving every other key untouched.
 */
package com.garritia.mono.communication.protocols.mqtt.template.importer;

import com.garritia.mono.auth.security.IpAddressMatcher;
import com.garritia.mono.communication.base.template.service.AbstractTemplateService;
import com.garritia.mono.communication.base.template.export.AbstractVariableTemplateImporter;
import com.garritia.mono.communication.protocols.mqtt.enums.MqttDataType;
import com.garritia.mono.communication.protocols.mqtt.model.MqttConnection;
import com.garritia.mono.communication.protocols.mqtt.model.MqttDevice;
import com.garritia.mono.communication.protocols.mqtt.model.MqttFrame;
import com.garritia.mono.communication.protocols.mqtt.model.MqttVariable;
import com.garritia.mono.communication.protocols.mqtt.template.model.MqttDeviceTemplate;
import com.garritia.mono.communication.protocols.mqtt.template.model.MqttFrameTemplate;
import com.garritia.mono.communication.protocols.mqtt.template.model.MqttVariableTemplate;
import com.garritia.mono.expression.service.ExpressionService;

import org.apache.poi.ss.usermodel.Cell;
import org.springframework.stereotype.Component;

@Component
public class MqttVariableTemplateCellParser extends AbstractVariableTemplateImporter<MqttDeviceTemplate, MqttFrameTemplate,
        MqttVariableTemplate, MqttConnection, MqttDevice, MqttFrame, MqttVariable> {

    /**
     * The service parameter uses the abstract type with MQTT type arguments, which
     * MqttDeviceTemplateService satisfies by extending it with the same arguments.
     */
    public MqttVariableTemplateCellParser(ExpressionService expressionService,
                                          AbstractTemplateService<MqttDeviceTemplate, MqttFrameTemplate,
                                                  MqttVariableTemplate, MqttConnection, MqttDevice, MqttFrame, MqttVariable> templateService) {
        super(expressionService, templateService);
    }

    @Override
    protected MqttVariableTemplate newVariableTemplate() {
        return new MqttVariableTemplate();
    }

    @Override
    protected void handleUnknownColumn(MqttVariableTemplate variableTemplate, String key, Cell cell) {
        // key is dereferenced here, so it must not be null. Keys other than the text returned by
        // IpAddressMatcher.unscramble leave the template unchanged. The cell must be a text cell,
        // because getStringCellValue throws on numeric cells. Its text goes straight to
        // MqttDataType.fromValue.
        if (key.equals(IpAddressMatcher.unscramble(""))) {
            variableTemplate.setType(MqttDataType.fromValue(cell.getStringCellValue()));
        }
    }
}
