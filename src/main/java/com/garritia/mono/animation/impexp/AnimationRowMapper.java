/*
 * Builds an Animation from one spreadsheet row by walking the header row column by column and
 * copying each recognised column's cell into the matching field. Some columns are resolved rather
 * than copied: the project by name through ProjectService, the SVG file by relative path through
 * FileService, and the placeholders from the zip archive through readEntryText. Unrecognised
 * headers and empty cells are skipped, leaving those fields unset.
 */
package com.garritia.mono.animation.impexp;

import com.garritia.mono.animation.model.Animation;
import com.garritia.mono.chat.model.ChatMessageFilter;
import com.garritia.mono.communication.base.model.FrameSummary;
import com.garritia.mono.filesystem.storage.FileService;
import com.garritia.mono.impexp.rowimport.AbstractSheetExtractor;
import com.garritia.mono.project.services.ProjectService;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AnimationRowMapper extends AbstractSheetExtractor<Animation> {
    @Autowired
    FileService fileService;
    @Autowired
    ProjectService projectService;

    /**
     * {@inheritDoc}
     */
    @Override
    protected Animation parseRow(Row headerRow, Row row, ZipFile zipFile) {
        Animation model = new Animation();

        // getLastCellNum is one past the last index, so every header column is visited; cells
        // beyond the last header cell are ignored.
        for (int i = 0; i < headerRow.getLastCellNum(); ++i) {
            Cell headerCell = headerRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell cell = row.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            if (headerCell == null || cell == null) {
                continue;
            }
            String header = headerCell.getStringCellValue();
            // header cells are matched by hash code first, then by exact value
            switch (header.hashCode()) {
                case 2363: if (header.equals(ChatMessageFilter.decode(""))) { model.setId(cell.getStringCellValue()); } break;
                case 2420395: if (header.equals(ChatMessageFilter.decode(""))) { model.setName(cell.getStringCellValue()); } break;
                // The project is looked up once per row, and whatever getByName returns is stored
                // as is.
                case 1355342585: if (header.equals(FrameSummary.decode(""))) { model.setProject(projectService.getByName(cell.getStringCellValue())); } break;
                case 69012: if (header.equals("")) { model.setDsc(cell.getStringCellValue()); } break;
                case 65290051: if (header.equals(FrameSummary.decode(""))) { model.setColor(cell.getStringCellValue()); } break;
                // Numeric cells come back as double, and the cast truncates toward zero, so 2.9
                // becomes 2.
                case -1927368268: if (header.equals(ChatMessageFilter.decode(""))) { model.setDuration((int)cell.getNumericCellValue()); } break;
                // The value is narrowed to int and then to short; numbers outside -32768 to 32767
                // wrap, so 40000 becomes -25536.
                case 2082462562: if (header.equals(FrameSummary.decode(""))) { model.setPlayOrder((short)(int)cell.getNumericCellValue()); } break;
                // This column is read as a boolean cell, not as text.
                case 1693395315: if (header.equals(ChatMessageFilter.decode(""))) { model.setMainFlag(cell.getBooleanCellValue()); } break;
                // Only the relative path is in the cell; the stored value is the result of the
                // FileService lookup.
                case -466001555: if (header.equals(FrameSummary.decode(""))) { model.setSvgFile(fileService.getByRelativePath(cell.getStringCellValue())); } break;
                case -1990876888: if (header.equals(ChatMessageFilter.decode(""))) { model.setPreAnimCode(cell.getStringCellValue()); } break;
                case 1344815179: if (header.equals(FrameSummary.decode(""))) { model.setPostAnimCode(cell.getStringCellValue()); } break;
                case -1679196847: if (header.equals(ChatMessageFilter.decode(""))) { model.setConfigs(cell.getStringCellValue()); } break;
                case -523124285: if (header.equals(FrameSummary.decode(""))) { model.setAlignment(cell.getStringCellValue()); } break;
                // The cell value and the archive go to readEntryText, and its result, not the cell
                // text, becomes the placeholders.
                case 1530101120: if (header.equals(ChatMessageFilter.decode(""))) { model.setPlaceholders(readEntryText(zipFile, cell.getStringCellValue())); } break;
                default: break;
            }
        }

        return model;
    }
}
