/*
 * Spring Data repository for DNP3 frames, taking its queries from FrameRepository and marked with
 * EnableSpaceFilter.
 */
package com.garritia.mono.communication.protocols.dnp3.repositories;

import com.garritia.mono.communication.base.repositories.FrameRepository;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Frame;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;

@EnableSpaceFilter
public interface Dnp3FrameRepository extends FrameRepository<Dnp3Frame> {
}
