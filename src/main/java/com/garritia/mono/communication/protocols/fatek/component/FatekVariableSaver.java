/*
 * Saves one imported variable by forwarding it to the variable service's save-or-update, the
 * single-item counterpart of the variable batch saver.
 */
package com.garritia.mono.communication.protocols.fatek.component;

import com.garritia.mono.communication.protocols.fatek.model.FatekVariable;
import com.garritia.mono.communication.protocols.fatek.services.FatekVariableService;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.stereotype.Component;

@Component
public class FatekVariableSaver implements ModelSaver<FatekVariable> {
  private final FatekVariableService variableService;

  public FatekVariableSaver(FatekVariableService deviceService) {
    this.variableService = deviceService;
  }

  @Override
  public void saveModel(FatekVariable item) {
    // The false flag matches the batch variable path.
    variableService.saveOrUpdateVariable(item, false);
  }
}
