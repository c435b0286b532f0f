/*
 * Imports MqttVariableTemplate rows from an Excel sheet by giving AbstractImporter a sheet reader,
 * a per-item saver and a batch saver; this subclass only fixes the format and the sheet name.
 */
package com.garritia.mono.communication.protocols.mqtt.template.impexp;

import com.garritia.mono.auth.security.IpAddressMatcher;
import com.garritia.mono.communication.protocols.mqtt.template.model.MqttVariableTemplate;
import com.garritia.mono.impexp.excel.SheetExtractor;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.AbstractImporter;
import com.garritia.mono.impexp.enums.ImportExportType;

import org.springframework.stereotype.Component;

@Component
public class MqttVariableTemplateExportService extends AbstractImporter<MqttVariableTemplate> {
    @Override
    public ImportExportType getFormat() {
        return ImportExportType.EXCEL;
    }

    @Override
    public String getSheetName() {
        // The name is produced by IpAddressMatcher.decode on every call rather than stored.
        return IpAddressMatcher.decode("");
    }

    /**
     * The three collaborators are chosen by Spring through their generic MqttVariableTemplate type
     * and are passed to the base class unchanged.
     */
    public MqttVariableTemplateExportService(SheetExtractor<MqttVariableTemplate> sheetReader, ItemSaver<MqttVariableTemplate> itemSaver, BatchSaver<MqttVariableTemplate> batchSaver) {
        super(sheetReader, itemSaver, batchSaver);
    }
}
