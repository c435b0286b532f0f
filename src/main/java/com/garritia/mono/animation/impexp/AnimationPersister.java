/*
 * Sheet importer for the "Animations" sheet that leaves extraction and saving to
 * AbstractSheetImporter with the injected extractor and savers. It overrides prepareItem so
 * AnimationService initialises each extracted animation, and keeps the service for that hook
 * alone.
 */
package com.garritia.mono.animation.impexp;

import com.garritia.mono.animation.evaluate.AnimationService;
import com.garritia.mono.animation.model.Animation;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.stereotype.Component;

@Component
public class AnimationPersister extends AbstractSheetImporter<Animation> {
    private final AnimationService animationService;

    /**
     * Spring picks the Animation extractor and savers by generic type; the service is an extra
     * dependency beyond what the base class takes.
     */
    public AnimationPersister(
            ModelExtractor<Animation> modelExtractor,
            ModelSaver<Animation> modelSaver,
            BatchSaver<Animation> batchSaver,
            AnimationService animationService
    ) {
        super(modelExtractor, modelSaver, batchSaver);
        this.animationService = animationService;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getSheetName() {
        return "Animations";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void prepareItem(Animation animation) {
        // Everything initAnimation sets on the animation is decided by the service.
        animationService.initAnimation(animation);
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
