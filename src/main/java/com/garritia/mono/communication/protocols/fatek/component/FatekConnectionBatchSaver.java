/*
 * Implements the batch-saving contract of the row import for connections. Each list handed to
 * saveBatch goes to the connection service's bulk upsert in a single call.
 */
package com.garritia.mono.communication.protocols.fatek.component;

import com.garritia.mono.communication.protocols.fatek.model.FatekConnection;
import com.garritia.mono.communication.protocols.fatek.services.FatekConnectionService;
import com.garritia.mono.impexp.rowimport.BatchSaver;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class FatekConnectionBatchSaver implements BatchSaver<FatekConnection> {

  private final FatekConnectionService connectionService;

  public FatekConnectionBatchSaver(FatekConnectionService connectionService) {
    this.connectionService = connectionService;
  }

  @Override
  public void saveBatch(List<FatekConnection> fatekConnectionBatchList) {
    // The same false flag is passed for every batch, matching the single-item saver, so both paths
    // call the service the same way.
    connectionService.upsertConnections(fatekConnectionBatchList, false);
  }
}
