/*
 * Implements the batch-saving contract for frames, sending each list of parsed frames to the
 * connection service's bulk frame upsert in one call.
 */
package com.garritia.mono.communication.protocols.fatek.component;

import com.garritia.mono.communication.protocols.fatek.model.FatekFrame;
import com.garritia.mono.communication.protocols.fatek.services.FatekConnectionService;
import com.garritia.mono.impexp.rowimport.BatchSaver;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class FatekFrameBatchSaver implements BatchSaver<FatekFrame> {
  private final FatekConnectionService frameService;

  @Override
  public void saveBatch(List<FatekFrame> batchList) {
    // Passes the same false flag as the single frame saver, so both paths call the service alike.
    frameService.upsertFrames(batchList, false);
  }

  public FatekFrameBatchSaver(FatekConnectionService connectionService) {
    this.frameService = connectionService;
  }
}
