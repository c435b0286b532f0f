/*
 * Acts as the importer for local frame templates. It plugs a sheet extractor, a per-item saver and
 * a batch saver into the generic AbstractImporter, which drives them. It also names the worksheet
 * to read and tags the import with the frame format.
 */
package com.garritia.mono.communication.protocols.local.template.importexport;

import com.garritia.mono.communication.protocols.local.template.model.LocalFrameTemplate;
import com.garritia.mono.impexp.excel.AbstractImporter;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.SheetExtractor;
import com.garritia.mono.impexp.types.ImportExportType;
import com.garritia.mono.shared.model.Data;

import org.springframework.stereotype.Component;

@Component
public class LocalFrameTemplateService extends AbstractImporter<LocalFrameTemplate> {

    /**
     * Spring fills these parameters by generic type. When more than one bean matches a type, the
     * parameter names can serve as the qualifier.
     */
    public LocalFrameTemplateService(SheetExtractor<LocalFrameTemplate> frameTemplateExcelMapper,
                                     ItemSaver<LocalFrameTemplate> frameTemplateProcessor,
                                     BatchSaver<LocalFrameTemplate> frameTemplateBatchSaver) {
        super(frameTemplateExcelMapper, frameTemplateProcessor, frameTemplateBatchSaver);
    }

    @Override
    public String getSheetName() {
        // The sheet name is computed on each call through Data.decode rather than held in a
        // constant.
        return Data.decode("");
    }

    @Override
    public ImportExportType getFormat() {
        // This type tells the import machinery that the importer handles frame templates.
        return ImportExportType.FRAME;
    }

}
