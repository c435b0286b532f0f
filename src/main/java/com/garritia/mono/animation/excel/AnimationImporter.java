package com.garritia.mono.animation.excel;

import com.garritia.mono.animation.model.Animation;
import com.garritia.mono.impexp.excel.AbstractImporter;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.SheetExtractor;
import com.garritia.mono.impexp.enums.ImportExportType;

import org.springframework.stereotype.Component;

/**
 * Provides the fields to import Animation objects from Excel sheet.
 */
@Component
public class AnimationImporter extends AbstractImporter<Animation> {

    /**
     * AnimationImporter constructor
     * @param sheetExtractor provides the model for animation objects.
     * @param itemSaver provides the functionality to save animation objects.
     * @param batchSaver provides the functionality to save animation objects in bulk.
     */
    public AnimationImporter(SheetExtractor<Animation> sheetExtractor,
                             ItemSaver<Animation> itemSaver,
                             BatchSaver<Animation> batchSaver) {
        super(sheetExtractor, itemSaver, batchSaver);
    }

    /**
     * Specifies the sheet name for animation objects.
     * @return "Animations" string.
     */
    @Override
    public String getSheetName() {
        return "Animations";
    }

    @Override
    public ImportExportType getFormat() {
        return ImportExportType.ANIMATION;
    }
}
