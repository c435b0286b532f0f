/*
 * Single-item save path for FaceplateElement imports: each element passed to saveModel goes
 * directly to FaceplateService.saveElement, with no checks or changes made here.
 */
package com.garritia.mono.faceplate.excel;

import com.garritia.mono.faceplate.model.FaceplateElement;
import com.garritia.mono.faceplate.service.FaceplateService;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FaceplateElementPersister implements ModelSaver<FaceplateElement> {

    @Autowired
    FaceplateService faceplateService;

    @Override
    public void saveModel(FaceplateElement faceplateElement) {
        faceplateService.saveElement(faceplateElement);
    }
}
