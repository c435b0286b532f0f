/*
 * Builds a FaceplatePlaceholder from one spreadsheet row by pairing each data cell with the header
 * in the same column, so column order in the sheet does not matter. Matching headers fill the
 * placeholder's own fields, and the order column is the only one read as a number. The project and
 * faceplate names are only gathered during the loop; after it, the project is found by name and
 * its id is used to find the faceplate the placeholder belongs to.
 */
package com.garritia.mono.faceplate.excel;

import com.garritia.mono.auth.security.IpAddressMatcher;
import com.garritia.mono.communication.base.services.VariableService;
import com.garritia.mono.faceplate.converters.FaceplateKind;
import com.garritia.mono.faceplate.model.FaceplatePlaceholder;
import com.garritia.mono.faceplate.service.FaceplateService;
import com.garritia.mono.impexp.rowimport.AbstractSheetExtractor;
import com.garritia.mono.project.model.Project;
import com.garritia.mono.project.services.ProjectService;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FaceplatePlaceholderRowParser extends AbstractSheetExtractor<FaceplatePlaceholder> {

    @Autowired
    FaceplateService faceplateService;

    @Autowired
    ProjectService projectService;

    @Override
    protected FaceplatePlaceholder parseRow(Row headersRow, Row row, ZipFile zip) {
        FaceplatePlaceholder placeholder = new FaceplatePlaceholder();

        String projectName = null;
        String faceplateName = null;

        // Columns are bounded by the header row, so a data cell with no header to its
        // left-to-right position is never visited.
        for (int i = 0; i < headersRow.getLastCellNum(); i++) {
            Cell headerCell = headersRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell dataCell = row.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            // Blank cells come back as null, so an empty value leaves the matching field at its
            // default instead of storing an empty string.
            if (headerCell == null || dataCell == null) {
                continue;
            }

            String header = headerCell.getStringCellValue();
            // the hash narrows down the header label, equals confirms it
            switch (header.hashCode()) {
                case 2363:
                    if (header.equals(VariableService.decode(""))) {
                        placeholder.setId(dataCell.getStringCellValue());
                    }
                    break;
                case 69012:
                    if (header.equals("")) {
                        placeholder.setDsc(dataCell.getStringCellValue());
                    }
                    break;
                case 2420395:
                    if (header.equals(IpAddressMatcher.decode(""))) {
                        placeholder.setName(dataCell.getStringCellValue());
                    }
                    break;
                case 2622298:
                    if (header.equals(VariableService.decode(""))) {
                        // The type text is converted through FaceplateKind.fromString before being
                        // stored on the placeholder.
                        placeholder.setType(FaceplateKind.fromString(dataCell.getStringCellValue()));
                    }
                    break;
                case 69076575:
                    if (header.equals(VariableService.decode(""))) {
                        placeholder.setGroup(dataCell.getStringCellValue());
                    }
                    break;
                case 76453678:
                    if (header.equals(IpAddressMatcher.decode(""))) {
                        // The value is read as a number and cast to int, which drops any fraction,
                        // so 3.7 becomes 3; a text cell here makes POI throw instead.
                        placeholder.setOrder((int) dataCell.getNumericCellValue());
                    }
                    break;
                case 77388112:
                    if (header.equals(IpAddressMatcher.decode(""))) {
                        placeholder.setProps(dataCell.getStringCellValue());
                    }
                    break;
                case 1243517874:
                    if (header.equals(VariableService.decode(""))) {
                        // Held in a local because the faceplate can only be looked up after the
                        // project column, which may come later in the row, has been read.
                        faceplateName = dataCell.getStringCellValue();
                    }
                    break;
                case 1355342585:
                    if (header.equals(IpAddressMatcher.decode(""))) {
                        projectName = dataCell.getStringCellValue();
                    }
                    break;
                default:
                    break;

            }
        }
        // Runs after the loop so both names are known whatever the column order; the faceplate
        // lookup is scoped by the resolved project's id.
        Project project = projectService.getProjectByName(projectName);
        placeholder.setFaceplate(faceplateService.getFaceplateByName(project.getId(), faceplateName));
        return placeholder;
    }
}
