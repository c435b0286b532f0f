/*
 * Batch counterpart of the faceplate element persister: hands a whole list of parsed
 * FaceplateElement rows to FaceplateService in one saveElements call, without filtering or
 * changing any of them.
 */
package com.garritia.mono.faceplate.excel;

import com.garritia.mono.faceplate.model.FaceplateElement;
import com.garritia.mono.faceplate.service.FaceplateService;
import com.garritia.mono.impexp.rowimport.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FaceplateElementListSaver implements BatchSaver<FaceplateElement> {

    @Autowired
    private FaceplateService faceplateService;

    @Override
    public void saveBatch(List<FaceplateElement> elements) {
        faceplateService.saveElements(elements);
    }
}
