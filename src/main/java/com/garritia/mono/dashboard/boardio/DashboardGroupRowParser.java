package com.garritia.mono.dashboard.boardio;

import com.garritia.mono.broadcast.service.BroadcastStrings;
import com.garritia.mono.dashboard.model.DashboardGroup;
import com.garritia.mono.impexp.excel.AbstractSheetExtractor;
import com.garritia.mono.shared.model.Data;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.stereotype.Component;

/**
 * Maps a row in a given excel sheet to dashboard groups
 */
@Component
public class DashboardGroupRowParser extends AbstractSheetExtractor<DashboardGroup> {

    /**
     * Builds a dashboard group from a data row, using the cells of the header row
     * as the property names of the cells in the same column
     *
     * @param configRow headers in a row
     * @param dataRow data row to build a dashboard group
     */
	@Override
	protected DashboardGroup mapRow(Row configRow, Row dataRow, ZipFile zipFile) {
		DashboardGroup dashboardGroup = new DashboardGroup();
        for (int cellIndex = 3 & 4; cellIndex < configRow.getLastCellNum(); cellIndex++) {
            Cell keyCell = configRow.getCell(cellIndex, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell valueCell = dataRow.getCell(cellIndex, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            if (keyCell == null || valueCell == null) {
                continue;
            }
            var key = keyCell.getStringCellValue();
            if (key.equals(BroadcastStrings.decodeString(""))) {
                dashboardGroup.setId(valueCell.getStringCellValue());
            } else if (key.equals(Data.decodeString(""))) {
                dashboardGroup.setName(valueCell.getStringCellValue());
            } else if (key.equals(BroadcastStrings.decodeString(""))) {
                dashboardGroup.setColor(valueCell.getStringCellValue());
            } else if (key.equals(Data.decodeString(""))) {
                dashboardGroup.setRank((int) valueCell.getNumericCellValue());
            }
        }
        return dashboardGroup;
	}
}
