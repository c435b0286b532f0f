/*
 * Saves one imported connection by forwarding it to the connection service's single upsert. It is
 * the one-at-a-time counterpart of the connection batch saver.
 */
package com.garritia.mono.communication.protocols.fatek.component;

import com.garritia.mono.communication.protocols.fatek.model.FatekConnection;
import com.garritia.mono.communication.protocols.fatek.services.FatekConnectionService;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.stereotype.Component;

@Component
public class FatekConnectionSaver implements ModelSaver<FatekConnection> {
  private final FatekConnectionService connectionService;

  @Override
  public void saveModel(FatekConnection item) {
    // Uses the same false flag as the batch path, so single and batch saves call the service
    // alike.
    connectionService.upsertConnection(item, false);
  }

  public FatekConnectionSaver(FatekConnectionService connectionService) {
    this.connectionService = connectionService;
  }
}
