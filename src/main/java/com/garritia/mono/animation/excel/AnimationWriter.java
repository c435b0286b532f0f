/*
 * Saves imported animations in bulk. The whole list goes to the animation service's batch save in
 * one call, with no per-item handling here.
 */
package com.garritia.mono.animation.excel;

import com.garritia.mono.animation.services.AnimationService;
import com.garritia.mono.animation.model.Animation;
import com.garritia.mono.impexp.excel.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AnimationWriter implements BatchSaver<Animation> {

    @Autowired
    private AnimationService animationService;

    @Override
    public void saveAll(List<Animation> toSave) {
        animationService.saveAnimations(toSave);
    }
}
