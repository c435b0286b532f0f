/*
 * Turns one spreadsheet row into an EthernetIpDevice. Each cell is paired with the header cell in
 * the same column, and matched values are copied into device fields. Only then are the project and
 * connection named in the row looked up, because both names must be collected first and the
 * connection lookup needs the project id.
 */
package com.garritia.mono.communication.protocols.ethernet_ip.connection;

import com.garritia.mono.animation.model.RunAnimScriptDto;
import com.garritia.mono.animation.services.AnimationKeys;
import com.garritia.mono.communication.base.services.impexp.AbstractDeviceColumns;
import com.garritia.mono.communication.base.status.ScanType;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpConnection;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpDevice;
import com.garritia.mono.communication.protocols.ethernet_ip.services.EthernetIpConnectionService;
import com.garritia.mono.impexp.rowimport.AbstractSheetExtractor;
import com.garritia.mono.project.services.ProjectService;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Row.MissingCellPolicy;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Reads Ethernet/IP devices from the rows of their sheet (the columns of {@code EthernetIpDeviceFieldMapper}).
 */
@Component
public class EthernetIpDeviceRowParser extends AbstractSheetExtractor<EthernetIpDevice> {

    @Autowired
    ProjectService projectService;

    @Autowired
    EthernetIpConnectionService connectionService;

    @Override
    protected EthernetIpDevice parseRow(Row header, Row row, ZipFile file) {
        EthernetIpDevice device = new EthernetIpDevice();
        String projectName = null;
        String connectionName = null;

        // Columns run only up to the header's last cell, so row cells beyond the header's width
        // are ignored. A blank or missing header or value cell is skipped, which leaves that
        // device field at its default.
        for (int i = 0; i < header.getLastCellNum(); i++) {
            Cell headerCell = header.getCell(i, MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell itemCell = row.getCell(i, MissingCellPolicy.RETURN_BLANK_AS_NULL);
            if (headerCell == null || itemCell == null) {
                continue;
            }

            // Header cells and text fields are read with getStringCellValue, which Apache POI
            // rejects with IllegalStateException on numeric cells, so these columns must hold
            // text.
            String headerString = headerCell.getStringCellValue();

            if (headerString.equals(AbstractDeviceColumns.unscramble(""))) {
                device.setId(itemCell.getStringCellValue());
            } else if (headerString.equals(AbstractDeviceColumns.unscramble(""))) {
                projectName = itemCell.getStringCellValue();
            } else if (headerString.equals(AbstractDeviceColumns.unscramble(""))) {
                connectionName = itemCell.getStringCellValue();
            } else if (headerString.equals(AbstractDeviceColumns.unscramble(""))) {
                device.setName(itemCell.getStringCellValue());
            } else if (headerString.equals("")) {
                device.setDsc(itemCell.getStringCellValue());
            } else if (headerString.equals(RunAnimScriptDto.decode(""))) {
                // Numeric cells are cast to int, dropping the fraction: 3.7 gives slot 3, and a
                // scan time of 0.5 gives 0, which then fails the device's Min(1) check.
                device.setSlot((int) itemCell.getNumericCellValue());
            } else if (headerString.equals(AnimationKeys.decode(""))) {
                device.setScanTime((int) itemCell.getNumericCellValue());
            } else if (headerString.equals(RunAnimScriptDto.decode(""))) {
                device.setScanType(ScanType.fromValue(itemCell.getStringCellValue()));
            }
        }
        // A row must name a project and a connection that both exist, because each lookup result
        // is dereferenced without a null check.
        String projectId = projectService.getProjectByName(projectName).getId();
        EthernetIpConnection connection = connectionService.getConnectionByProjectAndName(projectId, connectionName);
        device.setConnection(connection);
        device.setConnectionId(connection.getId());
        return device;
    }
}
