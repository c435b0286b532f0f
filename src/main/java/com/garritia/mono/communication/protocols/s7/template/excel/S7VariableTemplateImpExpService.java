/*
 * Configures the generic Excel importer for S7 variable templates. It reports the Excel format and
 * the sheet to read, and passes its sheet extractor, per-item saver and batch saver to the
 * AbstractImporter base.
 */
package com.garritia.mono.communication.protocols.s7.template.excel;

import com.garritia.mono.broadcast.restcontrollers.BroadcastController;
import com.garritia.mono.communication.protocols.s7.template.model.S7VariableTemplate;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.excel.AbstractImporter;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.SheetExtractor;

import org.springframework.stereotype.Component;

/**
 * Bu sınıf Excel dosyası tabanlı yerel S7 değişken şablonunu aktarır.
 */
@Component
public class S7VariableTemplateImpExpService extends AbstractImporter<S7VariableTemplate> {

    /**
     * Marks this importer as handling the Excel format.
     */
    @Override
    public ImportExportType getFormat() {
        return ImportExportType.EXCEL;
    }

    @Override
    public String getSheetName() {
        // The sheet name comes from a decoding helper on BroadcastController at each call, not
        // from a literal.
        return BroadcastController.decodeString("");
    }

    /**
     * Spring resolves each collaborator by its generic type argument S7VariableTemplate, so one
     * matching bean of each kind must exist.
     */
    public S7VariableTemplateImpExpService(SheetExtractor<S7VariableTemplate> extractor,
                                           ItemSaver<S7VariableTemplate> thisProcessor,
                                           BatchSaver<S7VariableTemplate> saver) {
        super(extractor, thisProcessor, saver);
    }
}
