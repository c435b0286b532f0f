/*
 * Imports expressions from a workbook through AbstractImporter, adding only the IMPORT_EXPRESSIONS
 * check, the EXPRESSION format and the "Expressions" sheet name, the same literal
 * ExpressionExporter uses.
 */
package com.garritia.mono.expression.services.excel;

import com.garritia.mono.expression.model.Expression;
import com.garritia.mono.impexp.excel.AbstractImporter;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.SheetExtractor;
import com.garritia.mono.impexp.model.ImportResult;
import com.garritia.mono.impexp.enums.ImportExportType;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Component;

@Component
public class ExpressionImportService extends AbstractImporter<Expression> {
    private static final String sheetName = "Expressions";

    /**
     * ExpressionProcessor and ExpressionSaver in this package implement ItemSaver<Expression> and
     * BatchSaver<Expression>, matching the last two parameters by generic type.
     */
    public ExpressionImportService(SheetExtractor<Expression> sheetExtractor,
            ItemSaver<Expression> itemSaver, BatchSaver<Expression> batchSaver) {
        super(sheetExtractor, itemSaver, batchSaver);
    }

    /**
     * Overridden only so the authority check applies; the import itself is entirely the superclass
     * logic.
     */
    @Override
    @PreAuthorize("hasAuthority('IMPORT_EXPRESSIONS')")
    public ImportResult importWorkbook(Workbook workbook, ZipFile source) {
        return super.importWorkbook(workbook, source);
    }

    @Override
    public ImportExportType getFormat() {
        return ImportExportType.EXPRESSION;
    }

    @Override
    public String getSheetName() {
        return sheetName;
    }
}
