/*
 * Fills the fields of an imported variable that are specific to this protocol. The shared base
 * importer creates variables through createVariable and passes header and cell pairs to
 * setVariableCell. Only two headers are recognised here, the variable type and the start address;
 * any other header leaves the variable unchanged.
 */
package com.garritia.mono.communication.protocols.fatek.component;

import com.garritia.mono.alarm.model.CheckedAlarm;
import com.garritia.mono.communication.base.services.imports.AbstractVariableImporter;
import com.garritia.mono.communication.protocols.fatek.type.FatekVariableType;
import com.garritia.mono.communication.protocols.fatek.model.FatekConnection;
import com.garritia.mono.communication.protocols.fatek.model.FatekDevice;
import com.garritia.mono.communication.protocols.fatek.model.FatekFrame;
import com.garritia.mono.communication.protocols.fatek.model.FatekVariable;
import com.garritia.mono.communication.protocols.fatek.services.FatekConnectionService;
import com.garritia.mono.expression.service.ExpressionService;
import com.garritia.mono.log.model.LogEntryList;
import com.garritia.mono.project.services.ProjectService;

import org.apache.poi.ss.usermodel.Cell;
import org.springframework.stereotype.Component;

@Component
public class FatekVariableExcelImporter extends
    AbstractVariableImporter<FatekConnection, FatekDevice, FatekFrame, FatekVariable> {

  public FatekVariableExcelImporter(ProjectService projectService,
      ExpressionService expressionService, FatekConnectionService connectionService) {
    super(projectService, expressionService, connectionService);
  }

  @Override
  protected FatekVariable createVariable() {
    return new FatekVariable();
  }

  @Override
  protected void setVariableCell(FatekVariable fatekVariable, String header, Cell cell) {
    // Header is matched by its hash first, then confirmed by equality
    int field = -1;
    switch (header.hashCode()) {
      // A matching hash alone is not enough; the equals test must also pass, otherwise field stays
      // -1 and the cell is ignored.
      case 2622298:
        if (header.equals(CheckedAlarm.decodeString(""))) {
          field = 1;
        }
        break;
      case 1313751542:
        if (header.equals(LogEntryList.decodeString(""))) {
          field = 0;
        }
        break;
      default:
        break;
    }
    switch (field) {
      case 1:
        // The type cell must hold text, which FatekVariableType.fromName converts; POI throws if
        // the cell is numeric.
        fatekVariable.setType(FatekVariableType.fromName(cell.getStringCellValue()));
        break;
      case 0:
        // The start address is read as a number and truncated to int, e.g. 12.6 becomes 12; POI
        // throws if the cell holds text.
        fatekVariable.setStartAddress((int) cell.getNumericCellValue());
        break;
      default:
        break;
    }
  }
}
