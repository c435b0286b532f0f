/*
 * Stores a batch of imported animation elements by passing the whole list to
 * AnimationElementService in one call.
 */
package com.garritia.mono.animation.excel;

import com.garritia.mono.animation.services.AnimationElementService;
import com.garritia.mono.animation.model.AnimationElement;
import com.garritia.mono.impexp.excel.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AnimationElementSaver implements BatchSaver<AnimationElement> {

    @Autowired
    private AnimationElementService animationElementService;

    /**
     * The list goes on unchanged, with no filtering or handling of single items here.
     */
    @Override
    public void saveAll(List<AnimationElement> items) {
        animationElementService.saveAll(items);
    }
}
