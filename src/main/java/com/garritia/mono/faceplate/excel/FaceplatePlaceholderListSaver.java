/*
 * Batch save path for imported faceplate placeholders: the complete list is handed to
 * FaceplateService.savePlaceholders in one call, with no per-item filtering or changes made here.
 */
package com.garritia.mono.faceplate.excel;

import com.garritia.mono.faceplate.model.FaceplatePlaceholder;
import com.garritia.mono.faceplate.service.FaceplateService;
import com.garritia.mono.impexp.rowimport.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FaceplatePlaceholderListSaver implements BatchSaver<FaceplatePlaceholder> {

    @Autowired
    private FaceplateService faceplateService;

    @Override
    public void saveBatch(List<FaceplatePlaceholder> placeholders) {
        faceplateService.savePlaceholders(placeholders);
    }
}
