/*
 * Configures the generic AbstractSheetImporter for MQTT frame templates. It supplies the
 * extractor, the per-model and batch savers, the sheet name and the TEMPLATE check type.
 * prepareItem hands each frame template to the shared service's processFrameTemplate.
 */
package com.garritia.mono.communication.protocols.mqtt.template.importer;

import com.garritia.mono.communication.protocols.mqtt.template.model.MqttFrameTemplate;
import com.garritia.mono.communication.protocols.mqtt.template.service.MqttDeviceTemplateService;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;
import com.garritia.mono.sms.model.dataport.DataportSendSmsRequest;

import org.springframework.stereotype.Component;

@Component
public class MqttFrameTemplateImporter extends AbstractSheetImporter<MqttFrameTemplate> {
    private final MqttDeviceTemplateService templateService;

    /**
     * Spring matches the generic parameters by their type argument, so
     * ModelSaver<MqttFrameTemplate> and BatchSaver<MqttFrameTemplate> can be filled by
     * MqttFrameTemplateListener and MqttFrameTemplateBatchListener from this package.
     */
    public MqttFrameTemplateImporter(ModelExtractor<MqttFrameTemplate> extractor,
                                     ModelSaver<MqttFrameTemplate> modelListener,
                                     BatchSaver<MqttFrameTemplate> batchListener,
                                     MqttDeviceTemplateService templateService) {
        super(extractor, modelListener, batchListener);
        this.templateService = templateService;
    }

    @Override
    public String getSheetName() {
        return DataportSendSmsRequest.decodeText("");
    }

    @Override
    public ImportExportType getCheckType() {
        return ImportExportType.TEMPLATE;
    }

    @Override
    protected void prepareItem(MqttFrameTemplate template) {
        templateService.processFrameTemplate(template);
    }

}
