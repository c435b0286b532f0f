/*
 * Turns one spreadsheet row of animation data into an Animation, walking the header row and the
 * value row in step. Each column header chooses the field its value sets. Unlike the element and
 * join parsers, this one resolves references inside the loop as each column comes up: the project
 * through ProjectService and the SVG file through FileInfoService by relative path. The
 * placeholder text is not stored in the sheet itself. Its cell holds a name that is read from the
 * zip archive passed in with the workbook.
 */
package com.garritia.mono.animation.excel;

import com.garritia.mono.alarm.model.FiredAlarmList;
import com.garritia.mono.animation.model.Animation;
import com.garritia.mono.filesystem.service.FileInfoService;
import com.garritia.mono.impexp.excel.AbstractSheetExtractor;
import com.garritia.mono.impexp.model.ImportResult;
import com.garritia.mono.project.services.ProjectService;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AnimationRowParser extends AbstractSheetExtractor<Animation> {

    /**
     * The field is typed as the general FileInfoService, and here it only resolves the SVG file by
     * relative path.
     */
    @Autowired
    FileInfoService svgFileService;
    @Autowired
    ProjectService projectService;


    /**
     * @param rowKeys given value is key.
     * @param rowForValues given value is value of key.
     * @param zipFile given zip file holding the placeholder entries.
     * @return the object extracted from row data.
     */
    @Override
    protected Animation mapRow(Row rowKeys, Row rowForValues, ZipFile zipFile) {

        Animation animation = new Animation();

        for (int i = 0; i < rowKeys.getLastCellNum(); i++) {
            Cell keyCell = rowKeys.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell valueCell = rowForValues.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);

            if (keyCell != null && valueCell != null) {
                String key = keyCell.getStringCellValue();
                if (key.equals(FiredAlarmList.m_HKa(""))) {
                    animation.setId(valueCell.getStringCellValue());
                } else if (key.equals(ImportResult.m_dN(""))) {
                    animation.setProject(projectService.findByName(valueCell.getStringCellValue()));
                } else if (key.equals(FiredAlarmList.m_HKa(""))) {
                    animation.setName(valueCell.getStringCellValue());
                } else if (key.equals("")) {
                    animation.setDsc(valueCell.getStringCellValue());
                } else if (key.equals(ImportResult.m_dN(""))) {
                    animation.setColor(valueCell.getStringCellValue());
                } else if (key.equals(FiredAlarmList.m_HKa(""))) {
                    // Numeric cells are read as double and cast, so a duration of 2.7 becomes 2. A
                    // text cell in this column makes getNumericCellValue throw.
                    animation.setDuration((int) valueCell.getNumericCellValue());
                } else if (key.equals(ImportResult.m_dN(""))) {
                    // The cast to short keeps only the low 16 bits of the integer part, so large
                    // values wrap: 40000 becomes -25536.
                    animation.setPlayOrder((short) valueCell.getNumericCellValue());
                } else if (key.equals(FiredAlarmList.m_HKa(""))) {
                    // The cell must be a boolean cell. Text such as true in a string cell makes
                    // the call throw instead of converting.
                    animation.setMainFlag(valueCell.getBooleanCellValue());
                } else if (key.equals(ImportResult.m_dN(""))) {
                    // The exporter writes getRelativePath() into this column, so the path is
                    // looked up here to link the existing file record again.
                    animation.setSvgFile(svgFileService.getByRelativePath(valueCell.getStringCellValue()));
                } else if (key.equals(FiredAlarmList.m_HKa(""))) {
                    animation.setPreAnimCode(valueCell.getStringCellValue());
                } else if (key.equals(ImportResult.m_dN(""))) {
                    animation.setPostAnimCode(valueCell.getStringCellValue());
                } else if (key.equals(FiredAlarmList.m_HKa(""))) {
                    animation.setConfigs(valueCell.getStringCellValue());
                } else if (key.equals(ImportResult.m_dN(""))) {
                    animation.setAlignment(valueCell.getStringCellValue());
                } else if (key.equals(FiredAlarmList.m_HKa(""))) {
                    // The cell holds a zip entry name, and readZipEntryText is given that name
                    // against the archive passed to mapRow. The text it returns becomes the
                    // placeholders.
                    animation.setPlaceholders(readZipEntryText(zipFile, valueCell.getStringCellValue()));
                }
            }
        }
        // Fields whose columns were absent or blank keep whatever a new Animation starts with.
        return animation;
    }
}
