/*
 * Builds a Dashboard from one worksheet row. It matches each header in the key row against the
 * known board column names and converts the value cell in that column to the field's type. The
 * group column is only remembered during the scan, and the group is resolved through the service
 * by name once all cells are read.
 */
package com.garritia.mono.dashboard.impexp;

import com.garritia.mono.alarm.model.FiredAlarmDto;
import com.garritia.mono.dashboard.enums.DashboardType;
import com.garritia.mono.dashboard.model.Dashboard;
import com.garritia.mono.dashboard.service.DashboardService;
import com.garritia.mono.impexp.rowimport.AbstractSheetExtractor;
import com.garritia.mono.log.model.LogEntryList;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DashboardRowMapper extends AbstractSheetExtractor<Dashboard> {

    @Autowired
    DashboardService dashboardService;

    @Override
    protected Dashboard parseRow(Row keyRow, Row valueRow, ZipFile zipFile) {
        Dashboard dashboard = new Dashboard();

        String groupName = null;

        // the key row holds the column names, the value row the matching values
        for (int i = 0; i < keyRow.getLastCellNum(); i++) {
            Cell property = keyRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell propertyVal = valueRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);

            // Missing or blank cells give null and are skipped, so that field keeps the default of
            // a new Dashboard.
            if (property == null || propertyVal == null) {
                continue;
            }

            String propertyName = property.getStringCellValue();
            if (propertyName.equals(LogEntryList.decode(""))) {
                dashboard.setId(propertyVal.getStringCellValue());
            } else if (propertyName.equals(FiredAlarmDto.decode(""))) {
                // The name is held in a local so the group lookup happens once after the loop,
                // whatever column the name sits in.
                groupName = propertyVal.getStringCellValue();
            } else if (propertyName.equals(LogEntryList.decode(""))) {
                dashboard.setType(DashboardType.fromString(propertyVal.getStringCellValue()));
            } else if (propertyName.equals(FiredAlarmDto.decode(""))) {
                // Cell numbers are doubles, and narrowing to float can round, so a value such as
                // 0.1 comes back only as close as float allows.
                dashboard.setX((float) propertyVal.getNumericCellValue());
            } else if (propertyName.equals(LogEntryList.decode(""))) {
                dashboard.setY((float) propertyVal.getNumericCellValue());
            } else if (propertyName.equals(FiredAlarmDto.decode(""))) {
                dashboard.setWidth((float) propertyVal.getNumericCellValue());
            } else if (propertyName.equals(LogEntryList.decode(""))) {
                dashboard.setHeight((float) propertyVal.getNumericCellValue());
            } else if (propertyName.equals(FiredAlarmDto.decode(""))) {
                dashboard.setConfig(propertyVal.getStringCellValue());
            } else if (propertyName.equals(LogEntryList.decode(""))) {
                // POI throws if the cell is not of the type the getter asks for, for example a
                // text cell here instead of a boolean one.
                dashboard.setHeader(propertyVal.getBooleanCellValue());
            }
        }

        // groupName is still null when the row had no usable group cell, and in that case
        // getGroupByName receives that null.
        dashboard.setBoardGroup(dashboardService.getGroupByName(groupName));

        return dashboard;
    }
}
