/*
 * Imports variables from spreadsheet rows for one connection type and resolves each row's textual
 * references to a project, connection, device, frame and two expressions. readVariableRecord maps
 * each header to a fixed slot and fills either the variable's own fields or the reference names;
 * headers it doesn't recognise go to the subclass through setVariableCell. parseRow resolves one
 * row with a service lookup per name. mapRowsToModels reads all rows first, collects the distinct
 * names, loads them in batches, and then links every row through linkVariable from the loaded
 * maps. Subclasses supply the concrete variable through createVariable.
 */
package com.garritia.mono.communication.base.services.imports;

import com.garritia.mono.communication.base.status.LogType;
import com.garritia.mono.communication.base.status.ValueExpressionType;
import com.garritia.mono.communication.base.model.Connection;
import com.garritia.mono.communication.base.model.Device;
import com.garritia.mono.communication.base.model.Frame;
import com.garritia.mono.communication.base.model.FrameSummary;
import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.base.services.AbstractConnectionService;
import com.garritia.mono.expression.model.Expression;
import com.garritia.mono.expression.service.ExpressionService;
import com.garritia.mono.impexp.rowimport.AbstractSheetExtractor;
import com.garritia.mono.project.model.Project;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.space.SpaceContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.zip.ZipFile;

import org.apache.commons.lang3.tuple.Pair;
import org.apache.commons.lang3.tuple.Triple;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;

/**
 * The type parameters tie a connection to its device, frame and variable types, so
 * connectionService returns matching types for each level.
 */
public abstract class AbstractVariableImporter<TConnection extends Connection<TDevice>, TDevice extends Device<TConnection, TFrame>, TFrame extends Frame<TDevice, TVariable>, TVariable extends Variable<TFrame, TDevice, TConnection>> extends AbstractSheetExtractor<TVariable> {

    protected final ExpressionService expressionService;
    protected final AbstractConnectionService<TConnection, TDevice, TFrame, TVariable> connectionService;
    protected final ProjectService projectService;

    protected AbstractVariableImporter(ProjectService projectService, ExpressionService expressionService, AbstractConnectionService<TConnection, TDevice, TFrame, TVariable> connectionService) {
        this.projectService = projectService;
        this.expressionService = expressionService;
        this.connectionService = connectionService;
    }

