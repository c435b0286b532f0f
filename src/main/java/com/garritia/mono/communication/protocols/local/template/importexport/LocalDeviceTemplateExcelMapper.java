/*
 * Builds one LocalDeviceTemplate from a spreadsheet data row, using a header row of column keys to
 * decide which field each cell fills. Cells are paired by column index with the header cell above
 * them. A pair is skipped when either cell is empty, and headers that match no known key are
 * ignored. As a result, the template carries only the fields whose columns are present.
 */
package com.garritia.mono.communication.protocols.local.template.importexport;

import com.garritia.mono.communication.base.services.VariableService;
import com.garritia.mono.communication.base.status.ScanType;
import com.garritia.mono.communication.protocols.local.template.model.LocalDeviceTemplate;
import com.garritia.mono.impexp.excel.AbstractSheetExtractor;
import com.garritia.mono.license.model.LicenseActivationRequest;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.stereotype.Component;

@Component
public class LocalDeviceTemplateExcelMapper extends AbstractSheetExtractor<LocalDeviceTemplate> {

    @Override
    protected LocalDeviceTemplate mapRow(final Row keyRow, final Row row, final ZipFile zipFile) {
        LocalDeviceTemplate template = new LocalDeviceTemplate();

        // POI's getLastCellNum is the last cell index plus one, so headers in columns 0 to 4 give
        // 5 passes. A header row with no cells gives -1, so the loop does not run.
        for (int i = 0; i < keyRow.getLastCellNum(); i++) {
            // RETURN_BLANK_AS_NULL turns blank cells into null as well as missing ones, so the
            // check below handles both cases the same way.
            final Cell key = keyRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            final Cell value = row.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);

            // A skipped column leaves that template field at whatever value the new
            // LocalDeviceTemplate starts with.
            if (key == null || value == null) continue;

            // Header cells must hold text, because POI's getStringCellValue throws on a numeric
            // cell.
            final String column = key.getStringCellValue();
            // a column key is matched by its hash first, then by its exact text
            switch (column.hashCode()) {
                case 2363:
                    if (column.equals(LicenseActivationRequest.decode(""))) {
                        template.setId(value.getStringCellValue());
                    }
                    break;
                case 2420395:
                    if (column.equals(VariableService.decode(""))) {
                        template.setName(value.getStringCellValue());
                    }
                    break;
                case 69012:
                    if (column.equals("")) {
                        template.setDsc(value.getStringCellValue());
                    }
                    break;
                case 119576208:
                    if (column.equals(LicenseActivationRequest.decode(""))) {
                        // The cell must be numeric. The cast drops the fraction toward zero, so
                        // 2.9 becomes 2.
                        template.setScanTime((int) value.getNumericCellValue());
                    }
                    break;
                case 119591677:
                    if (column.equals(VariableService.decode(""))) {
                        // The cell text goes to ScanType.parse unchanged, so unknown values are
                        // handled however that method handles them.
                        template.setScanType(ScanType.parse(value.getStringCellValue()));
                    }
                    break;
                // If the hash matches but the text differs, the matching case breaks without
                // setting anything, with the same effect as this branch.
                default:
                    break;
            }
        }

        return template;
    }

}
