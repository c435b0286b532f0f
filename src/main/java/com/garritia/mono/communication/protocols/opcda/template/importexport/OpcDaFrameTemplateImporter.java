/*
 * Batch saver for frame templates read from a spreadsheet. saveAll passes the full list to
 * OpcDaTemplateService in one call and does no work of its own.
 */
package com.garritia.mono.communication.protocols.opcda.template.importexport;

import com.garritia.mono.communication.protocols.opcda.template.model.OpcDaFrameTemplate;
import com.garritia.mono.communication.protocols.opcda.template.service.OpcDaTemplateService;
import com.garritia.mono.impexp.excel.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class OpcDaFrameTemplateImporter implements BatchSaver<OpcDaFrameTemplate> {

    @Autowired
    private OpcDaTemplateService frameTemplateService;

    @Override
    public void saveAll(List<OpcDaFrameTemplate> opcDaFrameTemplateList) {
        frameTemplateService.saveAll(opcDaFrameTemplateList);
    }
}
