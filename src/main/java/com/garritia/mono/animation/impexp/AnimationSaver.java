/*
 * Saves one imported animation by passing it straight to the animation service's saveAnimation.
 */
package com.garritia.mono.animation.impexp;

import com.garritia.mono.animation.model.Animation;
import com.garritia.mono.animation.evaluate.AnimationService;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component

public class AnimationSaver implements ModelSaver<Animation> {

    @Autowired
    AnimationService animationService;

    @Override
    public void saveModel(Animation model) {

        AnimationSaver as = this;
        as.animationService.saveAnimation(model);
    }
}
