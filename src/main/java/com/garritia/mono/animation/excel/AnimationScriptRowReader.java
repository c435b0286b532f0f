/*
 * Turns one spreadsheet row into an animation script. Each column's title decides which value the
 * cell supplies. Project, animation and script names are gathered across the row first. The
 * project is then looked up by name, and its id is used to resolve both the animation and the
 * script. The object is returned without being saved.
 */
package com.garritia.mono.animation.excel;

import com.garritia.mono.animation.services.AnimationService;
import com.garritia.mono.animation.model.Animation;
import com.garritia.mono.animation.model.AnimationScript;
import com.garritia.mono.animation.converters.ScriptTypeParser;
import com.garritia.mono.communication.base.model.VariableFilter;
import com.garritia.mono.communication.base.services.impexp.BaseVariableExporter;
import com.garritia.mono.impexp.excel.AbstractSheetExtractor;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.project.model.Project;
import com.garritia.mono.script.services.ScriptService;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Maps row value to {@link AnimationScript} object
 */
@Component
public class AnimationScriptRowReader extends AbstractSheetExtractor<AnimationScript> {

    @Autowired
    ScriptService scriptService;

    @Autowired
    AnimationService animationService;

    @Autowired
    ProjectService projectService;

    /**
     * Sets AnimationScript object by id, script, animation and type fields.
     * @param headerRow the row holding the column titles
     * @param row the data row to process
     * @param folder the imported archive
     * @return AnimationScript object to be saved to the database.
     */
    @Override
    protected AnimationScript mapRow(Row headerRow, Row row, ZipFile folder) {

        AnimationScript animationScript = new AnimationScript();
        String projectName = null;
        String AnimationName = null;
        String ScriptName = null;

        // getLastCellNum is one past the last header cell's index, so with five titles i runs 0 to
        // 4, and data cells to the right of the last title are never read.
        for (int i = 0; i < headerRow.getLastCellNum(); i++) {
            // RETURN_BLANK_AS_NULL yields null for both missing and blank cells, so an empty data
            // cell or an untitled column leaves its value unset rather than empty.
            Cell header = headerRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell cell = row.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            if (header == null || cell == null) {
                continue;
            }
            // the column title decides which field the cell fills
            String headerName = header.getStringCellValue();
            // Titles are tested in this order, and only the first matching branch takes the cell.
            // An unmatched title is ignored. A numeric cell in a matched column makes
            // getStringCellValue throw.
            if (headerName.equals(BaseVariableExporter.unscrambleText(""))) {
                animationScript.setId(cell.getStringCellValue());
            } else if (headerName.equals(VariableFilter.unscrambleText(""))) {
                projectName = cell.getStringCellValue();
            } else if (headerName.equals(BaseVariableExporter.unscrambleText(""))) {
                AnimationName = cell.getStringCellValue();
            } else if (headerName.equals(VariableFilter.unscrambleText(""))) {
                ScriptName = cell.getStringCellValue();
            } else if (headerName.equals(BaseVariableExporter.unscrambleText(""))) {
                animationScript.setType(ScriptTypeParser.parse(cell.getStringCellValue()));
            }
        }
        // The project comes first because both later lookups need its id. A row naming project P,
        // animation A and script S finds P, then A within P, then S within P.
        Project project = projectService.getProjectByName(projectName);
        Animation animation = animationService.findAnimationByProjectIdAndName(project.getId(), AnimationName);
        animationScript.setScript(scriptService.getScriptByProjectIdAndName(project.getId(), ScriptName));
        animationScript.setAnimation(animation);

        return animationScript;
    }
}
