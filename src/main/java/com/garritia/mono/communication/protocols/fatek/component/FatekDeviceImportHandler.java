/*
 * Imports the device sheet through the generic sheet importer, which receives the device extractor
 * and the single-item and batch savers. This class names the sheet, reports DEVICE as its check
 * type, and passes each device to the connection service for preparation.
 */
package com.garritia.mono.communication.protocols.fatek.component;

import com.garritia.mono.communication.protocols.fatek.model.FatekDevice;
import com.garritia.mono.communication.protocols.fatek.services.FatekConnectionService;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;
import com.garritia.mono.mail.model.MailFilter;

import org.springframework.stereotype.Component;

@Component
public class FatekDeviceImportHandler extends AbstractSheetImporter<FatekDevice> {
  private final FatekConnectionService deviceService;

  @Override
  public String getSheetName() {
    return MailFilter.decodeString("");
  }

  @Override
  protected void prepareItem(FatekDevice fatekDevice) {
    // Device preparation is done by the connection service, which is why this handler holds that
    // service and not a separate device service.
    deviceService.prepareDevice(fatekDevice);
  }

  public FatekDeviceImportHandler(
      ModelExtractor<FatekDevice> modelExtractor,
      ModelSaver<FatekDevice> modelSaver,
      BatchSaver<FatekDevice> batchSaver,
      FatekConnectionService connectionService) {
    super(modelExtractor, modelSaver, batchSaver);
    this.deviceService = connectionService;
  }

  @Override
  public ImportExportType getCheckType() {
    // Marks this importer as the device importer through the shared ImportExportType values.
    return ImportExportType.DEVICE;
  }
}
