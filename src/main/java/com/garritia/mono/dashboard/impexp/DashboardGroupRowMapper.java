/*
 * Turns one worksheet row into a DashboardGroup. It matches each header cell in the key row
 * against the known group column names and sets the field from the value cell in the same column,
 * ignoring headers that match none.
 */
package com.garritia.mono.dashboard.impexp;

import com.garritia.mono.auth.security.IpAddressMatcher;
import com.garritia.mono.dashboard.model.DashboardGroup;
import com.garritia.mono.impexp.rowimport.AbstractSheetExtractor;
import com.garritia.mono.search.services.SearchService;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.stereotype.Component;

@Component
public class DashboardGroupRowMapper extends AbstractSheetExtractor<DashboardGroup> {

    @Override
    protected DashboardGroup parseRow(Row keyRow, Row valueRow, ZipFile zipFile) {
        DashboardGroup group = new DashboardGroup();

        // the key row holds the column names, the value row the matching values
        for (int i = 0; i < keyRow.getLastCellNum(); i++) {
            Cell property = keyRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell propertyVal = valueRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);

            // Blank or absent cells come back as null, so that column is skipped and the field
            // keeps the default of a new DashboardGroup.
            if (property == null || propertyVal == null) {
                continue;
            }

            String propertyName = property.getStringCellValue();
            if (propertyName.equals(SearchService.decode(""))) {
                group.setId(propertyVal.getStringCellValue());
            } else if (propertyName.equals(IpAddressMatcher.decode(""))) {
                group.setName(propertyVal.getStringCellValue());
            } else if (propertyName.equals(SearchService.decode(""))) {
                group.setColor(propertyVal.getStringCellValue());
            } else if (propertyName.equals(IpAddressMatcher.decode(""))) {
                // The numeric cell is a double, and the cast truncates toward zero, so 2.9 becomes
                // rank 2.
                group.setRank((int) propertyVal.getNumericCellValue());
            }
        }

        return group;
    }
}
