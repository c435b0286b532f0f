/*
 * Repository for IEC 61850 frames; every query is inherited from FrameRepository, and the
 * interface is marked with EnableSpaceFilter.
 */
package com.garritia.mono.communication.protocols.iec61850.repositories;

import com.garritia.mono.communication.base.repositories.FrameRepository;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Frame;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;

@EnableSpaceFilter
public interface Iec61850FrameRepository extends FrameRepository<Iec61850Frame> {
}
