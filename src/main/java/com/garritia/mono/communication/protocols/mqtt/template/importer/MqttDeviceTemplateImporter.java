/*
 * Reads MQTT device templates from one workbook sheet, with row extraction and saving done by the
 * injected extractor and saver through AbstractSheetImporter. The sheet name comes from the column
 * mapper, the import is tagged as a device-template import, and prepareItem is the hook through
 * which each extracted template is passed to the template service.
 */
package com.garritia.mono.communication.protocols.mqtt.template.importer;

import com.garritia.mono.communication.protocols.mqtt.template.model.MqttDeviceTemplate;
import com.garritia.mono.communication.protocols.mqtt.template.service.MqttDeviceTemplateService;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;
import org.springframework.stereotype.Component;

/**
 * Imports the MQTT device template sheet (the sheet MqttTemplateColumnMapper exports), one template at a time.
 */
@Component
public class MqttDeviceTemplateImporter extends AbstractSheetImporter<MqttDeviceTemplate> {

    private final MqttDeviceTemplateService templateService;

    private final MqttTemplateColumnMapper columnMapper;

    public MqttDeviceTemplateImporter(ModelExtractor<MqttDeviceTemplate> extractor,
                                      ModelSaver<MqttDeviceTemplate> modelListener,
                                      MqttDeviceTemplateService templateService,
                                      MqttTemplateColumnMapper columnMapper) {
        super(extractor, modelListener, null);
        this.templateService = templateService;
        this.columnMapper = columnMapper;
    }

    /**
     * The mapper is asked on every call, so a change to its sheet name applies here as well.
     */
    @Override
    public String getSheetName() {
        return columnMapper.deviceSheetName();
    }

    @Override
    public ImportExportType getCheckType() {
        return ImportExportType.DEVICE_TEMPLATE;
    }

    /**
     * Hands each template to processDeviceTemplate. Nothing is returned, so only the changes that
     * service makes to the template object carry forward.
     */
    @Override
    protected void prepareItem(MqttDeviceTemplate template) {
        templateService.processDeviceTemplate(template);
    }
}
