/*
 * Builds one DataTransfer from a pair of sheet rows. The first row holds column headers and the
 * second holds the values in the same columns. Each recognised header sets one field of the item.
 */
package com.garritia.mono.datatransfer.services.excel;

import com.garritia.mono.alarm.model.FiredAlarmDto;
import com.garritia.mono.custom_datasource.base.model.QueryResult;
import com.garritia.mono.datatransfer.model.DataTransfer;
import com.garritia.mono.impexp.excel.AbstractSheetExtractor;
import com.garritia.mono.project.services.ProjectService;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DataTransferSheetImporter extends AbstractSheetExtractor<DataTransfer> {

    @Autowired
    ProjectService projectService;

    @Override
    protected DataTransfer mapRow(Row row, Row valueRow, ZipFile source) {

        DataTransfer item = new DataTransfer();

        // getLastCellNum is one past the last cell index, or -1 for a row with no cells, so a
        // header row of 5 cells gives i = 0..4 and an empty header row skips the loop entirely.
        for (int i = 0; i < row.getLastCellNum(); i++) {
            final Cell cell = row.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            final Cell valueCell = valueRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);

            // A column counts only when both its header cell and its value cell hold something.
            // Blank or missing cells leave the field at its default, and headers that match no
            // branch are ignored.
            if (cell != null && valueCell != null) {
                final String header = cell.getStringCellValue();
                if (header.equals(FiredAlarmDto.decode(""))) {
                    item.setId(valueCell.getStringCellValue());
                } else if (header.equals(QueryResult.decode(""))) {
                    item.setProject(projectService.findById(valueCell.getStringCellValue()));
                } else if (header.equals(FiredAlarmDto.decode(""))) {
                    item.setName(valueCell.getStringCellValue());
                } else if (header.equals("")) {
                    item.setDsc(valueCell.getStringCellValue());
                } else if (header.equals(QueryResult.decode(""))) {
                    // The numeric cell value is cut to an int, so 12.9 becomes 12.
                    item.setPeriod((int) valueCell.getNumericCellValue());
                }
            }
        }
        return item;
    }
}