    /**
     * Builds one VariableRow by pairing each data cell with the header cell at the same index; a
     * column where either cell is missing or blank is skipped, which leaves the variable's default
     * value and a null reference name.
     */
    private VariableRow readVariableRecord(Row headerRow, Row curRow) {
        final TVariable record = createVariable();
        String projectName = null;
        String connectionName = null;
        String deviceName = null;
        String frameName = null;
        String valueExpressionName = null;
        String logExpressionName = null;

        // Iteration stops at the header row's last cell, so data cells beyond the last header are
        // ignored.
        for (int i = 0; i < headerRow.getLastCellNum(); i++) {
            Cell headerCell = headerRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell currentCell = curRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            if (headerCell == null || currentCell == null) {
                continue;
            }

            // The header must be a text cell, because getStringCellValue throws on a numeric one.
            String header = headerCell.getStringCellValue();
            // Resolve the header text to a column index; headers that match none go to setVariableCell
            int column = -1;
            // Matching on hashCode first and then on equals selects the slot; a hash match whose
            // text differs leaves column at -1. Slot numbers only pick the setter in the next
            // switch.
            switch (header.hashCode()) {
                case -2015616814:
                    if (header.equals(FrameSummary.decode(""))) column = 29; break;
                case -2000456827:
                    if (header.equals(FrameSummary.decode(""))) column = 23; break;
                case -1837723271:
                    if (header.equals(SpaceContext.decode(""))) column = 22; break;
                case -1696199183:
                    if (header.equals(SpaceContext.decode(""))) column = 32; break;
                case -1555312055:
                    if (header.equals(FrameSummary.decode(""))) column = 15; break;
                case -1317882289:
                    if (header.equals(SpaceContext.decode(""))) column = 20; break;
                case -1222595350:
                    if (header.equals(FrameSummary.decode(""))) column = 11; break;
                case -1146699634:
                    if (header.equals(SpaceContext.decode(""))) column = 30; break;
                case -1065244697:
                    if (header.equals(FrameSummary.decode(""))) column = 21; break;
                case -970813859:
                    if (header.equals(FrameSummary.decode(""))) column = 19; break;
                case -676264047:
                    if (header.equals(SpaceContext.decode(""))) column = 12; break;
                case -590827098:
                    if (header.equals(SpaceContext.decode(""))) column = 10; break;
                case -590512572:
                    if (header.equals(FrameSummary.decode(""))) column = 9; break;
                case -590310669:
                    if (header.equals(SpaceContext.decode(""))) column = 8; break;
                case -585779540:
                    if (header.equals(FrameSummary.decode(""))) column = 31; break;
                case -529895820:
                    if (header.equals(FrameSummary.decode(""))) column = 13; break;
                case -324488563:
                    if (header.equals(FrameSummary.decode(""))) column = 2; break;
                case 2363:
                    if (header.equals(FrameSummary.decode(""))) column = 0; break;
                case 69012:
                    if (header.equals("")) column = 6; break;
                case 2105869:
                    if (header.equals(FrameSummary.decode(""))) column = 7; break;
                case 2420395:
                    if (header.equals(SpaceContext.decode(""))) column = 5; break;
                case 2641316:
                    if (header.equals(SpaceContext.decode(""))) column = 16; break;
                case 16435483:
                    if (header.equals(SpaceContext.decode(""))) column = 14; break;
                case 50766524:
                    if (header.equals(SpaceContext.decode(""))) column = 26; break;
                case 65662485:
                    if (header.equals(SpaceContext.decode(""))) column = 3; break;
                case 489169436:
                    if (header.equals(SpaceContext.decode(""))) column = 28; break;
                case 766522745:
                    if (header.equals(FrameSummary.decode(""))) column = 25; break;
                case 766837271:
                    if (header.equals(SpaceContext.decode(""))) column = 18; break;
                case 1351377366:
                    if (header.equals(FrameSummary.decode(""))) column = 27; break;
                case 1355342585:
                    if (header.equals(SpaceContext.decode(""))) column = 1; break;
                case 1522031895:
                    if (header.equals(SpaceContext.decode(""))) column = 24; break;
                case 1663626654:
                    if (header.equals(FrameSummary.decode(""))) column = 4; break;
                case 2019237590:
                    if (header.equals(FrameSummary.decode(""))) column = 17; break;
                default:
                    break;
            }

            // Numeric slots are read with getNumericCellValue and boolean slots with
            // getBooleanCellValue, so a cell of any other type makes POI throw and aborts the row.
            switch (column) {
                case 0:
                    record.setId(currentCell.getStringCellValue()); break;
                case 1:
                    projectName = currentCell.getStringCellValue(); break;
                case 2:
                    connectionName = currentCell.getStringCellValue(); break;
                case 3:
                    deviceName = currentCell.getStringCellValue(); break;
                case 4:
                    frameName = currentCell.getStringCellValue(); break;
                case 5:
                    record.setName(currentCell.getStringCellValue()); break;
                case 6:
                    record.setDsc(currentCell.getStringCellValue()); break;
                case 7:
                    record.setCode(currentCell.getStringCellValue()); break;
                case 8:
                    record.setValueExpressionType(ValueExpressionType.fromString(currentCell.getStringCellValue()));
                    break;
                case 9:
                    valueExpressionName = currentCell.getStringCellValue(); break;
                case 10:
                    record.setValueExpressionCode(currentCell.getStringCellValue());
                    break;
                case 11:
                    record.setRawZeroScale(currentCell.getNumericCellValue());
                    break;
                case 12:
                    record.setRawFullScale(currentCell.getNumericCellValue());
                    break;
                case 13:
                    record.setEngZeroScale(currentCell.getNumericCellValue());
                    break;
                case 14:
                    record.setEngFullScale(currentCell.getNumericCellValue());
                    break;
                case 15:
                    // The cast truncates, so 2.9 becomes 2 fractional digits.
                    record.setFractionalDigitCount((short) currentCell.getNumericCellValue());
                    break;
                case 16:
                    record.setUnit(currentCell.getStringCellValue()); break;
                case 17:
                    record.setLogType(LogType.fromString(currentCell.getStringCellValue())); break;
                case 18:
                    logExpressionName = currentCell.getStringCellValue(); break;
                case 19:
                    // The int cast truncates, so 1500.7 becomes 1500; the pulse durations below
                    // are converted the same way.
                    record.setLogPeriod((int) currentCell.getNumericCellValue());
                    break;
                case 20:
                    record.setLogThreshold(currentCell.getNumericCellValue());
                    break;
                case 21:
                    record.setLogMinValue(currentCell.getNumericCellValue());
                    break;
                case 22:
                    record.setLogMaxValue(currentCell.getNumericCellValue());
                    break;
                case 23:
                    record.setSetMinValue(currentCell.getNumericCellValue());
                    break;
                case 24:
                    record.setSetMaxValue(currentCell.getNumericCellValue());
                    break;
                case 25:
                    record.setLogExpressionCode(currentCell.getStringCellValue());
                    break;
                case 26:
                    record.setIsActive(currentCell.getBooleanCellValue());
                    break;
                case 27:
                    record.setIsWritable(currentCell.getBooleanCellValue());
                    break;
                case 28:
                    record.setIsPulseOn(currentCell.getBooleanCellValue());
                    break;
                case 29:
                    record.setIsPulseOff(currentCell.getBooleanCellValue());
                    break;
                case 30:
                    record.setPulseOnDuration((int) currentCell.getNumericCellValue());
                    break;
                case 31:
                    record.setPulseOffDuration((int) currentCell.getNumericCellValue());
                    break;
                case 32:
                    record.setKeepLastValues(currentCell.getBooleanCellValue());
                    break;
                default:
                    // Any header without a slot is passed to the subclass together with its text
                    // and the data cell.
                    setVariableCell(record, headerCell.getStringCellValue(), currentCell); break;
            }
        }

        // Reference names are returned unresolved; parseRow or linkVariable turns them into
        // entities.
        return new VariableRow(this, record,
                projectName,
                connectionName,
                deviceName,
                frameName,
                valueExpressionName,
                logExpressionName);
    }

