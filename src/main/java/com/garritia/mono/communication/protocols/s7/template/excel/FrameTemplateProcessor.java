/*
 * Acts as the per-item save step of the Excel import for S7 frame templates, passing each template
 * to the frame template service.
 */
package com.garritia.mono.communication.protocols.s7.template.excel;

import com.garritia.mono.communication.protocols.s7.template.model.S7FrameTemplate;
import com.garritia.mono.communication.protocols.s7.template.services.S7FrameTemplateService;
import com.garritia.mono.impexp.excel.ItemSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Bu sınıf, Excel dosyasından alınan S7 çerçeve şablonlarını tek tek kaydeder.
 */
@Component("s7FrameTemplateProcessor")
public class FrameTemplateProcessor implements ItemSaver<S7FrameTemplate> {

    /**
     * Field injection means an instance created with new, outside Spring, has a null service, so
     * save would fail.
     */
    @Autowired
    private S7FrameTemplateService frameTemplateService;

    @Override
    public S7FrameTemplate save(S7FrameTemplate source) {
        // Returns the service's result rather than the source object.
        return frameTemplateService.save(source);
    }
}
