/*
 * Saves imported animation joins by writing each join's target id onto its animation and then
 * storing all those animations in one saveAnimations call; the join objects themselves are not
 * passed to the service here.
 */
package com.garritia.mono.animation.impexp;

import com.garritia.mono.animation.evaluate.AnimationService;
import com.garritia.mono.animation.model.Animation;
import com.garritia.mono.animation.model.AnimationJoin;
import com.garritia.mono.impexp.rowimport.BatchSaver;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AnimationJoinBatchSaver implements BatchSaver<AnimationJoin> {
    @Autowired
    AnimationService animationService;

    /**
     * {@inheritDoc}
     */
    @Override
    public void saveBatch(List<AnimationJoin> animationJoins) {
        List<Animation> animations = new ArrayList<>();
        animationJoins.forEach(aj -> {
            Animation animation = aj.getAnimation();
            // For every join in the batch, both getAnimation and getAnimationJoin must return an
            // object, since each is dereferenced without a check.
            animation.setAnimJoinId(aj.getAnimationJoin().getId());
            animations.add(animation);
        });
        animationService.saveAnimations(animations);
    }
}
