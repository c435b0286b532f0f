/*
 * Captures the generic type List<Broadcast> as a ParameterizedTypeReference so a typed list can be
 * requested; it also keeps the c_pda it is given.
 */
package com.garritia.mono.broadcast.services;

import com.garritia.mono.broadcast.model.Broadcast;

import java.util.List;

import org.springframework.core.ParameterizedTypeReference;

class BroadcastService$1 extends ParameterizedTypeReference<List<Broadcast>> {
   final c_pda broadcastService;

   BroadcastService$1(c_pda broadcastService) {
      super();
      this.broadcastService = broadcastService;
   }
}
