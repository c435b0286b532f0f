/*
 * Batch saver used by script imports. It hands each list of parsed scripts to
 * RepeatableScriptService.saveScripts in one call, always with the flag false.
 */
package com.garritia.mono.script.services.impexp;

import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.script.model.RepeatableScript;
import com.garritia.mono.script.services.RepeatableScriptService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ScriptBulkSaver implements BatchSaver<RepeatableScript> {

    /**
     * Field-injected, so this stays null until Spring has populated the bean.
     */
    @Autowired
    private RepeatableScriptService scriptService;

    @Override
    public void saveAll(List<RepeatableScript> items) {
        scriptService.saveScripts(items, false);
    }
}
