/*
 * Acts as the per-item save step of the Excel import for S7 variable templates, passing each
 * template to the variable template service.
 */
package com.garritia.mono.communication.protocols.s7.template.excel;

import com.garritia.mono.communication.protocols.s7.template.model.S7VariableTemplate;
import com.garritia.mono.communication.protocols.s7.template.services.S7VariableTemplateService;
import com.garritia.mono.impexp.excel.ItemSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Bu sınıf, Excel dosyasından alınan S7 değişken şablonlarını tek tek kaydeder.
 */
@Component("s7VariableTemplateProcessor")
public class VariableTemplateProcessor implements ItemSaver<S7VariableTemplate> {

    /**
     * Field injection means an instance created with new, outside Spring, has a null service.
     */
    @Autowired
    private S7VariableTemplateService variableTemplateService;

    @Override
    public S7VariableTemplate save(S7VariableTemplate source) {
        // Returns the service's result rather than the source object.
        return variableTemplateService.save(source);
    }
}
