/*
 * Converts a set-value request's engineering value back to a raw value before it is written, by
 * calling scaleValue with inverse set.
 */
package com.garritia.mono.communication.base.services;

import com.garritia.mono.communication.base.model.SetValueRequest;
import com.garritia.mono.communication.base.model.Variable;

import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * Scales value to be set.
 *
 */

class ScalingSetValueHandler extends ScaledVariableBase implements SetValueRequestHandler {

  ScalingSetValueHandler(CommunicationService context) {
    super(context);
  }

  @Override
  public void handle(SetValueRequest request) {
    Variable variable = request.getVariable();
    Object rawValue = request.getValue();
    if (needsScaling(variable)) {
      // Only values whose text parses as a number are replaced, and the replacement is a Double;
      // other values are left as they are.
      if (NumberUtils.isParsable(rawValue.toString())) {
        request.setValue(scaleValue(variable, Double.parseDouble(rawValue.toString()), true));
      }
    }
  }

  /**
   * Scales each request in list order, changing the requests in place.
   */
  public void setValues(List<SetValueRequest> setValueRequests) {
    for (SetValueRequest setValueRequest : setValueRequests)
      this.handle(setValueRequest);
  }
}
