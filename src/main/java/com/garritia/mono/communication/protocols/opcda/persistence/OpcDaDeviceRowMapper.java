/*
 * Turns one spreadsheet data row into an OpcDaDevice by matching each header cell's text against
 * known column titles and copying the cell below it into the device. Project and connection names
 * are collected during the scan and resolved only after the whole row is read, through
 * ProjectService and the connection service, to the connection that owns the device. The project
 * and the connection must therefore already exist when device rows are parsed.
 */
package com.garritia.mono.communication.protocols.opcda.persistence;

import com.garritia.mono.communication.base.status.ScanType;
import com.garritia.mono.communication.base.services.imports.AbstractConnectionExporter;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaConnection;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaDevice;
import com.garritia.mono.communication.protocols.opcda.services.OpcDaConnectionService;
import com.garritia.mono.impexp.rowimport.AbstractSheetExtractor;
import com.garritia.mono.license.model.LicenseActivationRequest;
import com.garritia.mono.project.services.ProjectService;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.stereotype.Component;

@Component
public class OpcDaDeviceRowMapper extends AbstractSheetExtractor<OpcDaDevice> {

    private final ProjectService projectService;
    private final OpcDaConnectionService service;

    public OpcDaDeviceRowMapper(ProjectService projectService, OpcDaConnectionService service) {
        this.projectService = projectService;
        this.service = service;
    }

    /**
     * Header and data rows are read at the same column index each step; excelFile is not used
     * here.
     */
    @Override
    protected OpcDaDevice parseRow(Row headerRow, Row dataRow, ZipFile excelFile) {
        OpcDaDevice device = new OpcDaDevice();
        String connName = null;
        String projName = null;

        // 4 & 3 is 0, so the scan starts at the first column.
        int index = 4 & 3;
        // getLastCellNum is one past the last cell index, or -1 for a header row with no cells, in
        // which case the loop does not run.
        while (index < headerRow.getLastCellNum()) {
            // RETURN_BLANK_AS_NULL turns blank cells into null as well as missing ones, so an
            // empty cell leaves the device field unset instead of writing an empty value.
            Cell headerCell = headerRow.getCell(index, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell cell = dataRow.getCell(index, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);

            if (headerCell == null || cell == null) {
                index++;
                continue;
            }

            // getStringCellValue throws for a numeric header cell, so every header title must be
            // entered as text.
            String column = headerCell.getStringCellValue();
            // Branches are tried in order and the first title that matches handles the cell; a
            // title that matches none of them is ignored.
            if (column.equals(LicenseActivationRequest.decodeText(""))) {
                device.setId(cell.getStringCellValue());
            } else if (column.equals(AbstractConnectionExporter.decodeText(""))) {
                projName = cell.getStringCellValue();
            } else if (column.equals(LicenseActivationRequest.decodeText(""))) {
                connName = cell.getStringCellValue();
            } else if (column.equals(AbstractConnectionExporter.decodeText(""))) {
                device.setName(cell.getStringCellValue());
            } else if (column.equals("")) {
                device.setDsc(cell.getStringCellValue());
            } else if (column.equals(LicenseActivationRequest.decodeText(""))) {
                device.setComprogId(cell.getStringCellValue());
            } else if (column.equals(AbstractConnectionExporter.decodeText(""))) {
                // The numeric value is cast to int, dropping the fraction, so 1500.9 becomes 1500;
                // a text cell here makes getNumericCellValue throw.
                device.setScanTime((int) cell.getNumericCellValue());
            } else if (column.equals(LicenseActivationRequest.decodeText(""))) {
                // This cell must hold text, which ScanType.fromValue converts to the enum.
                device.setScanType(ScanType.fromValue(cell.getStringCellValue()));
            } else if (column.equals(AbstractConnectionExporter.decodeText(""))) {
                device.setServerStatusCheckTime((int) cell.getNumericCellValue());
            }
            index++;
        }
        // If the row had no project cell, projName is still null at this point, and the lookup's
        // result is used with no null check.
        String projId = projectService.findProjectByName(projName).getId();
        // The connection is looked up within that project, so connections with the same name in
        // different projects are kept apart.
        OpcDaConnection connection = service.findConnectionByProjectAndName(projId, connName);
        device.setConnection(connection);
        // Both the reference and its id are set, so the two stay consistent for whatever persists
        // the device.
        device.setConnectionId(connection.getId());

        return device;
    }
}
