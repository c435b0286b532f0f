/*
 * Configures the generic AbstractSheetImporter for MQTT variable templates. It supplies the
 * extractor, the per-model and batch savers, the TEMPLATE check type and the sheet name.
 * prepareItem hands each template to the shared service's refreshVariableTemplate, where the frame
 * importer uses processFrameTemplate.
 */
package com.garritia.mono.communication.protocols.mqtt.template.importer;

import com.garritia.mono.communication.protocols.mqtt.template.model.MqttVariableTemplate;
import com.garritia.mono.communication.protocols.mqtt.template.service.MqttDeviceTemplateService;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;
import com.garritia.mono.job.scheduler2.AbstractJobRunner;

import org.springframework.stereotype.Component;

@Component
public class MqttVariableTemplateImporter extends AbstractSheetImporter<MqttVariableTemplate> {

    private final MqttDeviceTemplateService templateService;

    /**
     * Spring resolves ModelSaver<MqttVariableTemplate> and BatchSaver<MqttVariableTemplate> by
     * type argument, which MqttVariableTemplateListener and MqttVariableTemplateBatchListener
     * satisfy.
     */
    public MqttVariableTemplateImporter(ModelExtractor<MqttVariableTemplate> extractor,
                                        ModelSaver<MqttVariableTemplate> modelListener,
                                        BatchSaver<MqttVariableTemplate> batchListener,
                                        MqttDeviceTemplateService templateService) {
        super(extractor, modelListener, batchListener);
        this.templateService = templateService;
    }

    @Override
    protected void prepareItem(MqttVariableTemplate template) {
        templateService.refreshVariableTemplate(template);
    }

    @Override
    public ImportExportType getCheckType() {
        return ImportExportType.TEMPLATE;
    }

    @Override
    public String getSheetName() {
        return AbstractJobRunner.xorDecode("");
    }
}
