/*
 * Rebuilds an AnimationJoin from one spreadsheet row by pairing header and value cells column by
 * column. It collects three names: the project, the animation and the animation it joins. After
 * the loop the project is looked up by name and both animations are looked up inside that project,
 * so both must belong to it. The result is a new AnimationJoin made from the three objects found,
 * and no id is read from the row.
 */
package com.garritia.mono.animation.excel;

import com.garritia.mono.alarm.model.CheckedAlarm;
import com.garritia.mono.animation.services.AnimationService;
import com.garritia.mono.animation.model.Animation;
import com.garritia.mono.animation.model.AnimationJoin;
import com.garritia.mono.communication.base.model.VariableSummary;
import com.garritia.mono.impexp.excel.AbstractSheetExtractor;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.project.model.Project;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AnimationJoinRowParser extends AbstractSheetExtractor<AnimationJoin> {

    @Autowired
    AnimationService animationService;

    @Autowired
    ProjectService projectService;

    @Override
    protected AnimationJoin mapRow(Row rowKey, Row rowValue, ZipFile zipFile) {

        String projectName = null;
        String animationName = null;
        String animationJoinName = null;

        // A column with a blank header or a blank value is skipped, which leaves its name variable
        // null.
        for (int i = 0; i < rowKey.getLastCellNum(); i++) {

            Cell keyCell = rowKey.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell valueCell = rowValue.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);

            if (keyCell != null && valueCell != null){

                String key = keyCell.getStringCellValue();
                if (key.equals(VariableSummary.m_TU(""))) {
                    projectName = valueCell.getStringCellValue();
                } else if (key.equals(CheckedAlarm.m_Lla(""))) {
                    animationName = valueCell.getStringCellValue();
                } else if (key.equals(VariableSummary.m_TU(""))) {
                    animationJoinName = valueCell.getStringCellValue();
                }
            }
        }

        // Both animation lookups reuse this project's id. If the project column was absent,
        // project is null and getId fails.
        Project project = projectService.findByName(projectName);
        Animation animation = animationService.findByProjectIdAndName(project.getId(), animationName);
        Animation joinAnimation = animationService.findByProjectIdAndName(project.getId(), animationJoinName);

        // The animations are not checked here; whatever the lookups returned goes straight into
        // the constructor.
        AnimationJoin animationJoin = new AnimationJoin(project, animation, joinAnimation);

        return animationJoin;
    }
}
