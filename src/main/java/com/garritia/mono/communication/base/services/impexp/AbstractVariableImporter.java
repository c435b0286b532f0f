/*
 * Turns spreadsheet rows into variable entities and links each one to its project, frame, value
 * expression and log expression, which the rows name by code. readVariableRow reads one row into a
 * VariableData: a new variable from createVariable, plus the raw reference codes. Headers it does
 * not know go to applyExtraCell. mapRows handles a whole sheet in three passes: it reads every row
 * while grouping the codes, loads the referenced entities with batched by-codes lookups, then
 * binds each row from those maps. mapRow does the same for a single row, with one service lookup
 * per code.
 */
package com.garritia.mono.communication.base.services.impexp;

import com.garritia.mono.alarm.restcontrollers.FiredAlarmController;
import com.garritia.mono.communication.base.model.Connection;
import com.garritia.mono.communication.base.model.Device;
import com.garritia.mono.communication.base.model.Frame;
import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.base.services.AbstractConnectionService;
import com.garritia.mono.communication.base.services.AbstractDeviceService;
import com.garritia.mono.communication.base.services.AbstractFrameService;
import com.garritia.mono.communication.base.status.LogType;
import com.garritia.mono.communication.base.status.ValueExpressionType;
import com.garritia.mono.expression.services.ExpressionService;
import com.garritia.mono.expression.model.Expression;
import com.garritia.mono.impexp.excel.AbstractSheetExtractor;
import com.garritia.mono.impexp.restcontrollers.ImportExportController;
import com.garritia.mono.project.model.Project;
import com.garritia.mono.project.services.ProjectService;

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
 * Imports variables from sheet rows and resolves their project, connection, device, frame
 * and expressions by code.
 */
