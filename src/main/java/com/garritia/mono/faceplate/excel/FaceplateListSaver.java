/*
 * Batch save path for imported faceplates: the whole list goes to FaceplateService.saveFaceplates
 * in one call, as the BatchSaver that FaceplateSheet is constructed with.
 */
package com.garritia.mono.faceplate.excel;

import com.garritia.mono.faceplate.model.Faceplate;
import com.garritia.mono.faceplate.service.FaceplateService;
import com.garritia.mono.impexp.rowimport.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FaceplateListSaver implements BatchSaver<Faceplate> {

    @Autowired
    private FaceplateService faceplateService;

    @Override
    public void saveBatch(List<Faceplate> faceplates) {
        faceplateService.saveFaceplates(faceplates);
    }
}
