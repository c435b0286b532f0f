/*
 * Defines the columns and sheet names for exporting devices, their frames and the connection
 * sheet. Both getter maps start from the base class's shared column maps and append getters
 * specific to this protocol. The base exporter reads them through the overridden methods. The
 * device map is filled in a field initializer and the frame map in the constructor, after super
 * has run.
 */
package com.garritia.mono.communication.protocols.fatek.component;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.MonoApplication;
import com.garritia.mono.communication.base.services.imports.AbstractConnectionExporter;
import com.garritia.mono.communication.protocols.fatek.model.FatekConnection;
import com.garritia.mono.communication.protocols.fatek.model.FatekDevice;
import com.garritia.mono.communication.protocols.fatek.model.FatekFrame;
import com.garritia.mono.communication.protocols.fatek.model.FatekVariable;
import com.garritia.mono.communication.protocols.fatek.services.FatekConnectionService;
import com.garritia.mono.log.model.LogEntryList;

import java.util.Map;
import java.util.function.Function;

import org.springframework.stereotype.Component;

@Component
public class FatekDeviceFieldMap
    extends AbstractConnectionExporter<FatekConnection, FatekDevice, FatekFrame, FatekVariable, FatekConnectionService> {
  /**
   * Assigned only in the constructor, once the inherited frameColumns is available.
   */
  private final Map<String, Function<FatekFrame, Object>> frameGetters;
  /**
   * Appends the station address, scan time and scan type getters after the shared device columns;
   * ImmutableMap keeps this order.
   */
  private final Map<String, Function<FatekDevice, Object>> deviceGetters =
      ImmutableMap.<String, Function<FatekDevice, Object>>builder()
          .putAll(deviceColumns)
          .put(MonoApplication.decodeStartupText(""), (Function<FatekDevice, Object>) FatekDevice::getStationAddress)
          .put(LogEntryList.decodeString(""), (Function<FatekDevice, Object>) FatekDevice::getScanTime)
          .put(MonoApplication.decodeStartupText(""), (Function<FatekDevice, Object>) FatekDevice::getScanType)
          .build();

  @Override
  protected Map<String, Function<FatekDevice, Object>> getDeviceColumns() {
    return deviceGetters;
  }

  @Override protected String getFrameSheetName() {
    return MonoApplication.decodeStartupText("");
  }

  @Override protected Map<String, Function<FatekFrame, Object>> getFrameColumns() {
    return frameGetters;
  }

  protected FatekDeviceFieldMap(FatekConnectionService connectionService) {
    super(connectionService);
    // The frame type column writes getType().getValue() rather than the type object; the start
    // address and quantity columns follow it, in that order.
    frameGetters =
        ImmutableMap.<String, Function<FatekFrame, Object>>builder()
            .putAll(frameColumns)
            .put(LogEntryList.decodeString(""), (Function<FatekFrame, Object>) frame -> frame.getType().getValue())
            .put(MonoApplication.decodeStartupText(""), (Function<FatekFrame, Object>) FatekFrame::getStartAddress)
            .put(LogEntryList.decodeString(""), (Function<FatekFrame, Object>) FatekFrame::getQuantity)
            .build();
  }

  @Override protected String getConnectionSheetName() {
    return LogEntryList.decodeString("");
  }
}
