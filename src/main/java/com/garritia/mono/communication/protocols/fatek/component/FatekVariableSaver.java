package com.garritia.mono.communication.protocols.fatek.component;

import com.garritia.mono.communication.protocols.fatek.model.FatekVariable;
import com.garritia.mono.communication.protocols.fatek.service.FatekDeviceService;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.stereotype.Component;

@Component
public class FatekVariableSaver implements ModelSaver<FatekVariable> {
  private final FatekDeviceService variableService;

  public FatekVariableSaver(FatekDeviceService deviceService) {
    this.variableService = deviceService;
  }

  @Override
  public void saveModel(FatekVariable item) {
    variableService.saveOrUpdateVariable(item, false);
  }
}
