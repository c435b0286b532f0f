/*
 * Builds one MqttDevice from a spreadsheet data row by matching each data cell to its header cell
 * and choosing a setter by the header text. The project and connection columns are held in locals
 * during the loop. Afterwards the project is resolved to its id, and the connection column is
 * looked up by name inside that project. The device then receives both the connection object and
 * that connection's id.
 */
package com.garritia.mono.communication.protocols.mqtt.impexp;

import com.garritia.mono.communication.protocols.mqtt.model.MqttConnection;
import com.garritia.mono.communication.protocols.mqtt.model.MqttDevice;
import com.garritia.mono.communication.protocols.mqtt.services.MqttConnectionService;
import com.garritia.mono.datasource.sql.model.metadata.TableMetadata;
import com.garritia.mono.impexp.rowimport.AbstractSheetExtractor;
import com.garritia.mono.license.restcontrollers.LicenseController;
import com.garritia.mono.project.services.ProjectService;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MqttDeviceExcelReader extends AbstractSheetExtractor<MqttDevice> {

    @Autowired
    ProjectService projectService;

    @Autowired
    MqttConnectionService connectionService;

    @Override
    protected MqttDevice parseRow(Row headerRow, Row dataRow, ZipFile zipFile) {
        MqttDevice device = new MqttDevice();
        String projectId = null;
        String connectionId = null;
        // Only columns that have a header cell are read, and missing or blank cells come back as
        // null and are skipped, as in the connection reader.
        for (int i = 0; i < headerRow.getLastCellNum(); ++i) {
            Cell cellName = headerRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell cellValue = dataRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);

            if (cellName == null || cellValue == null)
                continue;

            String columnName = cellName.getStringCellValue();
            if (columnName.equals(TableMetadata.decode(""))) {
                device.setId(cellValue.getStringCellValue());
            } else if (columnName.equals(LicenseController.decode(""))) {
                projectId = cellValue.getStringCellValue();
            } else if (columnName.equals(TableMetadata.decode(""))) {
                // Despite the variable name, this value is used as a connection name in the lookup
                // after the loop.
                connectionId = cellValue.getStringCellValue();
            } else if (columnName.equals(LicenseController.decode(""))) {
                device.setName(cellValue.getStringCellValue());
            } else if (columnName.equals("")) {
                device.setDsc(cellValue.getStringCellValue());
            } else if (columnName.equals(TableMetadata.decode(""))) {
                device.setBaseTopic(cellValue.getStringCellValue());
            }
        }
        // The project is fetched first so that its stored id is what scopes the connection lookup,
        // rather than the raw cell text.
        projectId =  projectService.getProject(projectId).getId();
        MqttConnection mqttConnection = connectionService.getConnectionByProjectAndName(projectId, connectionId);
        device.setConnection(mqttConnection);
        // Both the connection reference and its id are set, so the device carries the link in both
        // forms.
        device.setConnectionId(mqttConnection.getId());
        return device;
    }
}
