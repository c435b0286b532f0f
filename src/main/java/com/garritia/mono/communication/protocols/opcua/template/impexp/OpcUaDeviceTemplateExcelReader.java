/*
 * Builds one OpcUaDeviceTemplate from a spreadsheet row. Each value cell is paired with the title
 * cell in the same column of a header row. parseRow overrides the row hook of
 * AbstractSheetExtractor. It walks the header columns once and, for each title it recognises,
 * writes the value into the matching field of a new template, which it returns.
 */
package com.garritia.mono.communication.protocols.opcua.template.impexp;

import com.garritia.mono.animation.model.EvalAnimationMessage;
import com.garritia.mono.communication.base.status.ScanType;
import com.garritia.mono.communication.protocols.opcua.template.model.OpcUaDeviceTemplate;
import com.garritia.mono.datasource.sql.model.metadata.IndexMetadata;
import com.garritia.mono.impexp.rowimport.AbstractSheetExtractor;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.stereotype.Component;

@Component
public class OpcUaDeviceTemplateExcelReader extends AbstractSheetExtractor<OpcUaDeviceTemplate> {

    /** {@inheritDoc} */
    @Override
    protected OpcUaDeviceTemplate parseRow(Row rowTitle, Row rowValue, ZipFile xlsxFile) {
        OpcUaDeviceTemplate template = new OpcUaDeviceTemplate();
        // The bound is the header row's getLastCellNum, which in POI is one past the last cell
        // index, or -1 for a row with no cells. An empty header row therefore gives a template
        // with nothing set, and value cells to the right of the last title are never read.
        for (int cellIndex = 0; cellIndex < rowTitle.getLastCellNum(); cellIndex++) {
            Cell titleCell = rowTitle.getCell(cellIndex, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell valueCell = rowValue.getCell(cellIndex, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);

            // RETURN_BLANK_AS_NULL turns both missing and blank cells into null. A column with no
            // title or no value is skipped, and that field keeps its constructor default.
            if (titleCell == null || valueCell == null) {
                continue;
            }
            // POI throws IllegalStateException if a title cell holds a number rather than text,
            // and that aborts the whole row.
            String key = titleCell.getStringCellValue();

            // column titles are matched by hash first, then by the exact title
            switch (key.hashCode()) {
                case 2363:
                    // The hash only narrows the choice; the equals test decides, so a title whose
                    // hash collides with a known one is still ignored.
                    if (key.equals(IndexMetadata.decode(""))) {
                        template.setId(valueCell.getStringCellValue());
                    }
                    break;
                case 2420395:
                    if (key.equals(EvalAnimationMessage.decode(""))) {
                        template.setName(valueCell.getStringCellValue());
                    }
                    break;
                case 69012:
                    if (key.equals("")) {
                        template.setDsc(valueCell.getStringCellValue());
                    }
                    break;
                case 128285716:
                    if (key.equals(IndexMetadata.decode(""))) {
                        template.setBasePath(valueCell.getStringCellValue());
                    }
                    break;
                case 119576208:
                    if (key.equals(EvalAnimationMessage.decode(""))) {
                        // The double is narrowed to int, so fractions are cut toward zero (2.9
                        // becomes 2). A text cell here makes POI throw.
                        template.setScanTime((int) valueCell.getNumericCellValue());
                    }
                    break;
                case 119591677:
                    if (key.equals(IndexMetadata.decode(""))) {
                        template.setScanType(ScanType.parseScanType(valueCell.getStringCellValue()));
                    }
                    break;
                // Titles that match no case are ignored without error.
                default:
                    break;
            }
        }
        return template;
    }
}