    @Override
    protected TVariable parseRow(Row headerRow, Row curRow, ZipFile sheet) {
        // Resolves references one row at a time with a service call per name.
        final var record = readVariableRecord(headerRow, curRow);

        // Each level is looked up only when its parent's name is present: the project is set even
        // without a connection name, but the frame is set only when project, connection, device
        // and frame names are all present. The device and frame lookups use the ids of the
        // entities returned for their parents.
        if (record.projectName != null) {
            Project project = projectService.getProjectByName(record.projectName);
            record.variable.setProject(project);

            if(record.connectionName != null) {
                TConnection connection = connectionService.getConnectionByProjectAndName(project.getId(), record.connectionName);

                if(record.deviceName != null) {
                    TDevice device = connectionService.getDeviceByName(connection.getId(), record.deviceName);

                    if(record.frameName != null) {
                        TFrame frame = connectionService.getFrameByName(connection.getId(), device.getId(), record.frameName);
                        record.variable.setFrame(frame);
                    }
                }
            }
        }

        // Expressions are resolved independently of the project chain.
        if (record.valueExpressionName != null) {
            var valueExpression = expressionService.getExistingExpressionByName(record.valueExpressionName);
            record.variable.setValueExpression(valueExpression);
        }

        if (record.logExpressionName != null) {
            var logExpression = expressionService.getExistingExpressionByName(record.logExpressionName);
            record.variable.setLogExpression(logExpression);
        }

        return (TVariable) record.variable;
    }

    /**
     * Called once per row, so each row needs a fresh instance for readVariableRecord to fill.
     */
    protected abstract TVariable createVariable();

    /**
     * Links one row from maps preloaded by mapRowsToModels, with no service calls. A missing entry
     * leaves the reference unset rather than failing: an absent project leaves both project and
     * frame unset, and a missing connection, device or frame only leaves the frame unset.
     */
    private TVariable linkVariable(VariableRow variableRow,
                                               Map<String, Project> projectMap,
                                               Map<Pair<String, String>, TConnection> connectionMap,
                                               Map<Pair<String, String>, TDevice> deviceMap,
                                               Map<Triple<String, String, String>, TFrame> frameMap,
                                               Map<String, Expression> expressionsByName) {
        Variable variable = variableRow.variable;

        if (variableRow.projectName != null) {
            Project project = projectMap.get(variableRow.projectName);

            if(project != null) {
                variable.setProject(project);

                // Connections are keyed by project name and connection name, so the same
                // connection name in two projects resolves separately; device and frame keys use
                // the connection's id, the same way mapRowsToModels builds them.
                TConnection connection = connectionMap
                        .get(Pair.of(variableRow.projectName, variableRow.connectionName));

                if(connection != null) {
                    TDevice device = deviceMap
                            .get(Pair.of(connection.getId(), variableRow.deviceName));

                    if(device != null) {
                        TFrame frame = frameMap
                                .get(Triple.of(connection.getId(), variableRow.deviceName,
                                        variableRow.frameName));

                        if(frame != null) {
                            variable.setFrame(frame);
                        }
                    }
                }
            }
        }

        // An expression name with no match sets the expression to null, because the map lookup
        // returns null.
        if (variableRow.valueExpressionName != null) {
            Expression valueExpression = expressionsByName.get(variableRow.valueExpressionName);
            variable.setValueExpression(valueExpression);
        }

        if (variableRow.logExpressionName != null) {
            Expression logExpression = expressionsByName.get(variableRow.logExpressionName);
            variable.setLogExpression(logExpression);
        }

        return (TVariable) variable;
    }

