/*
 * Turns one spreadsheet row of animation-element data into an AnimationElement. It reads a header
 * row and a value row side by side, so each column's header picks the field its value fills. The
 * project and animation names from the row are only held while the loop runs. After the loop they
 * are resolved through ProjectService and AnimationService, and the animation found is attached to
 * the element.
 */
package com.garritia.mono.animation.excel;

import com.garritia.mono.animation.services.AnimationService;
import com.garritia.mono.animation.model.Animation;
import com.garritia.mono.animation.model.AnimationElement;
import com.garritia.mono.animation.converters.ExpressionType;
import com.garritia.mono.animation.converters.AnimationType;
import com.garritia.mono.communication.base.model.FrameSummary;
import com.garritia.mono.impexp.excel.AbstractSheetExtractor;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.project.model.Project;
import com.garritia.mono.shared.repositories.BaseInfluxRepository;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AnimationElementRowParser extends AbstractSheetExtractor<AnimationElement> {

    @Autowired
    ProjectService projectService;

    @Autowired
    AnimationService animationService;

    @Override
    protected AnimationElement mapRow(Row rowKey, Row rowValue, ZipFile zipFile) {

        AnimationElement animationElement = new AnimationElement();

        String projectName = null;
        String animationName = null;

        // getLastCellNum is one past the last header cell's index, so a header covering columns 0
        // to 4 gives five passes. Value cells beyond the header's width are never read, and a row
        // with no header cells returns -1 and skips the loop.
        for (int i = 0; i < rowKey.getLastCellNum(); i++) {
            // With RETURN_BLANK_AS_NULL, blank cells come back as null, so the check below skips
            // any column whose header or value is blank instead of setting a field.
            Cell keyCell = rowKey.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell valueCell = rowValue.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);

            if (keyCell != null && valueCell != null){

                // Headers are read as text, so a numeric header cell makes getStringCellValue
                // throw.
                String key = keyCell.getStringCellValue();
                if (key.equals(FrameSummary.m_rU(""))) {
                    animationElement.setId(valueCell.getStringCellValue());
                } else if (key.equals(BaseInfluxRepository.m_LJ(""))) {
                    projectName = valueCell.getStringCellValue();
                } else if (key.equals(FrameSummary.m_rU(""))) {
                    animationName = valueCell.getStringCellValue();
                } else if (key.equals(BaseInfluxRepository.m_LJ(""))) {
                    animationElement.setName(valueCell.getStringCellValue());
                } else if (key.equals("")) {
                    animationElement.setDsc(valueCell.getStringCellValue());
                } else if (key.equals(FrameSummary.m_rU(""))) {
                    // The exporter fills this column from getType().getValue(), so the import
                    // expects that same text form for fromValue to convert.
                    animationElement.setType(AnimationType.fromValue(valueCell.getStringCellValue()));
                } else if (key.equals(BaseInfluxRepository.m_LJ(""))) {
                    animationElement.setExpressionType(ExpressionType.fromValue(valueCell.getStringCellValue()));
                } else if (key.equals(FrameSummary.m_rU(""))) {
                    animationElement.setExpression(valueCell.getStringCellValue());
                } else if (key.equals(BaseInfluxRepository.m_LJ(""))) {
                    animationElement.setDomId(valueCell.getStringCellValue());
                } else if (key.equals(FrameSummary.m_rU(""))) {
                    animationElement.setProps(valueCell.getStringCellValue());
                }
            }
        }

        // The lookups wait until the loop has ended because the project and animation columns can
        // appear in any order. If either lookup yields null, the getId calls fail.
        Project project = projectService.findByName(projectName);
        Animation animation = animationService
                .findByProjectIdAndName(project.getId(), animationName);
        animationElement.setAnimation(animation);
        // The relation and the plain id field are both set from the same animation that was looked
        // up, so they stay consistent.
        animationElement.setAnimationId(animation.getId());

        return animationElement;
    }
}
