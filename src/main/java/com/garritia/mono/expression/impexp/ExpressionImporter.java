/*
 * Reads the "Expressions" sheet of an uploaded workbook through AbstractSheetImporter, which is
 * handed a row extractor, a single-item saver and a batch saver. This subclass only supplies the
 * sheet name and the check type, and guards the import with an authority.
 */
package com.garritia.mono.expression.impexp;

import com.garritia.mono.expression.model.Expression;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.model.ImportResult;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Component;

@Component
public class ExpressionImporter extends AbstractSheetImporter<Expression> {

    private static final String sheetName = "Expressions";

    @Override
    public String getSheetName() {
        return sheetName;
    }

    /**
     * Spring picks each argument by its generic type, so the ModelSaver and BatchSaver come from
     * ExpressionItemSaver and ExpressionListSaver in this package.
     */
    public ExpressionImporter(ModelExtractor<Expression> modelExtractor, ModelSaver<Expression> itemSaver,
                              BatchSaver<Expression> itemBatchSaver) {
        super(modelExtractor, itemSaver, itemBatchSaver);
    }

    @Override
    public ImportExportType getCheckType() {
        return ImportExportType.EXPRESSIONS;
    }

    /**
     * The override only delegates; it is here so that the authority check wraps the inherited
     * import.
     */
    @PreAuthorize("hasAuthority('IMPORT_EXPRESSIONS')")
    @Override
    public ImportResult importFromWorkbook(Workbook workbook, ZipFile zipFile) {
        return super.importFromWorkbook(workbook, zipFile);
    }
}
