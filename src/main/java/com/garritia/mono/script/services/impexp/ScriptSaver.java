/*
 * Saves one imported RepeatableScript through RepeatableScriptService.saveScript with the flag
 * false; it is the one-item counterpart of ScriptListSaver's batch path.
 */
package com.garritia.mono.script.services.impexp;

import com.garritia.mono.impexp.rowimport.ModelSaver;
import com.garritia.mono.script.model.RepeatableScript;
import com.garritia.mono.script.services.RepeatableScriptService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ScriptSaver implements ModelSaver<RepeatableScript> {
	@Autowired
	RepeatableScriptService scriptService;

	@Override
	public void saveModel(RepeatableScript item) {
		// The item is passed on as received.
		scriptService.saveScript(item, false);
	}
}