    /**
     * Receives every header the fixed switch doesn't recognise, along with the data cell, so
     * subclasses can read type-specific columns.
     */
    protected abstract void setVariableCell(TVariable record, String headerCell, Cell currentCell);

    @Override
    protected List<TVariable> mapRowsToModels(Row headerRow, List<Row> rowList, ZipFile sheet) {
        // The first pass collects distinct names per level, each index keyed by its parent's name;
        // the second loads entities level by level with one find call per parent; the third links
        // each row from the loaded maps.
        Set<String> projectNames = new HashSet<>();
        Map<String, Set<String>> connectionNamesByProjectName = new HashMap<>();
        Map<String, Set<String>> deviceNamesByConnectionName = new HashMap<>();
        Map<String, Set<String>> frameNamesByDeviceName = new HashMap<>();
        Set<String> expressionNames = new HashSet<>();
        List<VariableRow> variableRows = new ArrayList<>(rowList.size());

        for (var row: rowList) {
            var variableRow = readVariableRecord(headerRow, row);
            variableRows.add(variableRow);

            // A child name is collected only when all its parent names are present on the row,
            // matching the nesting in linkVariable.
            if (variableRow.projectName != null) {
                projectNames.add(variableRow.projectName);

                if(variableRow.connectionName != null) {
                    connectionNamesByProjectName.computeIfAbsent(variableRow.projectName, k -> new HashSet<>())
                            .add(variableRow.connectionName);

                    if(variableRow.deviceName != null) {
                        // Device names are grouped by connection name alone and frame names by
                        // device name alone, so equal parent names under different parents share
                        // one set; the find calls below are scoped by the parent's id.
                        deviceNamesByConnectionName.computeIfAbsent(variableRow.connectionName, k -> new HashSet<>())
                                .add(variableRow.deviceName);

                        if(variableRow.frameName != null) {
                            frameNamesByDeviceName.computeIfAbsent(variableRow.deviceName, k -> new HashSet<>())
                                    .add(variableRow.frameName);
                        }
                    }
                }
            }

            if(variableRow.valueExpressionName != null) {
                expressionNames.add(variableRow.valueExpressionName);
            }

            if(variableRow.logExpressionName != null) {
                expressionNames.add(variableRow.logExpressionName);
            }
        }

        // The loop below iterates only the projects returned here, so a name missing from the
        // result gets no connections loaded, and its rows stay without a project.
        var projectMap = projectService.findProjectMapByName(projectNames);

        var connectionMap = new HashMap<Pair<String, String>, TConnection>();
        var deviceMap = new HashMap<Pair<String, String>, TDevice>();
        var frameMap = new HashMap<Triple<String, String, String>, TFrame>();
        var expressionsByName = new HashMap<String, Expression>();

        for (var entry: projectMap.entrySet()) {
            var projectName = entry.getKey();
            var projectId = entry.getValue().getId();
            var connectionNames = connectionNamesByProjectName.get(projectName);

            if(connectionNames != null && !connectionNames.isEmpty()) {
                // For each connection found, its devices are loaded by the connection's id and
                // then each device's frames by the device's id. Keys are built the way
                // linkVariable reads them: (project name, connection name), (connection id, device
                // name) and (connection id, device name, frame name).
                connectionService.findConnectionMapByName(projectId, connectionNames).forEach((k, v) -> {
                    connectionMap.put(Pair.of(projectName, k), v);

                    if(deviceNamesByConnectionName.containsKey(k)) {
                        var deviceNames = deviceNamesByConnectionName.get(k);
                        var devices = connectionService.findDeviceMapByName(v.getId(), deviceNames);

                        devices.forEach((k2, v2) -> {
                            deviceMap.put(Pair.of(v.getId(), k2), v2);

                            if(frameNamesByDeviceName.containsKey(k2)) {
                                var frameNames = frameNamesByDeviceName.get(k2);
                                connectionService.findFrameMapByName(v2.getId(), frameNames).forEach((k3, v3) -> {
                                    frameMap.put(Triple.of(v.getId(), k2, k3), v3);
                                });
                            }
                        });

                    }
                });
            }
        }

        // Value and log expression names share one set, so a name used in both roles is fetched
        // once; the call is skipped when no row names an expression.
        if (!expressionNames.isEmpty()) {
            expressionsByName.putAll(expressionService.getExpressionsByNames(expressionNames));
        }

        // Rows are linked in their input order, giving one variable per row of rowList.
        return variableRows.stream()
                .map(rowImportRecord -> linkVariable(rowImportRecord, projectMap,
                        connectionMap, deviceMap, frameMap,
                        expressionsByName))
                .collect(Collectors.toList());
    }

}
