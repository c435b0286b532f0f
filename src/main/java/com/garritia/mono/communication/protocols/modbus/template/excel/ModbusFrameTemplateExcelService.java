/*
 * Imports Modbus frame templates from an Excel sheet by giving AbstractImporter a row extractor, a
 * single-item saver and a batch saver, all typed to ModbusFrameTemplate. It reports the EXCEL
 * format and a sheet name taken from ClusterNodeInfo.unscramble.
 */
package com.garritia.mono.communication.protocols.modbus.template.excel;

import com.garritia.mono.cluster.model.ClusterNodeInfo;
import com.garritia.mono.communication.protocols.modbus.template.model.ModbusFrameTemplate;
import com.garritia.mono.impexp.excel.AbstractImporter;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.SheetExtractor;
import com.garritia.mono.impexp.enums.ImportExportType;

import org.springframework.stereotype.Component;

@Component
public class ModbusFrameTemplateExcelService extends AbstractImporter<ModbusFrameTemplate> {

    /**
     * <p>Constructor for ModbusFrameTemplateExcelService.</p>
     *
     * @param frameTemplateExtractor a {@link com.garritia.mono.impexp.excel.SheetExtractor} object
     * @param frameTemplateProcessor a {@link com.garritia.mono.impexp.excel.ItemSaver} object
     * @param frameTemplatePersister a {@link com.garritia.mono.impexp.excel.BatchSaver} object
     */
    public ModbusFrameTemplateExcelService(
            SheetExtractor<ModbusFrameTemplate> frameTemplateExtractor,
            ItemSaver<ModbusFrameTemplate> frameTemplateProcessor,
            BatchSaver<ModbusFrameTemplate> frameTemplatePersister) {
        // Each argument is resolved by its generic type, so beans of these three types for
        // ModbusFrameTemplate must exist or the context cannot create this component.
        super(frameTemplateExtractor, frameTemplateProcessor, frameTemplatePersister);
    }

    /** {@inheritDoc} */
    @Override
    public ImportExportType getFormat() {
        return ImportExportType.EXCEL;
    }

    /** {@inheritDoc} */
    @Override
    public String getSheetName() {
        // The name is computed on every call through ClusterNodeInfo.unscramble rather than
        // stored.
        return ClusterNodeInfo.unscramble("");
    }
}
