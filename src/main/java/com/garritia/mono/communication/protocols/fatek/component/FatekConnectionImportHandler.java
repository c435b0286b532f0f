/*
 * Connects the connection sheet to the generic connection import flow. The base handler receives
 * the extractor, the single-item saver and the batch saver. This subclass supplies the sheet name
 * and a preparation hook that passes each connection model to the connection service.
 */
package com.garritia.mono.communication.protocols.fatek.component;

import com.garritia.mono.communication.base.services.imports.AbstractConnectionHandler;
import com.garritia.mono.communication.protocols.fatek.model.FatekConnection;
import com.garritia.mono.communication.protocols.fatek.services.FatekConnectionService;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;
import com.garritia.mono.space.SpaceContext;

import org.springframework.stereotype.Component;

@Component
public class FatekConnectionImportHandler extends AbstractConnectionHandler<FatekConnection> {
  private final FatekConnectionService connectionService;

  @Override
  public String getSheetName() {
    return SpaceContext.decodeString("");
  }

  @Override
  protected void prepareModel(FatekConnection fatekConnection) {
    // The preparation work is done by the connection service; this hook only forwards the model to
    // it.
    connectionService.prepareConnection(fatekConnection);
  }

  public FatekConnectionImportHandler(
      ModelExtractor<FatekConnection> modelExtractor,
      ModelSaver<FatekConnection> modelSaver,
      BatchSaver<FatekConnection> batchSaver,
      FatekConnectionService connectionService) {
    // Spring matches each of the three collaborators by its generic type argument, so the
    // FatekConnection variants are the ones injected here.
    super(modelExtractor, modelSaver, batchSaver);
    this.connectionService = connectionService;
  }
}
