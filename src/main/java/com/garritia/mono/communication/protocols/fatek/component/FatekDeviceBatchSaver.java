/*
 * Implements the batch-saving contract for devices, sending each list of parsed devices to the
 * connection service's bulk device upsert.
 */
package com.garritia.mono.communication.protocols.fatek.component;

import com.garritia.mono.communication.protocols.fatek.model.FatekDevice;
import com.garritia.mono.communication.protocols.fatek.services.FatekConnectionService;
import com.garritia.mono.impexp.rowimport.BatchSaver;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class FatekDeviceBatchSaver implements BatchSaver<FatekDevice> {
  private final FatekConnectionService deviceService;

  public FatekDeviceBatchSaver(FatekConnectionService connectionService) {
    this.deviceService = connectionService;
  }

  @Override
  public void saveBatch(List<FatekDevice> items) {
    // Devices are upserted through the connection service, which is what the field named
    // deviceService holds.
    deviceService.upsertDevices(items, false);
  }
}
