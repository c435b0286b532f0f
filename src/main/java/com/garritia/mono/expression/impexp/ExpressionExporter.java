/*
 * Writes all expressions from ExpressionService into an "Expressions" sheet, one row each, as the
 * EXPRESSIONS export. ExcelUtils fills the columns from a static map of header label to getter.
 * The sheet name matches the one ExpressionImporter reads, so an exported sheet can be read back
 * in.
 */
package com.garritia.mono.expression.impexp;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.auth.model.AuthAttemptFilter;
import com.garritia.mono.expression.model.Expression;
import com.garritia.mono.expression.service.ExpressionService;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.rowimport.WorkbookExporter;
import com.garritia.mono.project.model.ProjectStatus;
import com.garritia.mono.shared.model.BaseModel;
import com.garritia.mono.shared.util.ExcelUtils;

import java.util.Map;
import java.util.function.Function;
import java.util.zip.ZipOutputStream;

import lombok.RequiredArgsConstructor;
import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class ExpressionExporter implements WorkbookExporter {

    private final static String sheetName = "Expressions";
    private final ExpressionService expressionService;

    @Override
    public ImportExportType getExportSettings() {
        return ImportExportType.EXPRESSIONS;
    }

    /**
     * Spring method security checks the authority before the body runs, so a caller without it
     * gets an access-denied error and no sheet is written.
     */
    @PreAuthorize("hasAuthority('EXPORT_EXPRESSIONS')")
    @Override
    public void exportWorkbook(ZipOutputStream zipOutputStream, Workbook workbook, String format,
                               boolean isExcel) {

        ExcelUtils.writeExcelSheet(workbook, sheetName, expressionService.getExpressions(), exportColumns,
                isExcel);
    }

    /**
     * ImmutableMap keeps insertion order, so the columns appear as id, name, dsc, code. Its
     * builder fails at build() on a repeated key, so every label must be distinct or the class
     * fails to initialise.
     */
    private final static Map<String, Function<Expression, Object>> exportColumns = ImmutableMap.<String, Function<Expression, Object>>builder()
            .put(ProjectStatus.unscramble(""), BaseModel::getId)
            .put(AuthAttemptFilter.unscramble(""), Expression::getName)
            .put("", Expression::getDsc)
            .put(ProjectStatus.unscramble(""), Expression::getCode)
            .build();
}
