/*
 * Captures List<Broadcast> as a type token for RestTemplate responses and keeps the
 * BroadcastClient that created it.
 */
package com.garritia.mono.broadcast.w;

import com.garritia.mono.broadcast.model.Broadcast;

import java.util.List;

import org.springframework.core.ParameterizedTypeReference;

class BroadcastListType extends ParameterizedTypeReference<List<Broadcast>> {
	final BroadcastClient client;

	BroadcastListType(BroadcastClient client) {this.client = client;}
}
