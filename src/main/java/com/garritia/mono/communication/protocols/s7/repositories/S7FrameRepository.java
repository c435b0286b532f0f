package com.garritia.mono.communication.protocols.s7.repositories;

import com.garritia.mono.communication.base.repositories.FrameRepository;
import com.garritia.mono.communication.protocols.s7.model.S7Frame;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;

/**
 * Frame repository for S7 protocol
 */
@EnableSpaceFilter
public interface S7FrameRepository extends FrameRepository<S7Frame> {

}
