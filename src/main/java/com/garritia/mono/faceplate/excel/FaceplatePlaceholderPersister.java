/*
 * Single-item save path for FaceplatePlaceholder imports: each placeholder passed to saveModel
 * goes straight to FaceplateService.savePlaceholder, unchanged and without any validation in this
 * class.
 */
package com.garritia.mono.faceplate.excel;

import com.garritia.mono.faceplate.model.FaceplatePlaceholder;
import com.garritia.mono.faceplate.service.FaceplateService;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FaceplatePlaceholderPersister implements ModelSaver<FaceplatePlaceholder> {

    @Autowired
    FaceplateService faceplateService;

    @Override
    public void saveModel(FaceplatePlaceholder faceplatePlaceholder) {
        faceplateService.savePlaceholder(faceplatePlaceholder);
    }
}
