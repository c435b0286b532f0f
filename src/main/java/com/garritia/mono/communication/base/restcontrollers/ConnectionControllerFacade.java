/*
 * Exposes read and bulk-delete endpoints under /api/connections for connections, devices and
 * frames of any protocol, returning them as wildcard-typed models. Each handler passes its path or
 * query values straight to one ProtocolEntityService call and returns that result unchanged, so
 * lookup, filtering and not-found handling all come from the service. The class also inherits
 * project-based import/export handling, which the constructor configures for connections only.
 */
package com.garritia.mono.communication.base.restcontrollers;

import com.garritia.mono.communication.base.model.Connection;
import com.garritia.mono.communication.base.model.Device;
import com.garritia.mono.communication.base.model.Frame;
import com.garritia.mono.communication.base.services.ProtocolEntityService;
import com.garritia.mono.impexp.importer.ImportExportService;
import com.garritia.mono.impexp.restcontrollers.ProjectBasedImportExportController;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.project.services.ProjectService;

import java.util.Collection;
import java.util.EnumSet;
import java.util.List;

import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/connections")
public class ConnectionControllerFacade extends ProjectBasedImportExportController {

  /**
   * A non-generic service backs every handler here, which lets one controller serve entities whose
   * concrete protocol types differ.
   */
  private final ProtocolEntityService connectionFacadeService;

  public ConnectionControllerFacade(ProtocolEntityService connectionFacadeService, ImportExportService importExportService, ProjectService projectService) {
    // The set passed to the parent holds only ImportExportType.CONNECTION, so the inherited
    // import/export setup is limited to that one type.
    super(importExportService, EnumSet.of(ImportExportType.CONNECTION), projectService);
    this.connectionFacadeService = connectionFacadeService;
  }

  @GetMapping("/{connectionId}/devices")
  public Collection<Device<?, ?>> getDevices(@PathVariable String connectionId) {
    return connectionFacadeService.findDevicesByConnectionId(connectionId);
  }

  @GetMapping
  public Collection<Connection<?>> getConnections() {
    return connectionFacadeService.findAllConnections();
  }

  @DeleteMapping("/multi/by-ids")
  public void deleteConnectionsByIds(@RequestParam String[] connectionIds) {
    // List.of builds an unmodifiable list and throws NullPointerException if any element is null.
    connectionFacadeService.deleteConnections(List.of(connectionIds));
  }

  @GetMapping("/by-project")
  public Collection<Connection<?>> getConnectionsByProject(@RequestParam String projectId) {
    return connectionFacadeService.findConnectionsByProjectId(projectId);
  }

  @GetMapping("/{connectionId}")
  public Connection<?> getConnection(@PathVariable String connectionId) {
    return connectionFacadeService.getConnectionById(connectionId);
  }

  @GetMapping("/{connectionId}/devices/{deviceId}/frames")
  public Collection<Frame<?, ?>> getFrames(@PathVariable String connectionId, @PathVariable String deviceId) {
    return connectionFacadeService.findFramesByConnectionIdAndDeviceId(connectionId, deviceId);
  }

  @GetMapping("/{connectionId}/devices/{deviceId}/frames/{frameId}")
  public Frame<?, ?> getFrame(@PathVariable String connectionId, @PathVariable String deviceId, @PathVariable String frameId) {
    // The connection and device ids are passed along with the frame id, so the service receives
    // the whole parent chain for the lookup.
    return connectionFacadeService.findFrameByConnectionIdAndDeviceIdAndId(connectionId, deviceId, frameId);
  }

  @GetMapping("/{connectionId}/devices/{deviceId}")
  public Device<?, ?> getDevice(@PathVariable String connectionId, @PathVariable String deviceId) {
    return connectionFacadeService.findDeviceByConnectionIdAndId(connectionId, deviceId);
  }
}
