/*
 * Registers the sheet importer for animation elements under the ANIMATION import/export type. The
 * extractor, single saver and batch saver are injected and handed to the base importer, which
 * drives the import. This class adds only the sheet name, the type and a per-item preparation step
 * that delegates to the animation service.
 */
package com.garritia.mono.animation.impexp;

import com.garritia.mono.animation.model.AnimationElement;
import com.garritia.mono.animation.evaluate.AnimationService;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;

import org.springframework.stereotype.Component;

@Component

public class AnimationElementImporter extends AbstractSheetImporter<AnimationElement> {

    private final AnimationService animationService;

    /**
     * Reports the same type as AnimationExporter, so elements are imported under the same setting
     * that exports them.
     */
    @Override
    public ImportExportType getCheckType() {
        return ImportExportType.ANIMATION;
    }

    /**
     * Hook the base importer calls with an item; the element goes to the animation service's
     * initElement before the base class goes on with it.
     */
    @Override
    protected void prepareItem(AnimationElement entityToDelete) {
        animationService.initElement(entityToDelete);
    }

    /**
     * The extractor, saver and batch saver go straight to the base class; only the animation
     * service is kept here for prepareItem.
     */
    public AnimationElementImporter(ModelExtractor<AnimationElement> extractor, ModelSaver<AnimationElement> saver, BatchSaver<AnimationElement> saveList,
                                    AnimationService animationService) {
        super(extractor, saver, saveList);
        this.animationService = animationService;
    }

    @Override
    public String getSheetName() {
        return "Animation Elements";
    }
}
