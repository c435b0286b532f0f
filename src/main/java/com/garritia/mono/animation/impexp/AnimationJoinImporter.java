/*
 * Turns one row of the join sheet into an AnimationJoin. Header cells and value cells are paired
 * by column index, and three string values are picked out by matching header text. The project is
 * resolved from the first value, and both animations are then looked up by name inside that
 * project. The result carries entities, not ids, for a saver to store.
 */
package com.garritia.mono.animation.impexp;

import com.garritia.mono.animation.model.Animation;
import com.garritia.mono.animation.model.AnimationJoin;
import com.garritia.mono.animation.evaluate.AnimationService;
import com.garritia.mono.chat.model.ChatMessageFilter;
import com.garritia.mono.impexp.rowimport.AbstractSheetExtractor;
import com.garritia.mono.project.model.Project;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.shared.exceptions.GarritiaException;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AnimationJoinImporter extends AbstractSheetExtractor<AnimationJoin> {

    @Autowired
    AnimationService animationService;

    @Autowired
    ProjectService projectService;

    /**
     * headerRow supplies column names; literalRow supplies this record's values in the same
     * columns.
     */
    @Override
    protected AnimationJoin parseRow(Row headerRow, Row literalRow, ZipFile zipFile) {
        String projectKey = null;
        String animKey = null;
        String joinKey = null;
        // 3 >> 2 is 0, so the scan starts at the first column and runs to the header row's last
        // cell.
        for (int cellNum = 3 >> 2; cellNum < headerRow.getLastCellNum(); cellNum++) {
            // RETURN_BLANK_AS_NULL turns blank cells into null, so a column blank in either row is
            // skipped by the check below.
            Cell headerCell = headerRow.getCell(cellNum, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell literalCell = literalRow.getCell(cellNum, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);

            if(headerCell == null || literalCell == null) continue;

            // Header cells must hold text; Apache POI's getStringCellValue throws on a numeric
            // cell.
            String header = headerCell.getStringCellValue();
            // match the header by hash first, then by the exact column name
            switch(header.hashCode()) {
                case 1355342585:
                    if (header.equals(GarritiaException.decodeString(""))) {
                        projectKey = literalCell.getStringCellValue();
                    }
                    break;
                case 1786520039:
                    if (header.equals(ChatMessageFilter.decodeString(""))) {
                        animKey = literalCell.getStringCellValue();
                    }
                    break;
                case 1786414214:
                    if (header.equals(GarritiaException.decodeString(""))) {
                        joinKey = literalCell.getStringCellValue();
                    }
                    break;
                default:
                    break;
            }
        }

        // The project is found by key, while AnimationScriptImporter finds it by name; a key never
        // matched stays null and is passed on as null.
        Project project = projectService.findProjectByKey(projectKey);
        Animation animation = animationService.findAnimationByProjectIdAndName(project.getId(),animKey);
        // Both animations are looked up in the same project, so a join cannot cross projects.
        Animation animJoin = animationService.findAnimationByProjectIdAndName(project.getId(),joinKey);

        return new AnimationJoin(project, animation, animJoin);
    }
}
