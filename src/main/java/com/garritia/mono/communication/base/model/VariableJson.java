/*
 * Defines a read-only view of a variable's settings: scaling ranges, logging and value-expression
 * references, addressing details such as start address, bit offset and byte or word swap flags,
 * and owning device, connection and project ids. Every getter returns a boxed type, so any field
 * may be null.
 */
package com.garritia.mono.communication.base.model;

public interface VariableJson {

  Double getDeadband();

  String getDsc();

  String getCode();

  String getLogExpressionCode();

  Double getLogThreshold();

  String getEventVariation();

  String getLogType();

  String getName();

  Double getRawZeroScale();

  Boolean getIsActive();

  Integer getLogExpressionId();

  Integer getLogPeriod();

  Integer getBitOffset();

  Integer getConnectionId();

  Integer getProjectId();

  Integer getStartAddress();

  String getUnit();

  Integer getDeviceId();

  String getValueExpressionType();

  String getStaticVariation();

  String getValueExpressionCode();

  Integer getValueExpressionId();

  String getType();

  Double getRawFullScale();

  Boolean getWordSwapFlag();

  Double getEngZeroScale();

  Short getFractionalDigitCount();

  Double getEngFullScale();

  Boolean getByteSwapFlag();

  Integer getFrameId();

  Integer getMaxLen();

  String getPointClass();

  Integer getId();
}
