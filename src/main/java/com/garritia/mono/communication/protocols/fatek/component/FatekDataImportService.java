/*
 * Binds the generic variable importer to this protocol's connection, device, frame and variable
 * types. The base class receives the variable extractor, the single-item and batch savers and the
 * variable service. This subclass only names the sheet that holds the variables.
 */
package com.garritia.mono.communication.protocols.fatek.component;

import com.garritia.mono.communication.base.services.imports.VariableImporter;
import com.garritia.mono.communication.protocols.fatek.model.FatekConnection;
import com.garritia.mono.communication.protocols.fatek.model.FatekDevice;
import com.garritia.mono.communication.protocols.fatek.model.FatekFrame;
import com.garritia.mono.communication.protocols.fatek.model.FatekVariable;
import com.garritia.mono.communication.protocols.fatek.services.FatekVariableService;
import com.garritia.mono.datasource.sql.model.metadata.ProcedureMetadata;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.stereotype.Component;

@Component
public class FatekDataImportService
    extends VariableImporter<FatekConnection, FatekDevice, FatekFrame, FatekVariable> {

  public FatekDataImportService(
      ModelExtractor<FatekVariable> variableExtractor,
      ModelSaver<FatekVariable> variableSaver,
      BatchSaver<FatekVariable> variableBatchSaver,
      FatekVariableService deviceService) {
    // Despite its name, deviceService is the FatekVariableService; it becomes the base class's
    // fourth argument.
    super(variableExtractor, variableSaver, variableBatchSaver, deviceService);
  }

  @Override public String getSheetName() {
    // The sheet name returned here selects which sheet of the workbook this importer reads.
    return ProcedureMetadata.decodeString("");
  }
}
