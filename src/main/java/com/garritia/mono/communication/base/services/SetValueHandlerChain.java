/*
 * Passes one set-value request first through scaling and then to the handler the context returns,
 * so that handler receives the raw value.
 */
package com.garritia.mono.communication.base.services;

import com.garritia.mono.communication.base.model.SetValueRequest;

/**
 * Uses chain of responsibility design pattern to manage set value events.
 *
 */

class SetValueHandlerChain implements SetValueRequestHandler {
  final CommunicationService context;

  private final ScalingSetValueHandler scalingHandler;

  public SetValueHandlerChain(CommunicationService context, ScalingSetValueHandler scalingHandler) {
    this.context = context;
    this.scalingHandler = scalingHandler;
  }

  @Override
  public void handle(SetValueRequest request) {
    scalingHandler.handle(request);
    // The target handler is fetched from the context on every call.
    context.getSetValueRequestHandler().handle(request);
  }
}
