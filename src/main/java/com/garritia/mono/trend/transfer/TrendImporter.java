/*
 * Turns one data row of the trend sheet into a new Trend, matching each cell to its column by the
 * header text in the same column. It resolves the project column to a Project through
 * ProjectService by name.
 */
package com.garritia.mono.trend.transfer;

import com.garritia.mono.impexp.excel.AbstractSheetExtractor;
import com.garritia.mono.mail.sending.MailerProvider;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.sms.delivery.AbstractSmsSender;
import com.garritia.mono.trend.model.Trend;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.stereotype.Component;

@Component
public class TrendImporter extends AbstractSheetExtractor<Trend> {

    private final ProjectService projectService;

    public TrendImporter(ProjectService projectService) {
        this.projectService = projectService;
    }

    @Override
    protected Trend mapRow(Row headerRow, Row dataRow, ZipFile data) {
        Trend row = new Trend();

        // getLastCellNum is one past the last header cell, so every header column is visited. Data
        // cells past it are ignored.
        for (int columnIndex = 0; columnIndex < headerRow.getLastCellNum(); columnIndex++) {
            // RETURN_BLANK_AS_NULL turns missing and blank cells into null. A row with an empty
            // cell under a known header leaves that field unset instead of failing.
            Cell headerCell = headerRow.getCell(columnIndex,
                    Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell valueCell = dataRow.getCell(columnIndex,
                    Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);

            if (headerCell != null && valueCell != null) {
                // Headers that match no branch are skipped, so extra columns are harmless. POI
                // throws if a header cell or a text-read value cell holds a number.
                String header = headerCell.getStringCellValue();
                if (header.equals(AbstractSmsSender.decodeString(""))) {
                    row.setId(valueCell.getStringCellValue());
                } else if (header.equals(MailerProvider.decodeString(""))) {
                    row.setProject(projectService.getProjectByName(valueCell.getStringCellValue()));
                } else if (header.equals(AbstractSmsSender.decodeString(""))) {
                    row.setName(valueCell.getStringCellValue());
                } else if (header.equals(MailerProvider.decodeString(""))) {
                    // Numeric cells arrive as double and the cast truncates, so 12.9 becomes 12.
                    row.setPeriod((int) valueCell.getNumericCellValue());
                } else if (header.equals("")) {
                    row.setDsc(valueCell.getStringCellValue());
                } else if (header.equals(AbstractSmsSender.decodeString(""))) {
                    row.setConfigs(valueCell.getStringCellValue());
                } else if (header.equals(MailerProvider.decodeString(""))) {
                    row.setOrder((int) valueCell.getNumericCellValue());
                }
            }
        }

        return row;
    }
}
