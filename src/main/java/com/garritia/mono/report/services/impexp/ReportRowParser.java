/*
 * Turns a key row and a value row of a sheet into one Report, column by column. Each field is
 * chosen by matching the key cell's text against a chain of decoded constants. Values are read by
 * cell type: text for most fields, booleans for the flags, numbers cast down for the minutes and
 * day fields, and formatted text parsed by ValueParser for times. The project is resolved by name
 * through ProjectService, and the period text is mapped through ReportType.fromValue.
 */
package com.garritia.mono.report.services.impexp;

import com.garritia.mono.communication.base.model.DeviceView;
import com.garritia.mono.impexp.rowimport.AbstractSheetExtractor;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.report.converters.ReportType;
import com.garritia.mono.report.model.Report;
import com.garritia.mono.script.services.GlobalObjectService;
import com.garritia.mono.shared.util.ValueParser;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ReportRowParser extends AbstractSheetExtractor<Report> {

    /**
     * A ThreadLocal gives each thread its own DataFormatter, so concurrent parseRow calls on this
     * singleton component never share an instance.
     */
    private final static ThreadLocal<DataFormatter> formatter
        = ThreadLocal.withInitial(DataFormatter::new);
    @Autowired
    ProjectService projectService;

    @Override
    protected Report parseRow(Row keyRow, Row valueRow, ZipFile zipFile) {

        DataFormatter dataFormatter = formatter.get();

        Report report = new Report();

        // keyRow holds the field keys, valueRow the values in the same columns
        for (int column = 0; column < keyRow.getLastCellNum(); column++) {

            Cell keyCell = keyRow.getCell(column, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell valueCell = valueRow.getCell(column, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            // Blank cells count as missing, so a key in column 3 with an empty value cell leaves
            // that field unset.
            if (keyCell == null || valueCell == null) continue;

            String key = keyCell.getStringCellValue();
            if (key.equals(DeviceView.decode(""))) {
                report.setId(valueCell.getStringCellValue());
            } else if (key.equals(GlobalObjectService.decodeString(""))) {
                report.setProject(projectService
                    .findByName(valueCell.getStringCellValue()));
            } else if (key.equals(DeviceView.decode(""))) {
                report.setName(valueCell.getStringCellValue());
            } else if (key.equals("")) {
                report.setDsc(valueCell.getStringCellValue());
            } else if (key.equals(GlobalObjectService.decodeString(""))) {
                report.setNo(valueCell.getStringCellValue());
            } else if (key.equals(DeviceView.decode(""))) {
                report.setLang(valueCell.getStringCellValue());
            } else if (key.equals(GlobalObjectService.decodeString(""))) {
                // getBooleanCellValue needs a boolean cell; POI throws IllegalStateException for
                // text such as "TRUE".
                report.setLogoFlag(valueCell.getBooleanCellValue());
            } else if (key.equals(DeviceView.decode(""))) {
                report.setPeriod(ReportType.fromValue(valueCell.getStringCellValue()));
            } else if (key.equals(GlobalObjectService.decodeString(""))) {
                // The int cast truncates toward zero, so 15.9 becomes 15.
                report.setMinutes((int) valueCell.getNumericCellValue());
            } else if (key.equals(DeviceView.decode(""))) {
                // Time cells go through formatCellValue first, so a time-formatted numeric cell
                // becomes its displayed text before ValueParser.parseTime reads it.
                report.setReportTime(ValueParser.parseTime(dataFormatter.formatCellValue(valueCell)));
            } else if (key.equals(GlobalObjectService.decodeString(""))) {
                // The short cast drops the fraction and wraps values above 32767; for example,
                // 40000 would come out as -25536.
                report.setReportDay((short) valueCell.getNumericCellValue());
            } else if (key.equals(DeviceView.decode(""))) {
                report.setPrintFlag(valueCell.getBooleanCellValue());
            } else if (key.equals(GlobalObjectService.decodeString(""))) {
                report.setPrintTime(ValueParser.parseTime(dataFormatter.formatCellValue(valueCell)));
            } else if (key.equals(DeviceView.decode(""))) {
                report.setPrintDay((short) valueCell.getNumericCellValue());
            } else if (key.equals(GlobalObjectService.decodeString(""))) {
                report.setMailFlag(valueCell.getBooleanCellValue());
            } else if (key.equals(DeviceView.decode(""))) {
                report.setMailTime(ValueParser.parseTime(dataFormatter.formatCellValue(valueCell)));
            } else if (key.equals(GlobalObjectService.decodeString(""))) {
                report.setMailDay((short) valueCell.getNumericCellValue());
            } else if (key.equals(DeviceView.decode(""))) {
                report.setMailTo(valueCell.getStringCellValue());
            }
        }
        return report;

    }
}
