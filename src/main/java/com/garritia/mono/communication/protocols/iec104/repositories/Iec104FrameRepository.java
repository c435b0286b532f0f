/*
 * Spring Data repository for Iec104Frame that inherits every query from FrameRepository and is
 * marked with EnableSpaceFilter.
 */
package com.garritia.mono.communication.protocols.iec104.repositories;

import com.garritia.mono.communication.base.repositories.FrameRepository;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Frame;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;

@EnableSpaceFilter
public interface Iec104FrameRepository extends FrameRepository<Iec104Frame> {
}
