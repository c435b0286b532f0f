/*
 * Implements the batch-saving contract for variables, sending each list of parsed variables to the
 * variable service's bulk save in a single call.
 */
package com.garritia.mono.communication.protocols.fatek.component;

import com.garritia.mono.communication.protocols.fatek.model.FatekVariable;
import com.garritia.mono.communication.protocols.fatek.services.FatekVariableService;
import com.garritia.mono.impexp.rowimport.BatchSaver;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class FatekVariableBatchSaver implements BatchSaver<FatekVariable> {
  private final FatekVariableService variableService;

  @Override
  public void saveBatch(List<FatekVariable> items) {
    // The false flag matches the one used by the single variable saver.
    variableService.bulkSaveVariables(items, false);
  }

  public FatekVariableBatchSaver(FatekVariableService deviceService) {
    this.variableService = deviceService;
  }
}
