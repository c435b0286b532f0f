/*
 * Sets up keyword import for the sheet named Keywords under ImportExportType.KEYWORD by handing a
 * row extractor, a one-at-a-time saver and a batch saver to AbstractSheetImporter. Spring injects
 * the three by their generic types. In this package, KeywordItemImporter and KeywordListImporter
 * implement the two saver types.
 */
package com.garritia.mono.keywords.transfer;

import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.keywords.model.Keyword;

import org.springframework.stereotype.Component;

@Component
public class KeywordExportHandler extends AbstractSheetImporter<Keyword> {
    /**
     * Matches the sheet name KeywordWorkbookWriter uses when exporting keywords.
     */
    private static final String sheetName = "Keywords";

    public KeywordExportHandler(ModelExtractor<Keyword> modelExtractor,
                                ModelSaver<Keyword> modelSaver,
                                BatchSaver<Keyword> batchSaver)
    {
        super(modelExtractor, modelSaver, batchSaver);
    }
    /** {@inheritDoc }*/
    @Override
    public String getSheetName() {
        return sheetName;
    }
    /** {@inheritDoc }*/
    @Override
    public ImportExportType getCheckType() {
        return ImportExportType.KEYWORD;
    }
}
