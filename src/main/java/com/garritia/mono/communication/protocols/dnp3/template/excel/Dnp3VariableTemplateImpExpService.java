package com.garritia.mono.communication.protocols.dnp3.template.excel;

import com.garritia.mono.communication.protocols.dnp3.template.model.Dnp3VariableTemplate;
import com.garritia.mono.impexp.excel.AbstractImporter;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.SheetExtractor;
import com.garritia.mono.impexp.restcontrollers.ImportExportController;
import com.garritia.mono.impexp.enums.ImportExportType;

import org.springframework.stereotype.Component;

@Component
public class Dnp3VariableTemplateImpExpService extends AbstractImporter<Dnp3VariableTemplate> {

    public Dnp3VariableTemplateImpExpService(SheetExtractor<Dnp3VariableTemplate> sheetExtractor,
                                             ItemSaver<Dnp3VariableTemplate> itemSaver,
                                             BatchSaver<Dnp3VariableTemplate> batchSaver) {
        super(sheetExtractor, itemSaver, batchSaver);
    }

    @Override
    public ImportExportType getFormat() {
        return ImportExportType.EXCEL;
    }

    @Override
    public String getSheetName() {
        return ImportExportController.unscrambleString("");
    }
}
