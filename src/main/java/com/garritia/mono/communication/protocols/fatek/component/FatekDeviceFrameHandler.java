/*
 * Pairs a device sheet importer with a frame sheet importer for this protocol by passing both to
 * the generic base service; this subclass adds no behaviour of its own.
 */
package com.garritia.mono.communication.protocols.fatek.component;

import com.garritia.mono.communication.base.services.imports.AbstractDeviceFrameService;
import com.garritia.mono.communication.protocols.fatek.model.FatekDevice;
import com.garritia.mono.communication.protocols.fatek.model.FatekFrame;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;

import org.springframework.stereotype.Component;

@Component
public class FatekDeviceFrameHandler
    extends AbstractDeviceFrameService<FatekDevice, FatekFrame> {

  protected FatekDeviceFrameHandler(
      AbstractSheetImporter<FatekDevice> deviceImporter,
      AbstractSheetImporter<FatekFrame> frameImporter) {
    // Spring matches the two importers by their generic type, so the FatekDevice importer comes
    // first and the FatekFrame importer second.
    super(deviceImporter, frameImporter);
  }
}
