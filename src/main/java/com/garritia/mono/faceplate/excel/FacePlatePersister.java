/*
 * Saves a single imported Faceplate by passing it straight to FaceplateService, acting as the
 * one-at-a-time ModelSaver the Faceplates sheet importer is built with.
 */
package com.garritia.mono.faceplate.excel;

import com.garritia.mono.faceplate.model.Faceplate;
import com.garritia.mono.faceplate.service.FaceplateService;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FacePlatePersister implements ModelSaver<Faceplate> {

    @Autowired
    FaceplateService faceplateService;

    @Override
    public void saveModel(Faceplate faceplate) {
        faceplateService.saveFaceplate(faceplate);
    }
}
