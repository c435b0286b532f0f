/*
 * Turns one spreadsheet row into an MQTT device by pairing each header cell with the value cell in
 * the same column. Six recognised headers either set device fields (name, id, description, base
 * topic) or fill two lookup keys, the project name and the connection name. After the row is read,
 * those keys are resolved in order, project name to project id, then project id plus connection
 * name to a connection, which is attached to the device both as an object and as its id.
 */
package com.garritia.mono.communication.protocols.mqtt.impexp;

import com.garritia.mono.cluster.services.ClusterNodeInfoProvider;
import com.garritia.mono.communication.protocols.mqtt.model.MqttConnection;
import com.garritia.mono.communication.protocols.mqtt.model.MqttDevice;
import com.garritia.mono.communication.protocols.mqtt.services.MqttConnectionService;
import com.garritia.mono.impexp.excel.AbstractSheetExtractor;
import com.garritia.mono.notification.model.Notification;
import com.garritia.mono.project.services.ProjectService;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MqttDeviceImporter extends AbstractSheetExtractor<MqttDevice> {

    @Autowired
    MqttConnectionService connectionService;

    @Autowired
    ProjectService projectService;

    @Override
    protected MqttDevice mapRow(Row keys, Row values, ZipFile file) {
        MqttDevice device = new MqttDevice();
        String projectName = null;
        String connectionName = null;
        // getLastCellNum is one past the last cell index, or -1 for an empty row. For a header row
        // with cells 0 to 5 the loop visits i = 0..5, and for an empty header row it runs zero
        // times.
        for (int i = 0; i < keys.getLastCellNum(); i++) {
            Cell key = keys.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell value = values.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            // Blank and absent cells both come back as null under RETURN_BLANK_AS_NULL, so a
            // column with no header or no value is skipped.
            if (key == null || value == null) {
                continue;
            }
            String keyString = key.getStringCellValue();
            // header cell is matched by hash first, then by exact text
            byte index = -1;
            switch (keyString.hashCode()) {
                case 69012: {
                    if (keyString.equals("")) {
                        index = 4;
                        break;
                    }
                    break;
                }
                case 2420395: {
                    if (keyString.equals(ClusterNodeInfoProvider.decodeString(""))) {
                        index = 2;
                        break;
                    }
                    break;
                }
                case 2363: {
                    if (keyString.equals(Notification.unscrambleText(""))) {
                        index = 3;
                        break;
                    }
                    break;
                }
                case 1355342585: {
                    if (keyString.equals(ClusterNodeInfoProvider.decodeString(""))) {
                        index = 0;
                        break;
                    }
                    break;
                }
                case -324488563: {
                    if (keyString.equals(Notification.unscrambleText(""))) {
                        index = 1;
                        break;
                    }
                    break;
                }
                case -314002656: {
                    if (keyString.equals(Notification.unscrambleText(""))) {
                        index = 5;
                        break;
                    }
                    break;
                }
            }
            // index stays -1 when neither the hash nor the exact text matches a known header, and
            // no case handles -1, so unrecognised columns are ignored rather than rejected.
            switch (index) {
                case 0: {
                    // The project and connection names are only collected here and resolved after
                    // the loop, so these columns may appear in any order in the sheet.
                    projectName = value.getStringCellValue();
                    break;
                }
                case 1: {
                    connectionName = value.getStringCellValue();
                    break;
                }
                case 2: {
                    device.setName(value.getStringCellValue());
                    break;
                }
                case 3: {
                    device.setId(value.getStringCellValue());
                    break;
                }
                case 4: {
                    device.setDsc(value.getStringCellValue());
                    break;
                }
                case 5: {
                    device.setBaseTopic(value.getStringCellValue());
                    break;
                }
            }
        }

        // If a name column was absent, the lookup receives null. The resolved project id then
        // scopes the connection search, so the connection name is matched only within that
        // project.
        String projectId = projectService.findByName(projectName).getId();
        MqttConnection connection = connectionService.findConnectionByProjectAndName(projectId, connectionName);
        device.setConnection(connection);
        device.setConnectionId(connection.getId());
        return device;
    }
}
