/*
 * Sheet importer for the "Animation Scripts" sheet that leaves extraction and saving to
 * AbstractSheetImporter with the injected extractor and savers. Its prepareItem hook lets
 * AnimationService initialise each extracted script, and the service field exists only for that
 * hook.
 */
package com.garritia.mono.animation.impexp;

import com.garritia.mono.animation.evaluate.AnimationService;
import com.garritia.mono.animation.model.AnimationScript;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.stereotype.Component;

@Component
public class AnimationScriptPersister extends AbstractSheetImporter<AnimationScript> {
    private final AnimationService animationService;

    /**
     * Spring picks the AnimationScript extractor and savers by their generic type; the service is
     * an extra dependency beyond what the base class needs.
     */
    public AnimationScriptPersister(ModelExtractor<AnimationScript> modelExtractor, ModelSaver<AnimationScript> modelSaver, BatchSaver<AnimationScript> batchSaver, AnimationService animationService) {
        super(modelExtractor, modelSaver, batchSaver);
        this.animationService = animationService;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getSheetName() {
        return "Animation Scripts";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void prepareItem(AnimationScript script) {
        // Everything initScript sets on the script is decided by the service.
        animationService.initScript(script);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ImportExportType getCheckType() {
        // Returns the same ANIMATION type as the other animation importers.
        return ImportExportType.ANIMATION;
    }
}
