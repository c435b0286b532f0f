/*
 * Plugs Modbus device template import into the generic sheet importer. The base class receives the
 * row extractor, single-item saver and batch saver and drives extraction and saving. This subclass
 * only names the import type and the sheet, and routes each parsed item through the template
 * service in the prepareItem hook.
 */
package com.garritia.mono.communication.protocols.modbus.template.excel;

import com.garritia.mono.communication.base.services.BaseConnection;
import com.garritia.mono.communication.protocols.modbus.template.model.ModbusDeviceTemplate;
import com.garritia.mono.communication.protocols.modbus.template.services.ModbusTemplateService;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.stereotype.Component;

/**
 * The type Modbus device template imp exp service.
 */
@Component
public class ModbusDeviceTemplateImpExpService extends AbstractSheetImporter<ModbusDeviceTemplate> {
    private final ModbusTemplateService templateService;

    @Override
    public ImportExportType getCheckType() {
        return ImportExportType.MODBUS_DEVICE_TEMPLATE;
    }

    @Override
    public String getSheetName() {
        // Sheet name the base importer uses to locate the device template rows.
        return BaseConnection.decodeString("");
    }

    /**
     * Instantiates a new Modbus device template imp exp service.
     *
     * @param extractor      the extractor
     * @param saver          the saver
     * @param batchSaver     the batch saver
     * @param templateService  the template service
     */
    public ModbusDeviceTemplateImpExpService(ModelExtractor<ModbusDeviceTemplate> extractor,
                                             ModelSaver<ModbusDeviceTemplate> saver,
                                             BatchSaver<ModbusDeviceTemplate> batchSaver,
                                             ModbusTemplateService templateService) {
        // The three collaborators go to the base importer; the service is kept only for use in
        // prepareItem.
        super(extractor, saver, batchSaver);
        this.templateService = templateService;
    }

    @Override
    protected void prepareItem (ModbusDeviceTemplate model) {
        // All per-item preparation is delegated to the service's refresh, and this class adds no
        // logic of its own.
        templateService.refreshDeviceTemplate(model);
    }
}
