/*
 * Reads DNP3 variables from a sheet through the shared variable importer, which gets the project,
 * expression and connection services. This class adds only the protocol-specific steps: it creates
 * an empty Dnp3Variable to fill, and it maps a column, chosen by the last token of its header,
 * onto the start address, point class, deadband, static variation or event variation.
 */
package com.garritia.mono.communication.protocols.dnp3.impexp;

import com.garritia.mono.animation.model.EvalAnimationMessage;
import com.garritia.mono.communication.base.services.imports.AbstractVariableImporter;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Connection;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Device;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Frame;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Variable;
import com.garritia.mono.communication.protocols.dnp3.service.ConnectionService;
import com.garritia.mono.expression.service.ExpressionService;
import com.garritia.mono.log.model.LogEntryList;
import com.garritia.mono.project.services.ProjectService;

import org.apache.poi.ss.usermodel.Cell;
import org.springframework.stereotype.Component;

@Component
public class Dnp3VariableExcelReader extends AbstractVariableImporter<Dnp3Connection, Dnp3Device, Dnp3Frame, Dnp3Variable> {

    @Override
    protected Dnp3Variable createVariable() {
        return new Dnp3Variable();
    }

    public Dnp3VariableExcelReader(ProjectService projectService, ExpressionService expressionService, ConnectionService frameService) {
        super(projectService, expressionService, frameService);
    }

    /**
     * A token that matches no label leaves the variable unchanged. Start address is cast to int,
     * so 12.9 gives 12, while deadband keeps the whole double; the other fields are read as text.
     */
    @Override
    protected void setVariableCell(Dnp3Variable variable, String lastToken, Cell tempCell) {
        if (lastToken.equals(LogEntryList.m_LL(""))) {
            variable.setStartAddress((int) tempCell.getNumericCellValue());
        } else if (lastToken.equals(EvalAnimationMessage.m_Dga(""))) {
            variable.setPointClass((tempCell.getStringCellValue()));
        } else if (lastToken.equals(LogEntryList.m_LL(""))) {
            variable.setDeadband((tempCell.getNumericCellValue()));
        } else if (lastToken.equals(LogEntryList.m_LL(""))) {
            variable.setStaticVariation(tempCell.getStringCellValue());
        } else if (lastToken.equals(EvalAnimationMessage.m_Dga(""))) {
            variable.setEventVariation(tempCell.getStringCellValue());
        }
    }
}
