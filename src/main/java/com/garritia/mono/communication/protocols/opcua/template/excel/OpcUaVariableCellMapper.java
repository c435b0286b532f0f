/*
 * Fills the OPC UA-specific fields of a variable template from spreadsheet cells. It gives
 * VariableTemplateRowReader two hooks: a factory for empty OpcUaVariableTemplate objects and a
 * setter that the header text chooses for each cell. Number cells become integers, and identifier
 * cells accept either numbers or text.
 */
package com.garritia.mono.communication.protocols.opcua.template.excel;

import com.garritia.mono.alarm.model.FiredAlarmList;
import com.garritia.mono.communication.base.model.FrameSummary;
import com.garritia.mono.communication.base.template.io.VariableTemplateRowReader;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaConnection;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaDevice;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaFrame;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaVariable;
import com.garritia.mono.communication.protocols.opcua.template.service.OpcUaTemplateService;
import com.garritia.mono.communication.protocols.opcua.template.service.OpcUaTemplateService;
import com.garritia.mono.communication.protocols.opcua.template.model.OpcUaDeviceTemplate;
import com.garritia.mono.communication.protocols.opcua.template.model.OpcUaFrameTemplate;
import com.garritia.mono.communication.protocols.opcua.template.model.OpcUaVariableTemplate;
import com.garritia.mono.communication.protocols.opcua.converters.OpcUaIdentifierType;
import com.garritia.mono.communication.protocols.opcua.converters.NodeIdType;
import com.garritia.mono.expression.service.ExpressionService;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.springframework.stereotype.Component;

/**
 * {@link OpcUaVariableTemplate} {@link org.apache.poi.ss.usermodel.Cell} mapper
 */
@Component
public class OpcUaVariableCellMapper extends
  VariableTemplateRowReader<OpcUaDeviceTemplate, OpcUaFrameTemplate,
  OpcUaVariableTemplate, OpcUaConnection, OpcUaDevice,
  OpcUaFrame, OpcUaVariable> {

  @Override
  protected OpcUaVariableTemplate createVariableTemplate() {
    // Returns a new empty instance on every call, so no two rows share a template object.
    return new OpcUaVariableTemplate();
  }

  /**
   * One OpcUaTemplateService type serves both the device lookups and the frame lookups. The base
   * reader gets these along with the expression service.
   */
  public OpcUaVariableCellMapper(ExpressionService expressionService,
                                 OpcUaTemplateService deviceTemplateService,
                                 OpcUaTemplateService frameTemplateService) {
    super(expressionService, deviceTemplateService, frameTemplateService);
  }

  @Override
  protected void applyCellValue(OpcUaVariableTemplate variable,
                                String headerValue, Cell cell) {
    // the header text selects the template field the cell fills
    if (headerValue.equals(FrameSummary.decodeString(""))) {
      // The cell text is handed to NodeIdType.parse, which decides how it maps to a node type.
      variable.setType(NodeIdType.parse(cell.getStringCellValue()));
    } else if (headerValue.equals(FiredAlarmList.decodeString(""))) {
      // The int cast truncates, so 2.0 gives namespace 2 and 2.9 also gives 2.
      variable.setNamespaceIndex((int) cell.getNumericCellValue());
    } else if (headerValue.equals(FrameSummary.decodeString(""))) {
      variable.setIdentifierType(OpcUaIdentifierType.parse(cell.getStringCellValue()));
    } else if (headerValue.equals(FiredAlarmList.decodeString(""))) {
      // An identifier may be typed as a number or as text. A numeric cell is cast to int and
      // turned into text, so 1005.0 in the sheet becomes "1005" instead of "1005.0".
      if (cell.getCellType() == CellType.NUMERIC) {
        // A double above Integer.MAX_VALUE saturates at 2147483647 when cast, and any fraction is
        // dropped.
        variable.setIdentifier(String.valueOf((int) cell.getNumericCellValue()));
      } else {
        variable.setIdentifier(cell.getStringCellValue());
      }
    } else if (headerValue.equals(FrameSummary.decodeString(""))) {
      // Needs a boolean cell, because getBooleanCellValue throws on text such as TRUE typed as a
      // string.
      variable.setIsArray(cell.getBooleanCellValue());
    } else if (headerValue.equals(FiredAlarmList.decodeString(""))) {
      // Truncated to int like the other numeric columns, so 3.0 gives index 3.
      variable.setFirstDimensionIndex((int) cell.getNumericCellValue());
    } else if (headerValue.equals(FrameSummary.decodeString(""))) {
      // Read the same way as the first dimension index.
      variable.setSecondDimensionIndex((int) cell.getNumericCellValue());
    }
  }
}
