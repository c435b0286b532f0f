/*
 * Builds a Faceplate from one spreadsheet row by matching each data cell to the header in the same
 * column, so column order does not matter. Recognised headers set fields directly; the SVG column
 * is turned into a stored file through FileService and the project column into a Project through
 * ProjectService, both during the loop.
 */
package com.garritia.mono.faceplate.excel;

import com.garritia.mono.faceplate.model.Faceplate;
import com.garritia.mono.filesystem.storage.FileService;
import com.garritia.mono.impexp.rowimport.AbstractSheetExtractor;
import com.garritia.mono.project.model.Project;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.search.services.SearchService;
import com.garritia.mono.system.exceptions.SystemCommandException;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FaceplateRowParser extends AbstractSheetExtractor<Faceplate> {

    @Autowired
    ProjectService projectService;

    @Autowired
    FileService fileService;

    @Override
    protected Faceplate parseRow(Row headersRow, Row row, ZipFile zip) {
        Faceplate faceplate = new Faceplate();
        // Only columns that have a header are read, and a missing header or blank data cell leaves
        // that field at its Faceplate default.
        for (int i = 0; i < headersRow.getLastCellNum(); i++) {
            Cell headerCell = headersRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell dataCell = row.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            if (headerCell == null || dataCell == null) {
                continue;
            }
            String header = headerCell.getStringCellValue();
            // the hash narrows down the header label, equals confirms it
            switch (header.hashCode()) {
                case -466001555:
                    if (header.equals(SearchService.decode(""))) {
                        // The cell holds a relative path, which FileService resolves to a stored
                        // file record before it is set on the faceplate.
                        faceplate.setSvgFile(fileService.getByRelativePath(dataCell.getStringCellValue()));
                    }
                    break;
                case 2363:
                    if (header.equals(SearchService.decode(""))) {
                        faceplate.setId(dataCell.getStringCellValue());
                    }
                    break;
                case 69012:
                    if (header.equals("")) {
                        faceplate.setDsc(dataCell.getStringCellValue());
                    }
                    break;
                case 2420395:
                    if (header.equals(SearchService.decode(""))) {
                        faceplate.setName(dataCell.getStringCellValue());
                    }
                    break;
                case 65290051:
                    if (header.equals(SystemCommandException.decode(""))) {
                        faceplate.setColor(dataCell.getStringCellValue());
                    }
                    break;
                case 1355342585:
                    if (header.equals(SystemCommandException.decode(""))) {
                        // Unlike the element and placeholder parsers, the project is resolved
                        // inside the loop, since no other field in this row depends on it.
                        Project project = projectService.getProjectByName(dataCell.getStringCellValue());
                        faceplate.setProject(project);
                    }
                    break;
                default:
                    break;
            }
        }
        return faceplate;
    }
}
