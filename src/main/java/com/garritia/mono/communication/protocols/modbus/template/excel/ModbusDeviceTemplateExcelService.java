/*
 * Imports Modbus device templates from one Excel sheet by handing AbstractImporter three
 * collaborators typed to ModbusDeviceTemplate: a SheetExtractor that turns rows into templates, an
 * ItemSaver for single saves and a BatchSaver for list saves. The class itself only reports the
 * EXCEL format and the sheet name that the importer contract asks for.
 */
package com.garritia.mono.communication.protocols.modbus.template.excel;

import com.garritia.mono.communication.base.services.impexp.BaseConnectionExporter;
import com.garritia.mono.communication.protocols.modbus.template.model.ModbusDeviceTemplate;
import com.garritia.mono.impexp.excel.AbstractImporter;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.SheetExtractor;
import com.garritia.mono.impexp.enums.ImportExportType;

import org.springframework.stereotype.Component;

@Component
public class ModbusDeviceTemplateExcelService extends AbstractImporter<ModbusDeviceTemplate> {

    /**
     * <p>Constructor for ModbusDeviceTemplateExcelService.</p>
     *
     * @param deviceTemplateExtractor a {@link com.garritia.mono.impexp.excel.SheetExtractor} object
     * @param deviceTemplateProcessor a {@link com.garritia.mono.impexp.excel.ItemSaver} object
     * @param deviceTemplatePersister a {@link com.garritia.mono.impexp.excel.BatchSaver} object
     */
    public ModbusDeviceTemplateExcelService(
            SheetExtractor<ModbusDeviceTemplate> deviceTemplateExtractor,
            ItemSaver<ModbusDeviceTemplate> deviceTemplateProcessor,
            BatchSaver<ModbusDeviceTemplate> deviceTemplatePersister) {
        // The arguments must go to the parent in extractor, item saver, batch saver order to match
        // its constructor. Spring picks each bean by its generic type.
        super(deviceTemplateExtractor, deviceTemplateProcessor, deviceTemplatePersister);
    }

    /** {@inheritDoc} */
    @Override
    public ImportExportType getFormat() {
        return ImportExportType.EXCEL;
    }

    /** {@inheritDoc} */
    @Override
    public String getSheetName() {
        // The sheet name is resolved through BaseConnectionExporter.unscramble on every call
        // rather than held in a constant.
        return BaseConnectionExporter.unscramble("");
    }
}
