package com.garritia.mono.communication.protocols.fatek.repositories;

import com.garritia.mono.communication.base.repositories.FrameRepository;
import com.garritia.mono.communication.protocols.fatek.model.FatekFrame;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;

/**
 * Repository of FatekFrame.
 */
@EnableSpaceFilter
public interface FatekFrameRepository extends FrameRepository<FatekFrame> {
}
