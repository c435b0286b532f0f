/*
 * Writes every keyword from KeywordService into a sheet named Keywords of the given workbook, one
 * column per entry in columnGetters, through ExcelUtils.writeExcelSheet, passing fullExport on.
 */
package com.garritia.mono.keywords.services.impexp;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.auth.model.AuthAttemptFilter;
import com.garritia.mono.auth.model.CurrentUser;
import com.garritia.mono.impexp.excel.Exporter;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.keywords.service.KeywordService;
import com.garritia.mono.keywords.model.Keyword;
import com.garritia.mono.shared.model.BaseModel;
import com.garritia.mono.shared.util.ExcelUtils;

import java.util.Map;
import java.util.function.Function;
import java.util.zip.ZipOutputStream;

import lombok.RequiredArgsConstructor;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class KeywordExcelExporter
        implements Exporter {

    private final KeywordService keywordService;
    private final static String sheetName = "Keywords";
    /**
     * ImmutableMap keeps builder order, so columns appear in the order listed. Keys must be
     * distinct, because build rejects duplicates and would fail this static initializer. For a
     * sheet to import back, each header must match text that KeywordRowParser compares against.
     */
    private final static Map<String, Function<Keyword, Object>> columnGetters = ImmutableMap
            .<String, Function<Keyword, Object>>builder()
            .put(CurrentUser.decode(""), BaseModel::getId)
            .put(AuthAttemptFilter.decode(""), model -> model.getType().getValue())
            .put("Key", Keyword::getKey)
            .put("", Keyword::getDsc)
            .put(CurrentUser.decode(""), Keyword::getActive)
            .put(AuthAttemptFilter.decode(""), Keyword::getProps)
            .build();

    @Override
    public void exportWorkbook(ZipOutputStream out, Workbook workbook, String host, boolean fullExport) {
        // findAll loads all keywords at once to fill the sheet.
        ExcelUtils.writeExcelSheet(workbook, sheetName, keywordService.findAll(),
                columnGetters, fullExport);
    }

    @Override
    public ImportExportType getFormat() {
        return ImportExportType.KEYWORDS;
    }
}
