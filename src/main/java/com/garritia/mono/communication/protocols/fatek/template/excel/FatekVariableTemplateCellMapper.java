/*
 * Supplies the Fatek-specific parts of reading a variable-template row for the shared
 * VariableTemplateRowReader. createVariableTemplate gives the base class a fresh Fatek instance to
 * fill. mapCell receives a template, a database column name and a cell. It sets the start address
 * or the type when the name matches and leaves any other column untouched. The constructor only
 * forwards its services to the base class.
 */
package com.garritia.mono.communication.protocols.fatek.template.excel;

import com.garritia.mono.communication.base.services.impexp.BaseVariableExporter;
import com.garritia.mono.communication.base.template.io.VariableTemplateRowReader;
import com.garritia.mono.communication.protocols.fatek.model.FatekConnection;
import com.garritia.mono.communication.protocols.fatek.model.FatekDevice;
import com.garritia.mono.communication.protocols.fatek.model.FatekFrame;
import com.garritia.mono.communication.protocols.fatek.model.FatekVariable;
import com.garritia.mono.communication.protocols.fatek.template.model.FatekDeviceTemplate;
import com.garritia.mono.communication.protocols.fatek.template.model.FatekFrameTemplate;
import com.garritia.mono.communication.protocols.fatek.template.model.FatekVariableTemplate;
import com.garritia.mono.communication.protocols.fatek.template.services.FatekDeviceTemplateService;
import com.garritia.mono.communication.protocols.fatek.template.services.FatekFrameTemplateService;
import com.garritia.mono.communication.protocols.fatek.type.FatekVariableType;
import com.garritia.mono.datasource.sql.model.metadata.ProcedureMetadata;
import com.garritia.mono.expression.service.ExpressionService;

import org.apache.poi.ss.usermodel.Cell;
import org.springframework.stereotype.Component;

@Component
public class FatekVariableTemplateCellMapper
        extends VariableTemplateRowReader<FatekDeviceTemplate, FatekFrameTemplate, FatekVariableTemplate, FatekConnection, FatekDevice, FatekFrame, FatekVariable> {

    @Override
    protected FatekVariableTemplate createVariableTemplate() {
        // Each call returns a new instance, so templates built from different rows never share
        // state.
        return new FatekVariableTemplate();
    }

    /**
     * The expression service and both template services go straight to the base reader, and this
     * class keeps no reference of its own to them.
     */
    public FatekVariableTemplateCellMapper(ExpressionService expressionService,
                                           FatekDeviceTemplateService deviceTemplateService,
                                           FatekFrameTemplateService frameTemplateService) {
        super(expressionService, deviceTemplateService, frameTemplateService);
    }

    @Override
    protected void mapCell(FatekVariableTemplate template, String dbColumn, Cell cell) {
        // The start address is read as a double and truncated by the int cast, so 12.7 gives 12.
        // POI throws if the cell holds text.
        if (dbColumn.equals(BaseVariableExporter.unscramble(""))) {
            template.setStartAddress((int) cell.getNumericCellValue());
        } else if (dbColumn.equals(ProcedureMetadata.decodeLabel(""))) {
            template.setType(FatekVariableType.fromValue(cell.getStringCellValue()));
        }
    }

}
