/*
 * Turns one spreadsheet row into an AnimationElement by pairing each data cell with the header
 * cell in the same column, copying recognised columns into the element's fields and keeping the
 * project and animation names aside. After the loop those names are resolved through
 * ProjectService and AnimationService, so the element is linked to an already stored animation of
 * that project. The AbstractSheetExtractor base class supplies the header row and the zip archive
 * when it calls parseRow.
 */
package com.garritia.mono.animation.impexp;

import com.garritia.mono.animation.converters.AnimationElementType;
import com.garritia.mono.animation.converters.ExpressionType;
import com.garritia.mono.animation.evaluate.AnimationService;
import com.garritia.mono.animation.model.Animation;
import com.garritia.mono.animation.model.AnimationElement;
import com.garritia.mono.auth.security.IpAddressMatcher;
import com.garritia.mono.impexp.rowimport.AbstractSheetExtractor;
import com.garritia.mono.mail.sending.MailService;
import com.garritia.mono.project.model.Project;
import com.garritia.mono.project.services.ProjectService;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AnimationElementRowMapper extends AbstractSheetExtractor<AnimationElement> {
    @Autowired
    ProjectService projectService;
    @Autowired
    AnimationService animationService;

    /**
     * {@inheritDoc}
     */
    @Override
    protected AnimationElement parseRow(Row headerRow, Row row, ZipFile zipFile) {
        AnimationElement animationElement = new AnimationElement();

        String projectName = null;
        String animationName = null;

        // getLastCellNum is one past the last cell index, so the < bound covers every header
        // column; data cells to the right of the last header cell are never read.
        for (int i = 0; i < headerRow.getLastCellNum(); ++i) {
            Cell headerCell = headerRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell cell = row.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            // RETURN_BLANK_AS_NULL turns blank cells into null too, so a column with no header or
            // an empty value leaves that field at its default.
            if (headerCell == null || cell == null) {
                continue;
            }
            // Headers are read as text, so a header cell must be a string cell.
            String header = headerCell.getStringCellValue();
            // header cells are matched by hash code first, then by exact value
            switch (header.hashCode()) {
                case 2363: if (header.equals(IpAddressMatcher.decode(""))) { animationElement.setId(cell.getStringCellValue()); } break;
                case 1355342585: if (header.equals(MailService.decode(""))) { projectName = cell.getStringCellValue(); } break;
                case 1786520039: if (header.equals(IpAddressMatcher.decode(""))) { animationName = cell.getStringCellValue(); } break;
                case 2420395: if (header.equals(MailService.decode(""))) { animationElement.setName(cell.getStringCellValue()); } break;
                case 69012: if (header.equals("")) { animationElement.setDsc(cell.getStringCellValue()); } break;
                case 2622298: if (header.equals(IpAddressMatcher.decode(""))) { animationElement.setType(AnimationElementType.fromString(cell.getStringCellValue())); } break;
                case 1028519874: if (header.equals(MailService.decode(""))) { animationElement.setExpressionType(ExpressionType.fromString(cell.getStringCellValue())); } break;
                case 198012600: if (header.equals(IpAddressMatcher.decode(""))) { animationElement.setExpression(cell.getStringCellValue()); } break;
                case 2052573433: if (header.equals(MailService.decode(""))) { animationElement.setDomId(cell.getStringCellValue()); } break;
                case 77388112: if (header.equals(IpAddressMatcher.decode(""))) { animationElement.setProps(cell.getStringCellValue()); } break;
                // Status is the only column here read as a boolean cell; all others are read as
                // text.
                case -1808614382: if (header.equals(MailService.decode(""))) { animationElement.setStatus(cell.getBooleanCellValue()); } break;
                default: break;
            }
        }

        // projectName and animationName stay null when their columns are missing or blank; both
        // lookups must return a record, because the next lines dereference the results directly.
        Project project = projectService.getByName(projectName);
        Animation animation = animationService.getAnimationByProjectIdAndName(project.getId(), animationName);
        animationElement.setAnimation(animation);
        // Setting both the association and the id from the same resolved animation keeps the two
        // consistent.
        animationElement.setAnimationId(animation.getId());
        return animationElement;
    }
}
