/*
 * Defines the variable sheet export for this protocol. The base exporter's shared variable columns
 * are extended with two more columns, the variable type and the start address. The map and the
 * sheet name are returned to the base class through the overridden getters.
 */
package com.garritia.mono.communication.protocols.fatek.component;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.communication.base.model.SetValueRequest;
import com.garritia.mono.communication.base.services.imports.AbstractVariableExporter;
import com.garritia.mono.communication.protocols.fatek.model.FatekConnection;
import com.garritia.mono.communication.protocols.fatek.model.FatekDevice;
import com.garritia.mono.communication.protocols.fatek.model.FatekFrame;
import com.garritia.mono.communication.protocols.fatek.model.FatekVariable;
import com.garritia.mono.communication.protocols.fatek.services.FatekVariableService;
import com.garritia.mono.config.ServerConnectorConfig;

import java.util.Map;
import java.util.function.Function;

import org.springframework.stereotype.Component;

@Component
public class FatekVariableFieldMap
    extends AbstractVariableExporter<FatekConnection, FatekDevice, FatekFrame, FatekVariable> {

  /**
   * Built in a field initializer, after the base constructor has run, so the inherited
   * variableColumns is available. The type column writes getType().getValue(), not the type
   * object, and the start address column comes last.
   */
  private final Map<String, Function<FatekVariable, Object>> variableGetters =
      ImmutableMap.<String, Function<FatekVariable, Object>>builder().putAll(variableColumns)
          .put(SetValueRequest.decodeString(""),
              (Function<FatekVariable, Object>) variable -> variable.getType().getValue())
          .put(ServerConnectorConfig.unscrambleValue(""),
              (Function<FatekVariable, Object>) FatekVariable::getStartAddress).build();

  /**
   * The variable service is passed on to the base exporter as its data source.
   */
  protected FatekVariableFieldMap(FatekVariableService deviceService) {
    super(deviceService);
  }

  @Override protected Map<String, Function<FatekVariable, Object>> getVariableColumns() {
    return variableGetters;
  }

  @Override protected String getVariableSheetName() {
    // This sheet name is where the base exporter writes the variable rows.
    return SetValueRequest.decodeString("");
  }
}
