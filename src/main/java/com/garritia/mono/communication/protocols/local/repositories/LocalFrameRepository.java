package com.garritia.mono.communication.protocols.local.repositories;

import com.garritia.mono.communication.base.repositories.FrameRepository;
import com.garritia.mono.communication.protocols.local.model.LocalFrame;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;

/**
 * Repository interface of {@link LocalFrame} entities
 */
@EnableSpaceFilter
public interface LocalFrameRepository extends FrameRepository<LocalFrame> {

}
