/*
 * Receives logged variable values and saves each one to its repository; the endpoint id,
 * destination and subscription it reports come from the ins.loggedVariableValue properties.
 */
package com.garritia.mono.communication.base;

import com.garritia.mono.communication.base.model.values.logged.LoggedVariableValue;
import com.garritia.mono.communication.base.repositories.values.LoggedVariableValueRepository;
import com.garritia.mono.shared.interfaces.Listener;

import org.springframework.beans.factory.annotation.Value;

public class LoggedVariableValueListener implements Listener<LoggedVariableValue> {
  private final LoggedVariableValueRepository repository;

  @Value("${ins.loggedVariableValue.endpointId}")
  private String endpointId;

  @Value("${ins.loggedVariableValue.destination}")
  private String destination;

  @Value("${ins.loggedVariableValue.subscription}")
  private String subscription;

  public LoggedVariableValueListener(LoggedVariableValueRepository repository) {
    this.repository = repository;
  }

  @Override
  public void receive(LoggedVariableValue loggedVariableValue) {
    // Saves every value as it arrives, without filtering or batching, and any repository exception
    // reaches the caller.
    repository.save(loggedVariableValue);
  }

  @Override
  public String getEndpointId() {
    return endpointId;
  }

  @Override
  public String getDestination() {
    return destination;
  }

  @Override
  public String getSubscription() { return subscription; }
}
