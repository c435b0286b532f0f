/*
 * Excel importer for Modbus variable templates. It gives AbstractImporter the sheet extractor, the
 * per-item saver and the batch saver. It also reports which sheet to read and that the format is
 * Excel.
 */
package com.garritia.mono.communication.protocols.modbus.template.excel;

import com.garritia.mono.communication.base.model.VariableSummary;
import com.garritia.mono.communication.protocols.modbus.template.model.ModbusVariableTemplate;
import com.garritia.mono.impexp.excel.AbstractImporter;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.SheetExtractor;
import com.garritia.mono.impexp.enums.ImportExportType;

import org.springframework.stereotype.Component;

@Component
public class ModbusVariableTemplateImpExpHandler extends AbstractImporter<ModbusVariableTemplate> {

    /**
     * All three collaborators are chosen by their generic type parameter, ModbusVariableTemplate.
     */
    public ModbusVariableTemplateImpExpHandler(SheetExtractor<ModbusVariableTemplate> sheetExtractor,
                                               ItemSaver<ModbusVariableTemplate> itemSaver,
                                               BatchSaver<ModbusVariableTemplate> batchSaver) {
        super(sheetExtractor, itemSaver, batchSaver);
    }

    @Override
    public String getSheetName() {
        // The sheet name is obtained from VariableSummary.m_TU on every call rather than stored in
        // a field.
        return VariableSummary.m_TU("");
    }

    @Override
    public ImportExportType getFormat() {
        return ImportExportType.EXCEL;
    }
}
