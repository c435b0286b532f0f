/*
 * Adds the local protocol's one extra column to the generic variable import. The base importer
 * creates variables with createVariable and passes each header and cell it reads to
 * setVariableCell, which here fills only the value type. The local connection service passed to
 * the base ties the import to local connections.
 */
package com.garritia.mono.communication.protocols.local.excel;

import com.garritia.mono.communication.base.services.imports.AbstractVariableImporter;
import com.garritia.mono.communication.protocols.local.enums.LocalVariableType;
import com.garritia.mono.communication.protocols.local.model.LocalConnection;
import com.garritia.mono.communication.protocols.local.model.LocalDevice;
import com.garritia.mono.communication.protocols.local.model.LocalFrame;
import com.garritia.mono.communication.protocols.local.model.LocalVariable;
import com.garritia.mono.communication.protocols.local.service.LocalConnectionService;
import com.garritia.mono.expression.service.ExpressionService;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.search.repositories.SearchRepository;

import org.apache.poi.ss.usermodel.Cell;
import org.springframework.stereotype.Component;

/**
 * Local variable importer
 */
@Component
public class LocalVariableExcelImporter extends
        AbstractVariableImporter<LocalConnection, LocalDevice, LocalFrame, LocalVariable> {

    /**
     * {@inheritDoc}
     */
    @Override
    protected LocalVariable createVariable() {
        // Each call returns a new, empty variable for the base importer to fill.
        return new LocalVariable();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void setVariableCell(LocalVariable variable, String header, Cell cell) {
        // Any other header is ignored here, so the base importer must handle the common columns
        // itself.
        if (header.equals(SearchRepository.xorDecode(""))) {
            // The cell must be text that names a LocalVariableType, such as DOUBLE; a numeric cell
            // makes POI throw.
            variable.setType(LocalVariableType.fromValue(cell.getStringCellValue()));
        }
    }

    /**
     * Initializes LocalVariableExcelImporter object
     *
     * @param projectService    project service
     * @param expressionService expression service
     * @param localService      local communication service
     */
    public LocalVariableExcelImporter(ProjectService projectService,
            ExpressionService expressionService,
            LocalConnectionService localService) {
        // Nothing is kept here; all three services go to the base importer in the order it takes
        // them.
        super(projectService, expressionService, localService);
    }
}
