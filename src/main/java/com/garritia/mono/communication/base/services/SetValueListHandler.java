/*
 * Scales a whole list of set-value requests in place, then hands the same list to the context's
 * list handler; scaling comes first so that handler sees raw values.
 */
package com.garritia.mono.communication.base.services;

import com.garritia.mono.communication.base.model.SetValueRequest;

import java.util.List;

/**
 * Handles a list of set value requests
 *
 */

class SetValueListHandler implements SetValueHandler {

  private final ScalingSetValueHandler scalingHandler;

  final CommunicationService context;

  @Override
  public void handleSetValues(List<SetValueRequest> setValueRequests) {
    scalingHandler.setValues(setValueRequests);
    context.getSetValueHandler().handleSetValues(setValueRequests);
  }

  public SetValueListHandler(CommunicationService context, ScalingSetValueHandler scalingHandler) {
    this.context = context;
    this.scalingHandler = scalingHandler;
  }
}
