/*
 * Turns one pair of spreadsheet rows into an Ethernet/IP frame for import: the first row holds
 * column keys and the second holds the matching values, read column by column. Keys either set a
 * frame field directly or supply one of three names (project, connection, device) that are kept
 * aside. After the loop, those names are resolved in sequence through the project and connection
 * services, because the connection lookup needs the project id and the device lookup needs the
 * connection id. The device found this way is attached to the frame.
 */
package com.garritia.mono.communication.protocols.ethernet_ip.connection;

import com.garritia.mono.auth.security.services.ApiDocLabels;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpConnection;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpDevice;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpFrame;
import com.garritia.mono.communication.protocols.ethernet_ip.services.EthernetIpConnectionService;
import com.garritia.mono.impexp.rowimport.AbstractSheetExtractor;
import com.garritia.mono.license.model.LicenseActivationRequest;
import com.garritia.mono.project.services.ProjectService;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.stereotype.Component;

import static org.apache.poi.ss.usermodel.Row.MissingCellPolicy.RETURN_BLANK_AS_NULL;

/**
 * {@link AbstractSheetExtractor} for Ethernet/IP frames.
 */
@Component
public class EthernetIpFrameRowParser extends AbstractSheetExtractor<EthernetIpFrame> {

    /**
     * Supplies the connection and device lookups that link the parsed frame to an existing device.
     */
    private final EthernetIpConnectionService communicationService;
    private final ProjectService projectService;

    public EthernetIpFrameRowParser(ProjectService projectService,
                                    EthernetIpConnectionService communicationService) {
        this.projectService = projectService;
        this.communicationService = communicationService;
    }

    /**
     * Parses a Ethernet/IP frame instance from a given row.
     * @param keysRow detail map keys
     * @param valuesRow corresponding detail map values
     * @param file archive being imported
     * @return Ethernet/IP frame instance
     */
    @Override
    protected EthernetIpFrame parseRow(Row keysRow, Row valuesRow, ZipFile file) {
        EthernetIpFrame ethernetIpFrame = new EthernetIpFrame();

        // These names are gathered during the loop and resolved only after it, so the columns may
        // appear in any order. A name whose column is missing or blank stays null and is passed to
        // the lookup as it is.
        String projectName = null;
        String connectionName = null;
        String deviceName = null;

        // getLastCellNum is one past the last cell index, or -1 for a row without cells, in which
        // case the loop does not run. For example, a key row with cells in columns 0 to 4 gives 5
        // iterations.
        for (int i = 0; i < keysRow.getLastCellNum(); i++) {
            Cell keyCell = keysRow.getCell(i, RETURN_BLANK_AS_NULL);
            Cell valueCell = valuesRow.getCell(i, RETURN_BLANK_AS_NULL);

            // RETURN_BLANK_AS_NULL turns blank cells into null as well, so a column is skipped
            // whenever either the key or its value is missing or blank.
            if (keyCell == null || valueCell == null) {
                continue;
            }

            // Each key is tested against the chain in order, only the first branch that matches
            // runs, and unmatched keys are ignored. The getter used must fit the cell's type,
            // otherwise Apache POI throws an exception.
            String key = keyCell.getStringCellValue();
            if (key.equals(ApiDocLabels.decode(""))) {
                connectionName = valueCell.getStringCellValue();
            } else if (key.equals(LicenseActivationRequest.decode(""))) {
                projectName = valueCell.getStringCellValue();
            } else if (key.equals(LicenseActivationRequest.decode(""))) {
                deviceName = valueCell.getStringCellValue();
            } else if (key.equals(ApiDocLabels.decode(""))) {
                ethernetIpFrame.setId(valueCell.getStringCellValue());
            } else if (key.equals(ApiDocLabels.decode(""))) {
                ethernetIpFrame.setName(valueCell.getStringCellValue());
            } else if (key.equals("")) {
                ethernetIpFrame.setDsc(valueCell.getStringCellValue());
            } else if (key.equals(LicenseActivationRequest.decode(""))) {
                // The cast truncates toward zero, so a cell holding 15.9 gives 15.
                ethernetIpFrame.setMinutesOffset((int) valueCell.getNumericCellValue());
            } else if (key.equals(ApiDocLabels.decode(""))) {
                ethernetIpFrame.setScanTimeFactor((int) valueCell.getNumericCellValue());
            } else if (key.equals(LicenseActivationRequest.decode(""))) {
                ethernetIpFrame.setIsReadable(valueCell.getBooleanCellValue());
            } else if (key.equals(ApiDocLabels.decode(""))) {
                ethernetIpFrame.setIsWritable(valueCell.getBooleanCellValue());
            }
        }
        // The lookups depend on this order: the project id comes first, then the connection within
        // that project, then the device within that connection.
        String projectId = projectService.getProjectByName(projectName).getId();
        EthernetIpConnection ethernetIpConnection = communicationService.getConnectionByProjectAndName(projectId, connectionName);
        EthernetIpDevice device = communicationService.getDeviceByName(ethernetIpConnection.getId(), deviceName);
        // Both the device object and its id are set on the frame.
        ethernetIpFrame.setDevice(device);
        ethernetIpFrame.setDeviceId(device.getId());
        return ethernetIpFrame;
    }
}
