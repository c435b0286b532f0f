/*
 * Exports every expression returned by ExpressionService.getExpressions to the "Expressions" sheet
 * of a workbook, with a static map from header to value getter defining the columns. getFormat
 * marks it as the EXPRESSION exporter, the same type ExpressionImportService reports, and its
 * sheet name is the same literal that importer returns.
 */
package com.garritia.mono.expression.services.excel;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.communication.base.model.values.logged.LoggedVariableValueDto;
import com.garritia.mono.expression.service.ExpressionService;
import com.garritia.mono.expression.model.Expression;
import com.garritia.mono.impexp.excel.Exporter;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.shared.util.ConfigUtils;
import com.garritia.mono.shared.util.ExcelUtils;
import com.garritia.mono.shared.model.BaseModel;

import java.util.Map;
import java.util.function.Function;
import java.util.zip.ZipOutputStream;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Component;

@Component
public class ExpressionExporter implements Exporter {
    private final ExpressionService expressionService;

    public ExpressionExporter(ExpressionService expressionService) {

        this.expressionService = expressionService;
    }

    /**
     * Spring Security requires the EXPORT_EXPRESSIONS authority before the body runs, for calls
     * made through the Spring proxy.
     */
    @Override
    @PreAuthorize("hasAuthority('EXPORT_EXPRESSIONS')")
    public void exportWorkbook(ZipOutputStream zos, Workbook workbook,
                                     String projectId, boolean includeIds) {
        ExcelUtils.writeExcelSheet(workbook, sheetName, expressionService.getExpressions(),
                expressionColumns, includeIds);
    }

    @Override
    public ImportExportType getFormat() {
        return ImportExportType.EXPRESSION;
    }

    private static final Map<String, Function<Expression, Object>> expressionColumns;
    private static final String sheetName = "Expressions";

    static {
        // ImmutableMap iterates in insertion order, so the getId, getName, getDsc and getCode
        // columns keep the order listed here.
        expressionColumns = ImmutableMap.<String, Function<Expression, Object>>builder()
                .put(ConfigUtils.decode(""), BaseModel::getId)
                .put(LoggedVariableValueDto.decode(""), Expression::getName)
                .put("", Expression::getDsc)
                .put(ConfigUtils.decode(""), Expression::getCode)
                .build();
    }
}
