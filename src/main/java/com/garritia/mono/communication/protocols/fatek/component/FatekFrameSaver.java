/*
 * Saves one imported frame by forwarding it to the connection service's single upsert. It is the
 * counterpart of the frame batch saver.
 */
package com.garritia.mono.communication.protocols.fatek.component;

import com.garritia.mono.communication.protocols.fatek.model.FatekFrame;
import com.garritia.mono.communication.protocols.fatek.services.FatekConnectionService;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.stereotype.Component;

@Component
public class FatekFrameSaver implements ModelSaver<FatekFrame> {
  private final FatekConnectionService frameService;

  @Override
  public void saveModel(FatekFrame item) {
    // Same false flag as the batch frame path.
    frameService.upsertFrame(item, false);
  }

  public FatekFrameSaver(FatekConnectionService connectionService) {
    this.frameService = connectionService;
  }
}