public abstract class AbstractVariableImporter<
  TConnection extends Connection<TDevice>,
  TDevice extends Device<TConnection, TFrame>,
  TFrame extends Frame<TDevice, TVariable>,
  TVariable extends Variable<TFrame, TDevice, TConnection>>
  extends AbstractSheetExtractor<TVariable> {

  /**
   * The services that resolve codes: mapRows uses their by-codes methods, and mapRow uses their
   * single-code finders.
   */
  protected final AbstractConnectionService<TConnection, TDevice, TFrame, TVariable> connectionService;
  protected final ExpressionService expressionService;
  protected final ProjectService projectService;
  protected final AbstractFrameService<TConnection, TDevice, TFrame, TVariable> frameService;
  protected final AbstractDeviceService<TConnection, TDevice, TFrame, TVariable> deviceService;

  /**
   * readVariableRow calls this once per row and writes that row's cells into the returned
   * variable. Each row keeps the instance it got, so a shared instance would make rows overwrite
   * each other.
   */
  protected abstract TVariable createVariable();

  /**
   * Receives each cell whose header matched no known column, with the header text and the
   * non-blank value cell, so subclasses can map their own columns. Blank or missing header or
   * value cells never reach it.
   */
  protected abstract void applyExtraCell(TVariable variable, String field, Cell cell);

  protected AbstractVariableImporter(ProjectService projectService, ExpressionService expressionService,
    AbstractConnectionService<TConnection, TDevice, TFrame, TVariable> abstractConnectionService,
    AbstractDeviceService<TConnection, TDevice, TFrame, TVariable> deviceService,
    AbstractFrameService<TConnection, TDevice, TFrame, TVariable> frameService) {
    this.projectService = projectService;
    this.expressionService = expressionService;
    this.connectionService = abstractConnectionService;
    this.deviceService = deviceService;
    this.frameService = frameService;
  }

  /**
   * Batch path, avoiding one query per row. The result has one variable per input row, in input
   * order. A row whose references cannot be resolved still yields a variable, with those links
   * left unset.
   */
  @Override
  protected List<TVariable> mapRows(Row headers, List<Row> rows, ZipFile file) {
    // Collect the codes of referenced entities so they can be loaded in bulk
    List<VariableData> data = new ArrayList<>(rows.size());
    Set<String> projectCodes = new HashSet<>();
    // Connection codes are grouped by project code, but device codes are grouped by connection
    // code alone and frame codes by device code alone. Equal codes under different parents
    // therefore share one set.
    Map<String, Set<String>> connectionCodesByProjectAndCode = new HashMap<>();
    Map<String, Set<String>> deviceCodesByConnectionCodeAndCode = new HashMap<>();
    Map<String, Set<String>> frameCodesByDeviceAndFrameCode = new HashMap<>();
    Set<String> expressionCodes = new HashSet<>();

    // Read each row and remember the codes of its project, connection, device, frame and expressions
    for (Row row : rows) {
      VariableData variableData = readVariableRow(headers, row);
      data.add(variableData);

      // Codes are collected down the chain only while every parent code is present. For example, a
      // row with a frame code but no device code contributes no frame code.
      if (variableData.projectCode != null) {
        projectCodes.add(variableData.projectCode);
        if (variableData.connectionCode != null) {
          connectionCodesByProjectAndCode.computeIfAbsent(variableData.projectCode, code -> new HashSet<>())
              .add(variableData.connectionCode);
          if (variableData.deviceCode != null) {
            deviceCodesByConnectionCodeAndCode.computeIfAbsent(variableData.connectionCode, code -> new HashSet<>())
                .add(variableData.deviceCode);
            if (variableData.frameCode != null) {
              frameCodesByDeviceAndFrameCode.computeIfAbsent(variableData.deviceCode, code -> new HashSet<>())
                  .add(variableData.frameCode);
            }
          }
        }
      }

      // Value and log expression codes share one set, so a code used in both places is loaded
      // once.
      if (variableData.valueExpressionCode != null) {
        expressionCodes.add(variableData.valueExpressionCode);
      }
      if (variableData.logExpressionCode != null) {
        expressionCodes.add(variableData.logExpressionCode);
      }
    }

    // Load the referenced entities and index them by their codes
    Map<String, Project> projectsByCode = this.projectService.findByCodes(projectCodes);
    // Keys: connections by (project code, connection code), devices by (connection id, device
    // code), frames by (connection id, device code, frame code). Using the loaded connection's id
    // keeps apart devices whose connections share a code in different projects.
    Map<Pair<String, String>, TConnection> connectionsByProjectCodeAndCode = new HashMap<>();
    Map<Pair<String, String>, TDevice> deviceByConnectionCodeAndCode = new HashMap<>();
    Map<Triple<String, String, String>, TFrame> frameByDeviceCodeAndCode = new HashMap<>();
    Map<String, Expression> expressionByCode = new HashMap<>();

    // Only projects that were found are walked, so connections under an unknown project code are
    // never queried.
    for (Map.Entry<String, Project> entry : projectsByCode.entrySet()) {
      String projectCode = entry.getKey();
      String projectId = entry.getValue().getId();
      Set<String> connectionCodes = connectionCodesByProjectAndCode.get(projectCode);
      // Skips the connection query when no row named a connection for this project.
      if (connectionCodes != null && !connectionCodes.isEmpty()) {
        // Only connections present in the returned map get an entry, so a requested code without
        // an entry leaves the rows naming it unbound.
        Map<String, TConnection> connectionByCode = this.connectionService.findConnectionsByCodes(projectId, connectionCodes);
        connectionByCode.forEach((connectionCode, connection) -> {
          // ConnectionCode , Connection
          connectionsByProjectCodeAndCode.put(
            Pair.of(projectCode, connectionCode),
            connection
          );
          // The device codes come from the set for this connection code, which was filled from
          // rows of any project that use that connection code.
          if (deviceCodesByConnectionCodeAndCode.containsKey(connectionCode)) {
            Set<String> deviceCodes = deviceCodesByConnectionCodeAndCode.get(connectionCode);

            // Devices are queried per loaded connection, scoped by that connection's id.
            Map<String, TDevice> deviceByCode = this.deviceService.findDevicesByCodes(connection.getId(), deviceCodes);
            deviceByCode.forEach((deviceCode, device) -> {
              // DeviceCode , Device
              deviceByConnectionCodeAndCode.put(
                Pair.of(connection.getId(), deviceCode),
                device
              );

              // Frames are queried only for devices that some row named together with a frame
              // code.
              if (frameCodesByDeviceAndFrameCode.containsKey(deviceCode)) {
                Set<String> frameCodes = frameCodesByDeviceAndFrameCode.get(deviceCode);

                // Frames are queried per loaded device, scoped by that device's id.
                Map<String, TFrame> frameByCode = this.frameService.findFramesByCodes(device.getId(), frameCodes);
                frameByCode.forEach((frameCode, frame) -> {
                  // frameCode, Frame
                  frameByDeviceCodeAndCode.put(
                    Triple.of(connection.getId(), deviceCode, frameCode),
                    frame
                  );
                });
              }
            });
          }
        });
      }
    }

    // Skips the expression query when no row names an expression.
    if (!expressionCodes.isEmpty()) {
      Map<String, Expression> expressionsByCode = this.expressionService.findExpressionsByCodes(expressionCodes);
      expressionByCode.putAll(expressionsByCode);
    }

    // bind and map main entities
    return data.stream()
        .map(x -> bindVariable(x, projectsByCode, connectionsByProjectCodeAndCode, deviceByConnectionCodeAndCode,
            frameByDeviceCodeAndCode, expressionByCode))
        .collect(Collectors.toList());
  }

  /**
   * Applies the preloaded maps to one row's data. The project is set as soon as it resolves. The
   * frame is set only when project, connection, device and frame all resolve, so a row with a
   * known project and an unknown connection code gets its project and no frame.
   */
  private TVariable bindVariable(VariableData data,
    Map<String, Project> projectsByCode, Map<Pair<String, String>, TConnection> variablesByProjectCodeAndCode,
    Map<Pair<String, String>, TDevice> deviceByConnectionCodeAndCode,
    Map<Triple<String, String, String>, TFrame> frameByDeviceCodeAndCode,
    Map<String, Expression> expressionByCode) {

    final TVariable variable = (TVariable) data.variable;

    if (data.projectCode != null) {
      Project project = projectsByCode.get(data.projectCode);
      if (project != null) {
        variable.setProject(project);

        // A null connection code builds a pair that was never stored, so the lookup misses and
        // binding stops at the project.
        Connection<?> connection = variablesByProjectCodeAndCode.get(Pair.of(data.projectCode, data.connectionCode));
        if (connection != null) {

          // The key uses the found connection's id, matching how mapRows stored devices.
          Device device = deviceByConnectionCodeAndCode.get(Pair.of(connection.getId(), data.deviceCode));
          if (device != null) {

            TFrame frame = frameByDeviceCodeAndCode.get(Triple.of(connection.getId(), data.deviceCode, data.frameCode));
            if (frame != null) {

              variable.setFrame(frame);

            }
          }
        }

      }
    }
    // A code with no loaded expression makes the HashMap lookup return null, so the expression
    // link is set to null.
    if (data.valueExpressionCode != null) {
      Expression expression = expressionByCode.get(data.valueExpressionCode);
      variable.setValueExpression(expression);
    }
    // Resolved the same way as the value expression, from the same shared map.
    if (data.logExpressionCode != null) {
      Expression expression = expressionByCode.get(data.logExpressionCode);
      variable.setLogExpression(expression);
    }

    return (TVariable) variable;
  }

  /**
   * Single-row path: each code is resolved with its own service call. Each step reads the id of
   * the entity found in the step before, so the chain is walked in the order project, connection,
   * device, frame, and each code given needs its parent entity to be found.
   */
  @Override
  protected TVariable mapRow(Row headers, Row row, ZipFile file) {
    VariableData data = readVariableRow(headers, row);

    if (data.projectCode != null) {

      Project project = this.projectService.findByCode(data.projectCode);
      data.variable.setProject(project);

      if (data.connectionCode != null) {

        // The connection is only intermediate: its id scopes the device and frame lookups, and
        // nothing on the variable is set from it.
        Connection<?> variable = this.connectionService.findByProjectIdAndCode(project.getId(), data.connectionCode);

        if (data.deviceCode != null) {

          Device device = this.deviceService.findByConnectionIdAndCode(variable.getId(), data.deviceCode);

          if (data.frameCode != null) {

            // The frame lookup is scoped by both the connection id and the device id, not by the
            // device alone.
            Frame frame = this.frameService.findByConnectionIdAndDeviceIdAndCode(variable.getId(), device.getId(), data.frameCode);
            data.variable.setFrame(frame);

          }

        }

      }

    }

    // Expressions are resolved independently of the project chain, so they bind even when the row
    // has no project code.
    if (data.valueExpressionCode != null) {
      Expression expression = this.expressionService.findByCode(data.valueExpressionCode);
      data.variable.setValueExpression(expression);
    }
    if (data.logExpressionCode != null) {
      Expression expression = this.expressionService.findByCode(data.logExpressionCode);
      data.variable.setLogExpression(expression);
    }

    return (TVariable) data.variable;
  }

  /**
   * Matches cells by position against the header row, so columns may come in any order, but the
   * header text must match. RETURN_BLANK_AS_NULL makes missing and blank cells skip their column,
   * which leaves that field as createVariable produced it. Reference codes are returned alongside
   * the variable rather than resolved here.
   */
  private VariableData readVariableRow(Row headers, Row row) {
    final Variable<?, ?, ?> variable = createVariable();

    String projectCode = null;
    String connectionCode = null;
    String deviceCode = null;
    String frameCode = null;
    String valueExpressionCode = null;
    String logExpressionCode = null;

    // Stops at the header row's last cell number, so value cells to the right of the last header
    // are ignored. A header row with no cells gives -1, and no columns are read.
    for (int cellIndex = 0; cellIndex < headers.getLastCellNum(); cellIndex++) {
      Cell headerCell = headers.getCell(cellIndex, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
      Cell valueCell = row.getCell(cellIndex, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
      if (headerCell == null || valueCell == null) {
        continue;
      }

      // Header cells are read as text. The branches are tested in order and the first match wins,
      // so a header equal to more than one constant takes the earliest branch.
      final String header = headerCell.getStringCellValue();
      if (header.equals(ImportExportController.m_ob(""))) {
        variable.setId(valueCell.getStringCellValue());
      } else if (header.equals(FiredAlarmController.m_bLa(""))) {
        projectCode = valueCell.getStringCellValue();
      } else if (header.equals(ImportExportController.m_ob(""))) {
        connectionCode = valueCell.getStringCellValue();
      } else if (header.equals(FiredAlarmController.m_bLa(""))) {
        deviceCode = valueCell.getStringCellValue();
      } else if (header.equals(ImportExportController.m_ob(""))) {
        frameCode = valueCell.getStringCellValue();
      } else if (header.equals(FiredAlarmController.m_bLa(""))) {
        variable.setName(valueCell.getStringCellValue());
      } else if (header.equals("")) {
        variable.setDsc(valueCell.getStringCellValue());
      } else if (header.equals(ImportExportController.m_ob(""))) {
        variable.setCode(valueCell.getStringCellValue());
      } else if (header.equals(FiredAlarmController.m_bLa(""))) {
        variable.setValueExpressionType(ValueExpressionType.fromString(valueCell.getStringCellValue()));
      } else if (header.equals(ImportExportController.m_ob(""))) {
        valueExpressionCode = valueCell.getStringCellValue();
      } else if (header.equals(FiredAlarmController.m_bLa(""))) {
        variable.setValueExpressionCode(valueCell.getStringCellValue());
      } else if (header.equals(ImportExportController.m_ob(""))) {
        // Numeric columns use getNumericCellValue, so the sheet cell must be numeric. A text cell
        // there makes POI throw.
        variable.setRawZeroScale(valueCell.getNumericCellValue());
      } else if (header.equals(FiredAlarmController.m_bLa(""))) {
        variable.setRawFullScale(valueCell.getNumericCellValue());
      } else if (header.equals(ImportExportController.m_ob(""))) {
        variable.setEngZeroScale(valueCell.getNumericCellValue());
      } else if (header.equals(FiredAlarmController.m_bLa(""))) {
        variable.setEngFullScale(valueCell.getNumericCellValue());
      } else if (header.equals(ImportExportController.m_ob(""))) {
        // The narrowing cast drops the fraction, e.g. 2.7 becomes 2, and values outside the short
        // range wrap, e.g. 40000 becomes -25536.
        variable.setFractionalDigitCount((short) valueCell.getNumericCellValue());
      } else if (header.equals(FiredAlarmController.m_bLa(""))) {
        variable.setUnit(valueCell.getStringCellValue());
      } else if (header.equals(ImportExportController.m_ob(""))) {
        variable.setLogType(LogType.fromString(valueCell.getStringCellValue()));
      } else if (header.equals(FiredAlarmController.m_bLa(""))) {
        logExpressionCode = valueCell.getStringCellValue();
      } else if (header.equals(ImportExportController.m_ob(""))) {
        // The int cast truncates toward zero, e.g. -3.9 becomes -3, and clamps at the int limits.
        variable.setLogPeriod((int) valueCell.getNumericCellValue());
      } else if (header.equals(FiredAlarmController.m_bLa(""))) {
        variable.setLogThreshold(valueCell.getNumericCellValue());
      } else if (header.equals(ImportExportController.m_ob(""))) {
        variable.setLogMinValue(valueCell.getNumericCellValue());
      } else if (header.equals(FiredAlarmController.m_bLa(""))) {
        variable.setLogMaxValue(valueCell.getNumericCellValue());
      } else if (header.equals(ImportExportController.m_ob(""))) {
        variable.setSetMinValue(valueCell.getNumericCellValue());
      } else if (header.equals(FiredAlarmController.m_bLa(""))) {
        variable.setSetMaxValue(valueCell.getNumericCellValue());
      } else if (header.equals(ImportExportController.m_ob(""))) {
        variable.setLogExpressionCode(valueCell.getStringCellValue());
      } else if (header.equals(FiredAlarmController.m_bLa(""))) {
        // Boolean columns need real boolean cells. getBooleanCellValue does not parse text, and a
        // text cell makes POI throw.
        variable.setIsActive(valueCell.getBooleanCellValue());
      } else if (header.equals(ImportExportController.m_ob(""))) {
        variable.setIsWritable(valueCell.getBooleanCellValue());
      } else if (header.equals(FiredAlarmController.m_bLa(""))) {
        variable.setIsPulseOn(valueCell.getBooleanCellValue());
      } else if (header.equals(ImportExportController.m_ob(""))) {
        variable.setIsPulseOff(valueCell.getBooleanCellValue());
      } else if (header.equals(FiredAlarmController.m_bLa(""))) {
        variable.setPulseOnDuration((int) valueCell.getNumericCellValue());
      } else if (header.equals(ImportExportController.m_ob(""))) {
        variable.setPulseOffDuration((int) valueCell.getNumericCellValue());
      } else if (header.equals(FiredAlarmController.m_bLa(""))) {
        variable.setKeepLastValues(valueCell.getBooleanCellValue());
      } else {
        // Unmatched headers reach the subclass with the header text exactly as read from the
        // header cell.
        applyExtraCell(
            (TVariable) variable,
            headerCell.getStringCellValue(),
            valueCell);
      }
    }
    // The variable travels together with its six codes, so mapRows can gather the codes from all
    // rows before binding any of them.
    return new VariableData(this, variable, projectCode, connectionCode, deviceCode, frameCode, valueExpressionCode,
        logExpressionCode);
  }
}
