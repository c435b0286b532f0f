package com.garritia.mono.communication.protocols.mqtt.template.impexp;

import com.garritia.mono.auth.SecurityContextRunner;
import com.garritia.mono.communication.protocols.mqtt.template.model.MqttFrameTemplate;
import com.garritia.mono.impexp.excel.AbstractImporter;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.SheetExtractor;
import com.garritia.mono.impexp.enums.ImportExportType;

import org.springframework.stereotype.Component;

@Component
public class FrameTemplateImpexHandler extends AbstractImporter<MqttFrameTemplate> {

    public FrameTemplateImpexHandler(SheetExtractor<MqttFrameTemplate> sheetExtractor, ItemSaver<MqttFrameTemplate> itemSaver, BatchSaver<MqttFrameTemplate> batchSaver) {
        super(sheetExtractor, itemSaver, batchSaver);
    }

    @Override
    public String getSheetName() {
        return SecurityContextRunner.decodeString("");
    }

    @Override
    public ImportExportType getFormat() {
        return ImportExportType.FRAME_TEMPLATE;
    }
}
