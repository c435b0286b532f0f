/*
 * Groups the Excel importers for S7 device, frame and variable templates into one
 * TemplateImporter, so the shared template import can work on the S7 types.
 */
package com.garritia.mono.communication.protocols.s7.template.excel;

import com.garritia.mono.communication.base.template.io.TemplateImporter;
import com.garritia.mono.communication.protocols.s7.template.model.S7DeviceTemplate;
import com.garritia.mono.communication.protocols.s7.template.model.S7FrameTemplate;
import com.garritia.mono.communication.protocols.s7.template.model.S7VariableTemplate;
import com.garritia.mono.impexp.excel.AbstractImporter;

import org.springframework.stereotype.Component;

/**
 * Bu sınıf, Excel dosyası tabanlı yerel S7 cihazı, çerçeve ve değişken şablonlarını toplar.
 */
@Component
public class S7TemplateImpExpService extends TemplateImporter<S7DeviceTemplate, S7FrameTemplate, S7VariableTemplate> {

    /**
     * Spring can call this constructor even though it is protected. Each argument is resolved by
     * the generic type of AbstractImporter, and the three are passed on in device, frame, variable
     * order.
     */
    protected S7TemplateImpExpService(AbstractImporter<S7DeviceTemplate> s7DeviceTemplateImporter,
                                      AbstractImporter<S7FrameTemplate> s7FrameTemplateImporter,
                                      AbstractImporter<S7VariableTemplate> s7VariableTemplateImporter) {
        super(s7DeviceTemplateImporter, s7FrameTemplateImporter, s7VariableTemplateImporter);
    }
}
