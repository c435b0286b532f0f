package com.garritia.mono.communication.protocols.dnp3.template.excel;

import com.garritia.mono.communication.protocols.dnp3.template.service.Dnp3FrameTemplateService;
import com.garritia.mono.communication.protocols.dnp3.template.model.Dnp3FrameTemplate;
import com.garritia.mono.impexp.excel.ItemSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class Dnp3FrameTemplateProcessor implements ItemSaver<Dnp3FrameTemplate> {

    @Autowired
    private Dnp3FrameTemplateService frameTemplateService;

    @Override
    public Dnp3FrameTemplate process(Dnp3FrameTemplate frameTemplate) {
        return frameTemplateService.process(frameTemplate);
    }
}
