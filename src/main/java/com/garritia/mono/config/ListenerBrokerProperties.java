/*
 * Binds the spring.remote.broker.list entries to BrokerProperties, one per remote broker. The list
 * stays null when no entries are configured.
 */
package com.garritia.mono.config;

import java.util.List;

import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties(prefix = "spring.remote.broker")
public class ListenerBrokerProperties {

	private List<BrokerProperties> list;

	public void setList(List<BrokerProperties> list) {
		this.list = list;
	}

	public List<BrokerProperties> getList() {
		return list;
	}
}
