/*
 * Writes every stored keyword into a sheet named Keywords of the given workbook for
 * ImportExportType.KEYWORD export. Each column comes from one entry of columnGetters, which pairs
 * a header with a function that reads that value from a Keyword; the type column writes the type's
 * string value. ExcelUtils.writeExcelSheet lays out the sheet.
 */
package com.garritia.mono.keywords.transfer;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.auth.security.model.AuthDetails;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.rowimport.WorkbookExporter;
import com.garritia.mono.keywords.model.Keyword;
import com.garritia.mono.keywords.service.KeywordService;
import com.garritia.mono.shared.util.ExcelUtils;
import com.garritia.mono.shared.model.BaseModel;

import java.util.Collection;
import java.util.Map;
import java.util.function.Function;
import java.util.zip.ZipOutputStream;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.stereotype.Component;

/**
 * Class that outputs keywords
 * into given workbook
 */
@Component
public class KeywordWorkbookWriter implements WorkbookExporter {

    private static final String sheetName = "Keywords";

    private final KeywordService keywordService;
    /**
     * ImmutableMap keeps insertion order, so this order is the column order passed to ExcelUtils.
     */
    private static final Map<String, Function<Keyword, Object>> columnGetters =
            ImmutableMap.<String, Function<Keyword, Object>>builder()
                    .put(AuthDetails.m_jBa(""), BaseModel::getId)
                    .put(AuthDetails.m_jBa(""), k -> k.getType().getValue())
                    .put("Key", Keyword::getKey)
                    .put("", Keyword::getDsc)
                    .put(AuthDetails.m_jBa(""), Keyword::getActive)
                    .put(AuthDetails.m_jBa(""), Keyword::getProps)
                    .build();

    /** Import/export type handled by this writer. */
    @Override
    public ImportExportType getExportSettings() {
        return ImportExportType.KEYWORD;
    }

    /**
     * {@inheritDoc}
     *
     * Gets all keywords
     * and outputs them into given workbook
     */
    @Override
    public void exportWorkbook(ZipOutputStream out, Workbook wb, String typeValue, boolean flag) {
        // Exports all keywords with no filter; out and typeValue are not used, and flag is passed
        // on to ExcelUtils unchanged.
        Collection<Keyword> keywords = keywordService.findAll();
        ExcelUtils.writeExcelSheet(wb, sheetName, keywords, columnGetters, flag);
    }

    public KeywordWorkbookWriter(KeywordService keywordService) {
        this.keywordService = keywordService;
    }
}
