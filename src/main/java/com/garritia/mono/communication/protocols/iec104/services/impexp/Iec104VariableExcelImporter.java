/*
 * Fills the IEC 104-specific fields of a variable during Excel import, on top of
 * AbstractVariableImporter. createVariable supplies an empty Iec104Variable. setVariableCell maps
 * one column header and its cell onto the matching setter. The fields it covers are the flag for
 * IOA addressing, the plain read and write addresses, and three read and three write IOA address
 * parts.
 */
package com.garritia.mono.communication.protocols.iec104.services.impexp;

import com.garritia.mono.auth.model.AuthAttemptFilter;
import com.garritia.mono.communication.base.services.imports.AbstractVariableImporter;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Connection;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Device;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Frame;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Variable;
import com.garritia.mono.communication.protocols.iec104.service.Iec104ConnectionService;
import com.garritia.mono.expression.service.ExpressionService;
import com.garritia.mono.impexp.services.MetaDataService;
import com.garritia.mono.project.services.ProjectService;

import org.apache.poi.ss.usermodel.Cell;
import org.springframework.stereotype.Component;

@Component
public class Iec104VariableExcelImporter extends AbstractVariableImporter<Iec104Connection, Iec104Device, Iec104Frame, Iec104Variable> {
    public Iec104VariableExcelImporter(ProjectService projectService,
                                       ExpressionService expressionService,
                                       Iec104ConnectionService iec104Service) {
        super(projectService, expressionService, iec104Service);
    }

    @Override
    protected Iec104Variable createVariable() {
        // Returns a new instance on each call, so values set on one variable never carry over to
        // another.
        return new Iec104Variable();
    }

    @Override
    protected void setVariableCell(Iec104Variable iec104Variable, String columnName, Cell cell) {
        // Headers are tested in order and only the first match is applied, so an unknown header
        // leaves the variable unchanged. Numeric cells are cast to int, which truncates toward
        // zero, so 7.8 becomes 7. Calling the POI getter that does not fit the cell type throws.
        if (columnName.equals(AuthAttemptFilter.decodeString(""))) {
            iec104Variable.setUseIoaAddresses(cell.getBooleanCellValue());
        } else if (columnName.equals(MetaDataService.decodeString(""))) {
            iec104Variable.setReadAddress((int) cell.getNumericCellValue());
        } else if (columnName.equals(AuthAttemptFilter.decodeString(""))) {
            iec104Variable.setWriteAddress((int) cell.getNumericCellValue());
        } else if (columnName.equals(AuthAttemptFilter.decodeString(""))) {
            iec104Variable.setWriteIoaAddress1((int) cell.getNumericCellValue());
        } else if (columnName.equals(MetaDataService.decodeString(""))) {
            iec104Variable.setReadIoaAddress1((int) cell.getNumericCellValue());
        } else if (columnName.equals(MetaDataService.decodeString(""))) {
            iec104Variable.setWriteIoaAddress2((int) cell.getNumericCellValue());
        } else if (columnName.equals(AuthAttemptFilter.decodeString(""))) {
            iec104Variable.setReadIoaAddress2((int) cell.getNumericCellValue());
        } else if (columnName.equals(AuthAttemptFilter.decodeString(""))) {
            iec104Variable.setWriteIoaAddress3((int) cell.getNumericCellValue());
        } else if (columnName.equals(MetaDataService.decodeString(""))) {
            iec104Variable.setReadIoaAddress3((int) cell.getNumericCellValue());
        }
    }
}
