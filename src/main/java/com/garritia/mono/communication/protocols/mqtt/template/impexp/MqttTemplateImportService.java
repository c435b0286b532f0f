/*
 * Bundles one importer for each template level (device, frame, variable) and hands them to
 * TemplateImporter, which owns the import logic; this class only fixes the MQTT types.
 */
package com.garritia.mono.communication.protocols.mqtt.template.impexp;

import com.garritia.mono.communication.base.template.io.TemplateImporter;
import com.garritia.mono.communication.protocols.mqtt.template.model.MqttDeviceTemplate;
import com.garritia.mono.communication.protocols.mqtt.template.model.MqttFrameTemplate;
import com.garritia.mono.communication.protocols.mqtt.template.model.MqttVariableTemplate;
import com.garritia.mono.impexp.excel.AbstractImporter;

import org.springframework.stereotype.Component;

@Component
public class MqttTemplateImportService extends TemplateImporter<
        MqttDeviceTemplate,
        MqttFrameTemplate,
        MqttVariableTemplate
        > {
    /**
     * Spring picks each importer by its generic type; here MqttDeviceTemplateExportService and
     * MqttVariableTemplateExportService match the device and variable parameters.
     */
    public MqttTemplateImportService(
            AbstractImporter<MqttDeviceTemplate> deviceImportService,
            AbstractImporter<MqttFrameTemplate> frameImportService,
            AbstractImporter<MqttVariableTemplate> variableImportService) {
        super(deviceImportService,frameImportService,variableImportService);
    }
}
