/*
 * Repository for OpcDaFrame entities. Every method is inherited from FrameRepository, and the
 * interface is marked EnableSpaceFilter.
 */
package com.garritia.mono.communication.protocols.opcda.repositories;

import com.garritia.mono.communication.base.repositories.FrameRepository;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaFrame;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;

@EnableSpaceFilter
public interface OpcDaFrameRepository extends FrameRepository<OpcDaFrame> {
}
