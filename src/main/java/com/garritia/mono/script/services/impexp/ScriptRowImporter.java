/*
 * Builds one RepeatableScript from a spreadsheet row by walking the header row cell by cell. For
 * each known header, it copies the matching cell of the current row into the field that header
 * selects. Project cells are resolved by name through ProjectService. Code cells name a zip entry
 * whose text becomes the script code. Unknown headers and blank cells are skipped, leaving those
 * fields at their defaults.
 */
package com.garritia.mono.script.services.impexp;

import com.garritia.mono.auth.model.AuthToken;
import com.garritia.mono.impexp.excel.AbstractSheetExtractor;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.script.converters.ScriptType;
import com.garritia.mono.script.model.RepeatableScript;
import com.garritia.mono.shared.util.DateNumberConverter;
import com.garritia.mono.space.lifecycle.SpaceService;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ScriptRowImporter extends AbstractSheetExtractor<RepeatableScript> {

    @Override
    protected RepeatableScript mapRow(Row headerRow, Row currentRow, ZipFile zipFile) {
        var formatter = new DataFormatter();
        var seq = new RepeatableScript();

        // getLastCellNum is one past the last cell index, or -1 for an empty row, so a header row
        // without cells returns an empty script.
        for (int i = 0; i < headerRow.getLastCellNum(); i++) {
            Cell headerCell = headerRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell cell = currentRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);

            // RETURN_BLANK_AS_NULL turns missing and blank cells into null, so an empty cell
            // leaves its field untouched instead of being set to an empty value.
            if (headerCell == null || cell == null){
                continue;
            }

            // POI throws IllegalStateException here if a header cell holds a number rather than
            // text.
            String header = headerCell.getStringCellValue();
            // Each header selects at most one branch: the first one in this chain whose string it
            // equals.
            if (header.equals(AuthToken.decodeString(""))) {
                seq.setId(cell.getStringCellValue());
            } else if (header.equals(SpaceService.decodeString(""))) {
                // The found project is stored as is; a name that matches no project gets whatever
                // findByName returns.
                seq.setProject(projectService.findByName(cell.getStringCellValue()));
            } else if (header.equals(AuthToken.decodeString(""))) {
                seq.setName(cell.getStringCellValue());
            } else if (header.equals("")) {
                seq.setDsc(cell.getStringCellValue());
            } else if (header.equals(SpaceService.decodeString(""))) {
                // The cell holds a zip entry name, and the inherited readZipEntryText reads that
                // entry's text from the archive as the code.
                seq.setCode(readZipEntryText(zipFile, cell.getStringCellValue()));
            } else if (header.equals(AuthToken.decodeString(""))) {
                seq.setType(ScriptType.parse(cell.getStringCellValue()));
            } else if (header.equals(SpaceService.decodeString(""))) {
                // The numeric value is cast to int, which truncates toward zero, so 2.9 becomes 2.
                seq.setPeriod((int) cell.getNumericCellValue());
            } else if (header.equals(AuthToken.decodeString(""))) {
                seq.setDelay((int) cell.getNumericCellValue());
            } else if (header.equals(SpaceService.decodeString(""))) {
                seq.setOffset((int) cell.getNumericCellValue());
            } else if (header.equals(AuthToken.decodeString(""))) {
                // DataFormatter renders the cell as its displayed text first, so both text cells
                // and date-formatted cells reach parseShortDate as a string.
                seq.setTime(DateNumberConverter.parseShortDate(formatter.formatCellValue(cell)));
            } else if (header.equals(SpaceService.decodeString(""))) {
                // getBooleanCellValue requires a boolean or formula cell; a text cell here makes
                // POI throw.
                seq.setLog(cell.getBooleanCellValue());
            }
        }
        return seq;
    }

    /**
     * Field-injected, so it is only usable after Spring has populated the bean.
     */
    @Autowired
    ProjectService projectService;

}
