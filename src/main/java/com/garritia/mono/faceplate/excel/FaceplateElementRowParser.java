/*
 * Turns one spreadsheet row into a FaceplateElement by pairing each data cell with the header cell
 * in the same column, so the sheet's columns may appear in any order. Recognised headers set
 * element fields directly, while the project and faceplate name columns are only collected during
 * the loop. Once every column has been read, the project is looked up by name and its id is used
 * to find the owning faceplate, which is attached to the element. Each parsed row therefore costs
 * two service lookups on top of reading its cells.
 */
package com.garritia.mono.faceplate.excel;

import com.garritia.mono.animation.converters.AnimationElementType;
import com.garritia.mono.animation.converters.ExpressionType;
import com.garritia.mono.faceplate.model.FaceplateElement;
import com.garritia.mono.faceplate.service.FaceplateService;
import com.garritia.mono.impexp.rowimport.AbstractSheetExtractor;
import com.garritia.mono.project.model.Project;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.space.restcontrollers.SpaceController;
import com.garritia.mono.tracking.model.MapVariableDto;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FaceplateElementRowParser extends AbstractSheetExtractor<FaceplateElement> {

    @Autowired
    ProjectService projectService;

    @Autowired
    FaceplateService faceplateService;

    @Override
    protected FaceplateElement parseRow(Row headersRow, Row row, ZipFile zip) {
        FaceplateElement element = new FaceplateElement();
        String projectName = null;
        String faceplateName = null;

        // The header row sets the bound, so data cells to the right of the last header are never
        // read; POI's getLastCellNum returns one past the last used column index.
        for (int i = 0; i < headersRow.getLastCellNum(); i++) {
            Cell headerCell = headersRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell dataCell = row.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            // RETURN_BLANK_AS_NULL turns blank and absent cells into null, so a column lacking
            // either a header or a value leaves its field unset instead of writing an empty
            // string.
            if (headerCell == null || dataCell == null) {
                continue;
            }

            // Headers are read as text, so a header cell holding a number makes POI throw rather
            // than being skipped.
            String header = headerCell.getStringCellValue();
            // the hash narrows down the header label, equals confirms it
            switch (header.hashCode()) {
                case 2363:
                    if (header.equals(SpaceController.decode(""))) {
                        element.setId(dataCell.getStringCellValue());
                    }
                    break;
                case 2420395:
                    if (header.equals(MapVariableDto.decode(""))) {
                        element.setName(dataCell.getStringCellValue());
                    }
                    break;
                case 2622298:
                    if (header.equals(SpaceController.decode(""))) {
                        element.setType(AnimationElementType.fromString(dataCell.getStringCellValue()));
                    }
                    break;
                case 77388112:
                    if (header.equals(SpaceController.decode(""))) {
                        element.setProps(dataCell.getStringCellValue());
                    }
                    break;
                case 198012600:
                    if (header.equals(SpaceController.decode(""))) {
                        element.setExpression(dataCell.getStringCellValue());
                    }
                    break;
                case 1028519874:
                    if (header.equals(MapVariableDto.decode(""))) {
                        element.setExpressionType(ExpressionType.fromString(dataCell.getStringCellValue()));
                    }
                    break;
                case 1243517874:
                    if (header.equals(SpaceController.decode(""))) {
                        // Faceplate and project names are kept in locals instead of being set on
                        // the element, because the faceplate can only be resolved once the project
                        // is known and the two columns may come in either order.
                        faceplateName = dataCell.getStringCellValue();
                    }
                    break;
                case 1355342585:
                    if (header.equals(MapVariableDto.decode(""))) {
                        projectName = dataCell.getStringCellValue();
                    }
                    break;
                case 2052573433:
                    if (header.equals(MapVariableDto.decode(""))) {
                        element.setDomId(dataCell.getStringCellValue());
                    }
                    break;
                default:
                    break;

            }
        }
        // Resolution waits until after the loop so both names are available; the project's id is
        // passed with the faceplate name, so the faceplate is looked up within this row's project.
        Project project = projectService.getProjectByName(projectName);
        element.setFaceplate(faceplateService.getFaceplateByName(project.getId(), faceplateName));

        return element;
    }
}
