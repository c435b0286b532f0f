/*
 * Specialises the generic variable-template import for local templates. The base class is built
 * from an ExpressionService and the local template service. It relies on two hooks defined here:
 * handleUnknownColumn, which reads the variable type column into a LocalVariableType, and
 * newVariableTemplate, which supplies the concrete template object.
 */
package com.garritia.mono.communication.protocols.local.template.importer;

import com.garritia.mono.communication.base.services.imports.AbstractConnectionExporter;
import com.garritia.mono.communication.base.template.export.AbstractVariableTemplateImporter;
import com.garritia.mono.communication.base.template.service.AbstractTemplateService;
import com.garritia.mono.communication.protocols.local.enums.LocalVariableType;
import com.garritia.mono.communication.protocols.local.model.LocalConnection;
import com.garritia.mono.communication.protocols.local.model.LocalDevice;
import com.garritia.mono.communication.protocols.local.model.LocalFrame;
import com.garritia.mono.communication.protocols.local.model.LocalVariable;
import com.garritia.mono.communication.protocols.local.template.model.LocalDeviceTemplate;
import com.garritia.mono.communication.protocols.local.template.model.LocalFrameTemplate;
import com.garritia.mono.communication.protocols.local.template.model.LocalVariableTemplate;
import com.garritia.mono.expression.service.ExpressionService;

import org.apache.poi.ss.usermodel.Cell;
import org.springframework.stereotype.Component;

/**
 * LocalVariableTemplateImporter is responsible for importing local data from device templates.
 */
@Component
public class LocalVariableTemplateImporter extends AbstractVariableTemplateImporter<
        LocalDeviceTemplate, LocalFrameTemplate, LocalVariableTemplate, LocalConnection, LocalDevice, LocalFrame, LocalVariable
        > {

    /**
     * @param expressionService service for expressions.
     * @param templateService service of local templates.
     */
    public LocalVariableTemplateImporter(ExpressionService expressionService,
                                         AbstractTemplateService<
                                                 LocalDeviceTemplate, LocalFrameTemplate, LocalVariableTemplate,
                                                 LocalConnection, LocalDevice, LocalFrame, LocalVariable> templateService) {
        // The template service's seven type arguments must match this class's own, so only a
        // service typed for the local models can be injected.
        super(expressionService, templateService);
    }

    /**
     * parses the type cell; other cells are ignored.
     */
    @Override
    protected void handleUnknownColumn(LocalVariableTemplate variable, String cellName, Cell cell) {
        // A header that does not match is dropped without error, and the variable is left
        // unchanged.
        if (cellName.equals(AbstractConnectionExporter.decodeString(""))) {
            // The type cell must be a text cell, since getStringCellValue throws
            // IllegalStateException for numeric or boolean cells; turning the text into a type is
            // left to LocalVariableType.fromValue.
            variable.setType(LocalVariableType.fromValue(cell.getStringCellValue()));
        }
    }

    /**
     * The generic base cannot instantiate its type parameter, so the concrete template comes from
     * here, and each call returns a fresh object.
     */
    @Override
    protected LocalVariableTemplate newVariableTemplate() {
        return new LocalVariableTemplate();
    }
}
