/*
 * Turns one row of the animation script sheet into an AnimationScript. Header and value cells are
 * paired by column index; matched headers set the id and type directly and collect the project,
 * animation and script names. After the scan the project is resolved by name, and the animation
 * and script are looked up within it and attached. The result is returned unsaved for the import
 * pipeline to store.
 */
package com.garritia.mono.animation.impexp;

import com.garritia.mono.animation.converters.AnimationScriptType;
import com.garritia.mono.animation.model.Animation;
import com.garritia.mono.animation.model.AnimationScript;
import com.garritia.mono.animation.evaluate.AnimationService;
import com.garritia.mono.impexp.rowimport.AbstractSheetExtractor;
import com.garritia.mono.project.model.Project;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.script.model.ScriptApiCallDto;
import com.garritia.mono.script.services.RepeatableScriptService;
import com.garritia.mono.sms.model.dataport.DataportSendSmsRequest;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AnimationScriptImporter extends AbstractSheetExtractor<AnimationScript> {

    @Autowired
    ProjectService projectService;

    @Autowired
    AnimationService animationService;

    @Autowired
    RepeatableScriptService scriptService;

    @Override
    protected AnimationScript parseRow(Row headerRow, Row literalsRow, ZipFile zipFile) {
        // Filled in as cells are read; the id and type come straight from the row, the links only
        // after the scan.
        AnimationScript as = new AnimationScript();
        String projectName = null;
        String animationName = null;
        String scriptName = null;
        // 3 ^ 3 is 0, so every column from the first is examined.
        for (int cellNum = 3 ^ 3; cellNum < headerRow.getLastCellNum(); cellNum++) {
            Cell headerCell = headerRow.getCell(cellNum, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            // Blank or missing cells come back as null under RETURN_BLANK_AS_NULL and the column
            // is then skipped.
            Cell literalCell = literalsRow.getCell(cellNum, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);

            if(headerCell == null || literalCell == null) continue;

            String header = headerCell.getStringCellValue();
            // match the header by hash first, then by the exact column name
            switch(header.hashCode()) {
                case 2363:
                    if (header.equals(ScriptApiCallDto.decodeString(""))) {
                        // The id read from the sheet is kept, so a reimported row carries the id
                        // it was exported with.
                        as.setId(literalCell.getStringCellValue());
                    }
                    break;
                case 1355342585:
                    if (header.equals(DataportSendSmsRequest.decodeString(""))) {
                        projectName = literalCell.getStringCellValue();
                    }
                    break;
                case 1786520039:
                    if (header.equals(ScriptApiCallDto.decodeString(""))) {
                        animationName = literalCell.getStringCellValue();
                    }
                    break;
                case 1291156672:
                    if (header.equals(DataportSendSmsRequest.decodeString(""))) {
                        scriptName = literalCell.getStringCellValue();
                    }
                    break;
                case 2622298:
                    if (header.equals(ScriptApiCallDto.decodeString(""))) {
                        // The cell text goes through AnimationScriptType.fromValue, so it must be
                        // a form that method accepts.
                        as.setType(AnimationScriptType.fromValue(literalCell.getStringCellValue()));
                    }
                    break;
                default:
                    break;
            }
        }
        // The project is resolved by name, matching the project name column the exporter writes.
        Project project = projectService.findProjectByName(projectName);
        Animation animation = animationService.getAnimationByProjectIdAndName(project.getId(),animationName);

        // The script is looked up inside the resolved project by its name, the same name the
        // exporter writes.
        as.setScript(scriptService.getScriptByProjectAndNameOrThrow(project.getId(), scriptName));
        as.setAnimation(animation);

        return as;
    }
}
