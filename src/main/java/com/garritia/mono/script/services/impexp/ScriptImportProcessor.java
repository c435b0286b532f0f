package com.garritia.mono.script.services.impexp;

import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.script.model.RepeatableScript;
import com.garritia.mono.script.services.ScriptService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ScriptImportProcessor implements ItemSaver<RepeatableScript> {

    @Autowired
    ScriptService scriptService;

    @Override
    public RepeatableScript process(RepeatableScript item) {
        return scriptService.save(item, false);
    }
}
