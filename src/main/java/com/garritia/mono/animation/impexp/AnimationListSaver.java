/*
 * Batch saver for animations that hands a whole list to the animation service in one call, rather
 * than saving each animation through AnimationSaver.
 */
package com.garritia.mono.animation.impexp;

import com.garritia.mono.animation.model.Animation;
import com.garritia.mono.animation.evaluate.AnimationService;
import com.garritia.mono.impexp.rowimport.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AnimationListSaver implements BatchSaver<Animation> {

    @Autowired
    private AnimationService animationService;

    /**
     * The list is passed on as received; its order and size are left to the caller and the
     * service.
     */
    @Override
    public void saveBatch(List<Animation> batch) {
        animationService.saveAnimations(batch);
    }
}
