package com.garritia.mono.communication.protocols.dnp3.template.excel;

import com.garritia.mono.communication.protocols.dnp3.template.service.Dnp3VariableTemplateService;
import com.garritia.mono.communication.protocols.dnp3.template.model.Dnp3VariableTemplate;
import com.garritia.mono.impexp.excel.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class Dnp3VariableTemplateSaver implements BatchSaver<Dnp3VariableTemplate> {

    @Autowired
    private Dnp3VariableTemplateService variableTemplateService;

    @Override
    public void saveAll(List<Dnp3VariableTemplate> items) {
        variableTemplateService.saveAll(items);
    }
}
