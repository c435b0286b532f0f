/*
 * Supplies the column headers and value getters used to export OPC UA device, frame and variable
 * templates. It also supplies the sheet names for each kind. Each getter map starts with putAll of
 * the matching base map from AbstractTemplateFieldMapper and then appends the OPC UA-only columns.
 * ImmutableMap keeps insertion order, so the shared columns come before the protocol-specific
 * ones.
 */
package com.garritia.mono.communication.protocols.opcua.template.excel;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.communication.base.template.io.AbstractTemplateFieldMapper;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaConnection;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaDevice;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaFrame;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaVariable;
import com.garritia.mono.communication.protocols.opcua.template.service.OpcUaTemplateService;
import com.garritia.mono.communication.protocols.opcua.template.model.OpcUaDeviceTemplate;
import com.garritia.mono.communication.protocols.opcua.template.model.OpcUaFrameTemplate;
import com.garritia.mono.communication.protocols.opcua.template.model.OpcUaVariableTemplate;
import com.garritia.mono.config.InfluxDBProperties;
import com.garritia.mono.sms.delivery.AbstractSmsSender;

import java.util.Map;
import java.util.function.Function;

import org.springframework.stereotype.Component;

/**
 * Column getters of {@link OpcUaDeviceTemplate}, {@link OpcUaFrameTemplate} and {@link OpcUaVariableTemplate}.
 */
@Component
public class OpcUaTemplateExportMapper extends AbstractTemplateFieldMapper<OpcUaDeviceTemplate,
  OpcUaFrameTemplate, OpcUaVariableTemplate, OpcUaConnection, OpcUaDevice,
  OpcUaFrame, OpcUaVariable, OpcUaTemplateService> {

  /**
   * This is a field initializer, so it runs after the superclass constructor. baseDeviceGetters is
   * read only once super(...) has returned.
   */
  private final Map<String, Function<OpcUaDeviceTemplate, Object>> deviceGetters = ImmutableMap.<String, Function<OpcUaDeviceTemplate, Object>>builder()
    .putAll(this.baseDeviceGetters)
    .put(InfluxDBProperties.decodeString(""), OpcUaDeviceTemplate::getBasePath)
    .put(AbstractSmsSender.decodeString(""), OpcUaDeviceTemplate::getScanTime)
    .put(InfluxDBProperties.decodeString(""), OpcUaDeviceTemplate::getScanType)
    .build();

  @Override
  protected Map<String, Function<OpcUaDeviceTemplate, Object>> getDeviceGetters() {
    return deviceGetters;
  }

  /**
   * Assigned in the constructor body, after super(deviceTemplateService) has run, so
   * baseVariableGetters is available when it is copied.
   */
  private final Map<String, Function<OpcUaVariableTemplate, Object>> variableGetters;

  public OpcUaTemplateExportMapper(OpcUaTemplateService deviceTemplateService) {
    super(deviceTemplateService);

    // The type column exports getType().getValue() instead of the enum itself. Every exported
    // variable template therefore needs a non-null type.
    this.variableGetters = ImmutableMap.<String, Function<OpcUaVariableTemplate, Object>>builder()
      .putAll(this.baseVariableGetters)
      .put(InfluxDBProperties.decodeString(""), template -> template.getType().getValue())
      .put(AbstractSmsSender.decodeString(""), OpcUaVariableTemplate::getNamespaceIndex)
      .put(InfluxDBProperties.decodeString(""), OpcUaVariableTemplate::getIdentifierType)
      .put(AbstractSmsSender.decodeString(""), OpcUaVariableTemplate::getIdentifier)
      .put(InfluxDBProperties.decodeString(""), OpcUaVariableTemplate::getIsArray)
      .put(AbstractSmsSender.decodeString(""), OpcUaVariableTemplate::getFirstDimensionIndex)
      .put(InfluxDBProperties.decodeString(""), OpcUaVariableTemplate::getSecondDimensionIndex)
      .build();
  }

  @Override
  protected Map<String, Function<OpcUaVariableTemplate, Object>> getVariableGetters() {
    return variableGetters;
  }

  /**
   * Declared below the constructor but still initialized before the constructor body runs. Java
   * runs all field initializers in textual order right after super(...).
   */
  private final Map<String, Function<OpcUaFrameTemplate, Object>> frameGetters = ImmutableMap.<String, Function<OpcUaFrameTemplate, Object>>builder()
    .putAll(this.baseFrameGetters)
    .put(AbstractSmsSender.decodeString(""), OpcUaFrameTemplate::getPath)
    .build();

  @Override
  protected Map<String, Function<OpcUaFrameTemplate, Object>> getFrameGetters() {
    return frameGetters;
  }

  @Override
  public String getDeviceSheetName() {
    // Returns the name of the device template sheet, produced by AbstractSmsSender.decodeString on
    // each call.
    return AbstractSmsSender.decodeString("");
  }

  @Override
  public String getVariableSheetName() {
    // Returns the name of the variable template sheet, produced the same way on each call.
    return AbstractSmsSender.decodeString("");
  }

  @Override
  public String getFrameSheetName() {
    // Returns the name of the frame template sheet, produced by InfluxDBProperties.decodeString on
    // each call.
    return InfluxDBProperties.decodeString("");
  }
}
