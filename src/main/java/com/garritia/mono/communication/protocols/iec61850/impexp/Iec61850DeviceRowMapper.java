/*
 * Turns one spreadsheet row into an Iec61850Device by matching each header cell against decoded
 * column labels and copying the cell from the same column into the device. Project and connection
 * names are gathered during the scan and resolved after the loop. The project name gives a project
 * id, and that id with the connection name yields the Iec61850Connection the device is linked to.
 */
package com.garritia.mono.communication.protocols.iec61850.impexp;

import com.garritia.mono.communication.base.status.ScanType;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Connection;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Device;
import com.garritia.mono.communication.protocols.iec61850.services.Iec61850ConnectionAccessor;
import com.garritia.mono.impexp.rowimport.AbstractSheetExtractor;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.script.model.ScriptApiCallDto;
import com.garritia.mono.shared.repositories.BaseInfluxRepository;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.stereotype.Component;

@Component
public class Iec61850DeviceRowMapper extends AbstractSheetExtractor<Iec61850Device> {

    private final ProjectService projectService;

    private final Iec61850ConnectionAccessor iec61850Service;

    @Override
    protected Iec61850Device parseRow(final Row header, final Row rec, ZipFile impFile) {
        Iec61850Device iec61850Device = new Iec61850Device();
        String projectName = null, iec61850connName = null;
        // getLastCellNum is one past the last used header index, so a header filled in columns 0
        // to 4 gives 5 and the loop visits i = 0..4; record cells beyond the header are ignored.
        for (int i = 0; i < header.getLastCellNum(); i++) {
            Cell columnName = header.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell value = rec.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            // Blank or missing header or data cells are skipped, so an empty column leaves that
            // device field at its default.
            if(columnName == null || value == null) {
                continue;
            }
            String column = columnName.getStringCellValue();
            if (column.equals(ScriptApiCallDto.decodeString(""))) {
                iec61850Device.setId(value.getStringCellValue());
            } else if (column.equals(BaseInfluxRepository.decodeString(""))) {
                iec61850Device.setName(value.getStringCellValue());
            } else if (column.equals("")) {
                iec61850Device.setDsc(value.getStringCellValue());
            } else if (column.equals(BaseInfluxRepository.decodeString(""))) {
                projectName = value.getStringCellValue();
            } else if (column.equals(ScriptApiCallDto.decodeString(""))) {
                iec61850connName = value.getStringCellValue();
            } else if (column.equals(ScriptApiCallDto.decodeString(""))) {
                // The numeric cell is truncated, not rounded: 12.7 becomes 12. A cell of the wrong
                // type makes POI throw instead of converting.
                iec61850Device.setScanTime((int) value.getNumericCellValue());
            } else if (column.equals(BaseInfluxRepository.decodeString(""))) {
                iec61850Device.setScanType(ScanType.fromString(value.getStringCellValue()));
            } else if (column.equals(ScriptApiCallDto.decodeString(""))) {
                iec61850Device.setObjectReference(value.getStringCellValue());
            }
        }
        // Lookups run only after the whole row has been read, because the project and connection
        // columns may appear in any order.
        String projectId = projectService.getProjectByName(projectName).getId();
        Iec61850Connection iec61850Connection = iec61850Service.getConnectionByProjectAndName(projectId, iec61850connName);
        iec61850Device.setConnection(iec61850Connection);
        iec61850Device.setConnectionId(iec61850Connection.getId());
        return iec61850Device;
    }

    public Iec61850DeviceRowMapper(ProjectService projectService, Iec61850ConnectionAccessor iec61850Service) {
        this.projectService = projectService;
        this.iec61850Service = iec61850Service;
    }

}
