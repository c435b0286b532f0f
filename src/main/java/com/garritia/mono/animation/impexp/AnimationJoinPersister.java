/*
 * Sheet importer for the "Animation Joins" sheet; extraction and saving come from the injected
 * extractor and savers through AbstractSheetImporter, with no prepareItem hook of its own.
 */
package com.garritia.mono.animation.impexp;

import com.garritia.mono.animation.model.AnimationJoin;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.stereotype.Component;

@Component
public class AnimationJoinPersister extends AbstractSheetImporter<AnimationJoin> {


    /**
     * Spring resolves each parameter by its generic type, picking the AnimationJoin extractor and
     * savers among the implementations for other models.
     */
    public AnimationJoinPersister(
            ModelExtractor<AnimationJoin> modelExtractor,
            ModelSaver<AnimationJoin> modelSaver,
            BatchSaver<AnimationJoin> batchSaver) {
        super(modelExtractor, modelSaver, batchSaver);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getSheetName() {
        return "Animation Joins";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ImportExportType getCheckType() {
        // Returns the same ANIMATION type as every other importer in this package.
        return ImportExportType.ANIMATION;
    }
}
