/*
 * Builds an MQTT frame from one spreadsheet row by pairing each header cell with the value in the
 * same column. Eighteen recognised headers either set frame fields directly or fill five locals:
 * the project, connection and device names and the names of the subscribe and publish expressions.
 * Once every column is read, the names are resolved in a chain (project to id, id plus connection
 * name to a connection, connection id plus device name to the device), and each expression name
 * that has text is looked up and attached. Because resolution waits until the loop ends, column
 * order in the sheet does not matter.
 */
package com.garritia.mono.communication.protocols.mqtt.impexp;

import com.garritia.mono.communication.base.status.ValueExpressionType;
import com.garritia.mono.communication.protocols.mqtt.model.MqttConnection;
import com.garritia.mono.communication.protocols.mqtt.model.MqttFrame;
import com.garritia.mono.communication.protocols.mqtt.services.MqttConnectionService;
import com.garritia.mono.communication.protocols.mqtt.services.MqttDeviceService;
import com.garritia.mono.expression.service.ExpressionService;
import com.garritia.mono.impexp.rowimport.AbstractSheetExtractor;
import com.garritia.mono.impexp.model.ImportResult;
import com.garritia.mono.job.model.Job;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.shared.util.StringHelper;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Row.MissingCellPolicy;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MqttFrameImporter extends AbstractSheetExtractor<MqttFrame> {
    @Autowired
    MqttDeviceService deviceService;

    @Autowired
    ExpressionService expressionService;

    @Autowired
    ProjectService projectService;

    @Autowired
    MqttConnectionService connectionService;

    @Override
    protected MqttFrame parseRow(Row keys, Row values, ZipFile zipFile) {

        MqttFrame frame = new MqttFrame();
        String projectName = null;
        String connectionName = null;
        String deviceName = null;
        String subscribeCode = null;
        String publishCode = null;

        // getLastCellNum is one past the last header index, or -1 for an empty header row. The
        // header row therefore decides how many columns are examined, and data cells to the right
        // of the last header are never read.
        for (int i = 0; i < keys.getLastCellNum(); i++) {
            Cell key = keys.getCell(i, MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell value = values.getCell(i, MissingCellPolicy.RETURN_BLANK_AS_NULL);
            // Missing and blank cells both arrive as null, so an empty cell leaves its frame field
            // as a new MqttFrame holds it and leaves its local null.
            if (key == null || value == null) {
                continue;
            }

            String keyString = key.getStringCellValue();
            // header cell is matched by hash first, then by exact text
            byte index = -1;
            switch (keyString.hashCode()) {
                case -1964162522: {
                    if (keyString.equals(Job.decodeString(""))) {
                        index = 16;
                    }
                    break;
                }
                case -1075299457: {
                    if (keyString.equals(Job.decodeString(""))) {
                        index = 10;
                    }
                    break;
                }
                case -1074984931: {
                    if (keyString.equals(ImportResult.decodeString(""))) {
                        index = 9;
                    }
                    break;
                }
                case -1074783028: {
                    if (keyString.equals(Job.decodeString(""))) {
                        index = 8;
                    }
                    break;
                }
                case -324488563: {
                    if (keyString.equals(ImportResult.decodeString(""))) {
                        index = 2;
                    }
                    break;
                }
                case 2363: {
                    if (keyString.equals(ImportResult.decodeString(""))) {
                        index = 0;
                    }
                    break;
                }
                case 69012: {
                    if (keyString.equals("")) {
                        index = 5;
                    }
                    break;
                }
                case 81365: {
                    if (keyString.equals(ImportResult.decodeString(""))) {
                        index = 7;
                    }
                    break;
                }
                case 2420395: {
                    if (keyString.equals(ImportResult.decodeString(""))) {
                        index = 4;
                    }
                    break;
                }
                case 65662485: {
                    if (keyString.equals(Job.decodeString(""))) {
                        index = 3;
                    }
                    break;
                }
                case 80993551: {
                    if (keyString.equals(Job.decodeString(""))) {
                        index = 6;
                    }
                    break;
                }
                case 308365636: {
                    if (keyString.equals(ImportResult.decodeString(""))) {
                        index = 13;
                    }
                    break;
                }
                case 308680162: {
                    if (keyString.equals(Job.decodeString(""))) {
                        index = 12;
                    }
                    break;
                }
                case 308882065: {
                    if (keyString.equals(ImportResult.decodeString(""))) {
                        index = 11;
                    }
                    break;
                }
                case 572522292: {
                    if (keyString.equals(Job.decodeString(""))) {
                        index = 14;
                    }
                    break;
                }
                case 764687615: {
                    if (keyString.equals(ImportResult.decodeString(""))) {
                        index = 15;
                    }
                    break;
                }
                case 1351377366: {
                    if (keyString.equals(ImportResult.decodeString(""))) {
                        index = 17;
                    }
                    break;
                }
                case 1355342585: {
                    if (keyString.equals(Job.decodeString(""))) {
                        index = 1;
                    }
                    break;
                }
            }

            // A header that matched nothing keeps index -1 and reaches the empty default branch,
            // so unknown columns are skipped without error.
            switch (index) {
                // Text columns are read with getStringCellValue, which Apache POI refuses for
                // numeric or boolean cells, so these columns must be stored as text.
                case 0 -> frame.setId(value.getStringCellValue());
                case 1 ->
                        projectName = value.getStringCellValue();
                case 2 -> connectionName =
                        value.getStringCellValue();
                case 3 -> deviceName = value.getStringCellValue();
                case 4 -> frame.setName(value.getStringCellValue());
                case 5 -> frame.setDsc(value.getStringCellValue());
                case 6 -> frame.setTopic(value.getStringCellValue());
                // Numeric cells come back as double and the cast truncates toward zero, so a cell
                // holding 1.9 gives QoS 1 and -0.5 gives 0.
                case 7 -> frame.setQos((int) value.getNumericCellValue());
                // The expression-type column holds the text form that
                // ValueExpressionType.fromString turns into an enum value.
                case 8 -> frame.setSubscribeExpressionType
                        (ValueExpressionType.fromString(value.getStringCellValue()));
                // Only the expression name is kept here; the expression object is fetched after
                // the loop, so a row without a name can skip the lookup.
                case 9 -> subscribeCode = value.getStringCellValue();
                case 10 -> frame.setSubscribeExpressionCode(value.getStringCellValue());
                case 11 -> frame.setPublishExpressionType
                        (ValueExpressionType.fromString(value.getStringCellValue()));
                case 12 -> publishCode = value.getStringCellValue();
                case 13 -> frame.setPublishExpressionCode(value.getStringCellValue());
                case 14 -> frame.setMinutesOffset((int) value.getNumericCellValue());
                case 15 -> frame.setScanTimeFactor((int) value.getNumericCellValue());
                // The readable and writable flags need real boolean cells, because
                // getBooleanCellValue is called on them directly.
                case 16 -> frame.setIsReadable(value.getBooleanCellValue());
                case 17 -> frame.setIsWritable(value.getBooleanCellValue());
                default -> {
                }
            }
        }

        // Each lookup narrows the next: the connection name is matched only within the resolved
        // project, and the device name only within the resolved connection.
        String projectId = projectService.findByName(projectName).getId();
        MqttConnection connection = connectionService.findConnectionByProjectAndName(projectId, connectionName);
        frame.setDevice(connectionService.findDeviceByName(connection.getId(), deviceName));

        // The subscribe expression is looked up by name and attached only when
        // StringHelper.hasText accepts the captured name; otherwise the frame keeps what the loop
        // set.
        if (StringHelper.hasText(subscribeCode)) {
            frame.setSubscribeExpression(expressionService.getExpressionByName(subscribeCode));
        }

        // Publish expressions follow the same rule independently, so a frame can carry one, both
        // or neither of the two expressions.
        if (StringHelper.hasText(publishCode)) {
            frame.setPublishExpression(expressionService.getExpressionByName(publishCode));
        }
        return frame;
    }
}
