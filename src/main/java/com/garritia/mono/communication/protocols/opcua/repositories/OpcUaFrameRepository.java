package com.garritia.mono.communication.protocols.opcua.repositories;

import com.garritia.mono.communication.base.repositories.FrameRepository;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaFrame;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;

/**
 * Repository of OpcUaFrame.
 */
@EnableSpaceFilter
public interface OpcUaFrameRepository extends FrameRepository<OpcUaFrame> {
}
