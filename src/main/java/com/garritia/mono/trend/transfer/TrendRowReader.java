/*
 * Builds one Trend from a value row by walking the header row column by column. Each cell whose
 * header is recognised is copied into the matching trend field. The project column is resolved to
 * a Project object. Unrecognised headers and blank cells are ignored, so absent fields keep the
 * Trend's defaults.
 */
package com.garritia.mono.trend.transfer;

import com.garritia.mono.animation.evaluate.AnimationEvaluator;
import com.garritia.mono.impexp.rowimport.AbstractSheetExtractor;
import com.garritia.mono.project.model.ProjectStatus;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.trend.model.Trend;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.stereotype.Component;

/**
 * The {@code TrendRowReader} class
 * implements to extract trend objects from the given excel file.
 * The header row decides which field each value cell is written to.
 */
@Component
public class TrendRowReader extends AbstractSheetExtractor<Trend> {
    private final ProjectService projectService;

    public TrendRowReader(ProjectService projectService) {
        this.projectService = projectService;
    }

    @Override
    protected Trend parseRow(Row headerRow, Row valueRow, ZipFile zipFile) {
        final Trend trend = new Trend();
        // 3 & 4 evaluates to 0, so the scan starts at the first column; getLastCellNum is one past
        // the last cell index, or -1 for an empty header row, in which case nothing is read.
        for (int i = (3 & 4); i < headerRow.getLastCellNum(); i++) {
            final Cell headerCell = headerRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            final Cell valueCell = valueRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            // RETURN_BLANK_AS_NULL turns missing and blank cells into null, so such a column is
            // skipped and its field stays untouched.
            if (headerCell != null && valueCell != null) {
                // Header cells must hold text, since POI throws IllegalStateException when
                // getStringCellValue is called on a numeric cell; the same holds for value cells
                // read as strings.
                final String header = headerCell.getStringCellValue();
                // headers are matched by hash code first, then by value
                switch (header.hashCode()) {
                    case 2363:
                        if (header.equals(AnimationEvaluator.m_aga(""))) {
                            trend.setId(valueCell.getStringCellValue());
                        }
                        break;
                    case 1355342585:
                        if (header.equals(ProjectStatus.m_ji(""))) {
                            // The cell text goes to requireProject and the returned Project is
                            // stored, not the raw text.
                            trend.setProject(projectService.requireProject(valueCell.getStringCellValue()));
                        }
                        break;
                    case 2420395:
                        if (header.equals(AnimationEvaluator.m_aga(""))) {
                            trend.setName(valueCell.getStringCellValue());
                        }
                        break;
                    case -1907858975:
                        if (header.equals(ProjectStatus.m_ji(""))) {
                            // Numeric cells are read as double and the int cast truncates, so 12.9
                            // becomes 12; the order column behaves the same.
                            trend.setPeriod((int) valueCell.getNumericCellValue());
                        }
                        break;
                    case 69012:
                        if (header.equals("")) {
                            trend.setDsc(valueCell.getStringCellValue());
                        }
                        break;
                    case -1679196847:
                        if (header.equals(AnimationEvaluator.m_aga(""))) {
                            trend.setConfigs(valueCell.getStringCellValue());
                        }
                        break;
                    case 76453678:
                        if (header.equals(ProjectStatus.m_ji(""))) {
                            trend.setOrder((int) valueCell.getNumericCellValue());
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        return trend;
    }
}
