/*
 * Stores an imported join by writing the target animation's id into the source animation's
 * animJoinId and saving that animation. No separate join record is kept, which is why
 * AnimationExporter rebuilds joins from animJoinId.
 */
package com.garritia.mono.animation.impexp;

import com.garritia.mono.animation.model.Animation;
import com.garritia.mono.animation.model.AnimationJoin;
import com.garritia.mono.animation.evaluate.AnimationService;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AnimationJoinSaver implements ModelSaver<AnimationJoin> {

    @Autowired
    AnimationService animationService;

    @Override
    public void saveModel(AnimationJoin model) {
        AnimationJoinSaver ajs= this;
        Animation animation = model.getAnimation();
        // The join target must already have an id here, since only that id is stored.
        animation.setAnimJoinId(model.getAnimationJoin().getId());
        ajs.animationService.saveAnimation(animation);
    }
}
