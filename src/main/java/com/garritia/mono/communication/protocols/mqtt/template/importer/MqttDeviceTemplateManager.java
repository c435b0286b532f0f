/*
 * Groups the MQTT device, frame and variable template sheet importers and hands them to
 * ItemTemplateImporter, which works the workbook with them.
 */
package com.garritia.mono.communication.protocols.mqtt.template.importer;

import com.garritia.mono.communication.base.template.export.ItemTemplateImporter;
import com.garritia.mono.communication.protocols.mqtt.template.model.MqttDeviceTemplate;
import com.garritia.mono.communication.protocols.mqtt.template.model.MqttFrameTemplate;
import com.garritia.mono.communication.protocols.mqtt.template.model.MqttVariableTemplate;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;
import org.springframework.stereotype.Component;

/**
 * Imports the MQTT device, frame and variable template sheets of a workbook.
 */
@Component
public class MqttDeviceTemplateManager extends ItemTemplateImporter<MqttDeviceTemplate, MqttFrameTemplate, MqttVariableTemplate> {

    /**
     * Spring resolves each importer by its generic type, so each of the three template types needs
     * exactly one matching AbstractSheetImporter bean. Spring can still call this constructor
     * although it is protected.
     */
    protected MqttDeviceTemplateManager(AbstractSheetImporter<MqttDeviceTemplate> deviceTemplateSheetImporter,
                                        AbstractSheetImporter<MqttFrameTemplate> frameTemplateSheetImporter,
                                        AbstractSheetImporter<MqttVariableTemplate> variableTemplateSheetImporter) {
        super(deviceTemplateSheetImporter, frameTemplateSheetImporter, variableTemplateSheetImporter);
    }
}
