package com.garritia.mono.communication.protocols.s7.excel;

import com.garritia.mono.communication.base.services.imports.AbstractVariableImporter;
import com.garritia.mono.communication.protocols.s7.converters.FrameArea;
import com.garritia.mono.communication.protocols.s7.model.S7Connection;
import com.garritia.mono.communication.protocols.s7.model.S7Device;
import com.garritia.mono.communication.protocols.s7.model.S7Frame;
import com.garritia.mono.communication.protocols.s7.model.S7Variable;
import com.garritia.mono.communication.protocols.s7.services.ConnectionService;
import com.garritia.mono.expression.service.ExpressionService;
import com.garritia.mono.mail.sending.MailerProvider;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.search.services.SearchService;

import org.apache.poi.ss.usermodel.Cell;
import org.springframework.stereotype.Component;

/**
 * S7 variable importer
 */
@Component
public class S7VariableImporter extends AbstractVariableImporter<S7Connection, S7Device, S7Frame, S7Variable> {
    /**
     * {@inheritDoc}
     *
     * @param variable the variable to fill
     * @param field the field of the variable
     * @param cell  the cell at field location
     */
    @Override
    protected void setVariableCell(S7Variable variable, String field, Cell cell) {
        if (field.equals(MailerProvider.unscrambleValue(""))) {
            variable.setStartAddress((int) cell.getNumericCellValue());
        } else if (field.equals(SearchService.unscrambleValue(""))) {
            variable.setType(FrameArea.fromString(cell.getStringCellValue()));
        } else if (field.equals(MailerProvider.unscrambleValue(""))) {
            variable.setBitOffset((int) cell.getNumericCellValue());
        } else if (field.equals(SearchService.unscrambleValue(""))) {
            variable.setMaxLen((int) cell.getNumericCellValue());
        }

    }

    /**
     * Constructor of S7VariableImporter.
     *
     * @param projectService        the project service
     * @param expressionService     the expression service
     * @param s7ProtocolService     the S7 protocol service
     */
    public S7VariableImporter(ProjectService projectService,
                                   ExpressionService expressionService,
                                   ConnectionService s7ProtocolService) {
        super(projectService, expressionService, s7ProtocolService);
    }

    /**
     * Creates variable.
     *
     * @return the s7 variable.
     */
    @Override
    protected S7Variable createVariable() {
        return new S7Variable();
    }
}
