/*
 * Configures the generic Excel importer for S7 device templates. It reports the Excel format and
 * the sheet to read, and passes its sheet extractor, per-item saver and batch saver to the
 * AbstractImporter base.
 */
package com.garritia.mono.communication.protocols.s7.template.excel;

import com.garritia.mono.alarm.model.CheckedAlarm;
import com.garritia.mono.communication.protocols.s7.template.model.S7DeviceTemplate;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.excel.AbstractImporter;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.SheetExtractor;

import org.springframework.stereotype.Component;

/**
 * Bu sınıf Excel dosyası tabanlı yerel S7 cihazı şablonunu aktarır.
 */
@Component
public class S7DeviceTemplateImpExpService extends AbstractImporter<S7DeviceTemplate> {

    /**
     * Marks this importer as handling the Excel format.
     */
    @Override
    public ImportExportType getFormat() {
        return ImportExportType.EXCEL;
    }

    @Override
    public String getSheetName() {
        // The sheet name comes from a decoding helper on CheckedAlarm at each call, not from a
        // literal.
        return CheckedAlarm.decodeString("");
    }

    /**
     * Spring resolves each collaborator by its generic type argument S7DeviceTemplate, so one
     * matching bean of each kind must exist.
     */
    public S7DeviceTemplateImpExpService(SheetExtractor<S7DeviceTemplate> extractor,
                                         ItemSaver<S7DeviceTemplate> thisProcessor,
                                         BatchSaver<S7DeviceTemplate> saver) {
        super(extractor, thisProcessor, saver);
    }
}
