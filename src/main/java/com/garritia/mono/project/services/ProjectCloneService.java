/*
 * Clones a project by exporting its data to an in-memory zip and workbook, rewriting the project
 * name and connection IP and port cells in the workbook, then importing the result back.
 * importProjectClone drives the flow in a fixed order: export, edit the workbook, add the workbook
 * as a zip entry, close the archive, then import it through a temporary file. Export and import
 * share the same workbook and type set.
 */
package com.garritia.mono.project.services;

import com.garritia.mono.communication.base.services.VariableValueService;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.model.ImportResult;
import com.garritia.mono.impexp.importer.ImportExportService;
import com.garritia.mono.project.model.ConnectionClone;
import com.garritia.mono.project.model.ProjectClone;
import com.garritia.mono.script.model.Script;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;

@Service
public class ProjectCloneService {
    /**
     * Holds the project and nineteen entity types; callers work on a copy, so nothing they pass it
     * to can alter this static set.
     */
    private static final EnumSet<ImportExportType> exportedTypes = EnumSet.of(
            ImportExportType.PROJECT,
            ImportExportType.ENTITY_1, ImportExportType.ENTITY_2,
            ImportExportType.ENTITY_3, ImportExportType.ENTITY_4,
            ImportExportType.ENTITY_5, ImportExportType.ENTITY_6,
            ImportExportType.ENTITY_7, ImportExportType.ENTITY_8,
            ImportExportType.ENTITY_9, ImportExportType.ENTITY_10,
            ImportExportType.ENTITY_11, ImportExportType.ENTITY_12,
            ImportExportType.ENTITY_13, ImportExportType.ENTITY_14,
            ImportExportType.ENTITY_15, ImportExportType.ENTITY_16,
            ImportExportType.ENTITY_17, ImportExportType.ENTITY_18,
            ImportExportType.ENTITY_19
    );
    private final ImportExportService importExportService;

    public ProjectCloneService(ImportExportService importExportService) {
        this.importExportService = importExportService;
    }


    /**
     * Treats the first row of each sheet as the header naming its columns. A sheet with no rows
     * makes rowIterator.next() throw NoSuchElementException. Only cells present in both the header
     * and the data row are touched, and blank cells count as absent.
     */
    private void fillConnectionCells(Workbook wb, ProjectClone projectClone) {
        Collection<ConnectionClone> connectionClones = projectClone.getConnections();

        for (int s = 0; s < wb.getNumberOfSheets(); s++) {

            Sheet sheet = wb.getSheetAt(s);
            String sheetName = sheet.getSheetName();

            Iterator<Row> rowIterator = sheet.iterator();
            Row firstRow = rowIterator.next();

            while (rowIterator.hasNext()) {
                // firstRow is never reassigned, so oldRow is always the header row and each later
                // row is a data row.
                Row oldRow = firstRow;
                Row row = rowIterator.next();
                // Reset for each row, so a connection name read in one row never carries into the
                // next.
                String oldConnectionName = "";

                // Columns are visited left to right, so a connection name is known only in columns
                // after the one it was read from.
                for (int c = 0; c < oldRow.getLastCellNum(); c++) {
                    Cell columnNameCell = oldRow.getCell(c, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
                    Cell valueCell = row.getCell(c, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);

                    if (columnNameCell != null && valueCell != null) {
                        String projectName = projectClone.getProject().getName();

                        // Matching project-name cells take the new project's name.
                        if (sheetName.equals("") && columnNameCell.getStringCellValue().equals(Script.decodeXorString(""))) {
                            valueCell.setCellValue(projectName);
                        }

                        if (columnNameCell.getStringCellValue().equals(VariableValueService.transformText(""))) {
                            valueCell.setCellValue(projectName);
                        }

                        // On connection sheets, the remembered connection name picks which
                        // ConnectionClone supplies the new IP and port.
                        if (sheetName.contains(Script.decodeXorString(""))) {
                            if (columnNameCell.getStringCellValue().equals(VariableValueService.transformText(""))) {
                                oldConnectionName = valueCell.getStringCellValue();
                            }
                            if (columnNameCell.getStringCellValue().equals(Script.decodeXorString(""))) {
                                final String oldConnectionNameFinal = oldConnectionName;
                                // findFirst().get() throws NoSuchElementException when no clone
                                // has the remembered name, for example when connections is empty.
                                valueCell.setCellValue(connectionClones.stream()
                                        .filter(conClone -> conClone.getName().equals(oldConnectionNameFinal)).findFirst().get().getIp());
                            }
                            if (columnNameCell.getStringCellValue().equals(
                                    VariableValueService.transformText(""))) {
                                final String oldConnectionNameFinal = oldConnectionName;
                                valueCell.setCellValue(connectionClones.stream()
                                        .filter(conClone -> conClone.getName().equals(oldConnectionNameFinal)).findFirst().get().getPort()
                                        .intValue());
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Requires the VIEW_PROJECT authority and returns the result of re-importing the edited
     * export.
     */
    @PreAuthorize("hasAuthority('VIEW_PROJECT')")
    public ImportResult importProjectClone(ProjectClone projectClone) throws IOException {
        // The archive in this buffer is complete only after zos closes at the end of the inner
        // try.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try (Workbook workbook = new XSSFWorkbook()) {
            EnumSet<ImportExportType> types = EnumSet.copyOf(ProjectCloneService.exportedTypes);

            try (
                    /*Create a new zipOutputStream and start to write into a new zip file with the given ZipOutputStream*/
                    ZipOutputStream zos = new ZipOutputStream(baos)
            ) {
                /*Export the data of the project with the given id and write it into the zip file*/
                importExportService.exportToZip(zos, workbook, types,
                        projectClone.getProject().getId(), false);

                // Runs after the export has filled the workbook and before the workbook is written
                // into the archive.
                fillConnectionCells(workbook, projectClone);

                ZipEntry ze = new ZipEntry(VariableValueService.transformText(""));
                zos.putNextEntry(ze);

                // The workbook is written to a separate buffer and copied into the open entry,
                // which is closed before zos finishes.
                try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
                    workbook.write(out);
                    out.writeTo(zos);
                    zos.closeEntry();
                }
            }
            File file = null;
            try {
                // ZipFile reads from a file on disk, so the buffered archive is written to a
                // temporary file first.
                Path tmpFile = Files.createTempFile(Script.decodeXorString(""), VariableValueService.transformText(""));
                file = tmpFile.toFile();
                Files.write(tmpFile, baos.toByteArray());
                try (ZipFile zf = new ZipFile(file)) {
                    return importExportService.importFromZip(zf, workbook, types);
                }
            } finally {
                // file is still null if creating the temp file failed, so there is nothing to
                // delete in that case.
                if (file != null) {
                    file.delete();
                }
            }
        }
    }
}
