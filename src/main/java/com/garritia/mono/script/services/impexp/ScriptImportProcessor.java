/*
 * Per-item saver for imported scripts that calls RepeatableScriptService.saveScript with the flag
 * false. It returns the same item it received, not a value taken from the service.
 */
package com.garritia.mono.script.services.impexp;

import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.script.model.RepeatableScript;
import com.garritia.mono.script.services.RepeatableScriptService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ScriptImportProcessor implements ItemSaver<RepeatableScript> {

    @Autowired
    RepeatableScriptService scriptService;

    @Override
    public RepeatableScript save(RepeatableScript item) {
        scriptService.saveScript(item, false);
        return item;
    }
}
