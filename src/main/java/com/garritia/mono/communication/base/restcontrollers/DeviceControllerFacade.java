/*
 * Serves read and bulk-delete endpoints under /api/connections/devices for devices and frames.
 * Lookups work across all connections, by id or by project, rather than through a parent
 * connection path. Each handler makes one ProtocolEntityService call with its raw parameters and
 * returns that result. The class also inherits project-based import/export handling, configured
 * for devices only.
 */
package com.garritia.mono.communication.base.restcontrollers;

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

/**
 * Spring prefers literal path segments over path variables, so requests under
 * /api/connections/devices reach this class rather than the /api/connections/{connectionId}
 * lookup.
 */
@RestController
@RequestMapping("/api/connections/devices")
public class DeviceControllerFacade extends ProjectBasedImportExportController {

  private final ProtocolEntityService deviceFacadeService;

  public DeviceControllerFacade(ProtocolEntityService deviceFacadeService, ImportExportService importExportService, ProjectService projectService) {
    // Only ImportExportType.DEVICE is passed to the parent, limiting the inherited import/export
    // setup to that one type.
    super(importExportService, EnumSet.of(ImportExportType.DEVICE), projectService);
    this.deviceFacadeService = deviceFacadeService;
  }

  @GetMapping("/frames/{frameId}")
  public Frame<?, ?> getFrameById(@PathVariable String frameId) {
    return deviceFacadeService.findFrameById(frameId);
  }

  @GetMapping("/frames")
  public Collection<Frame<?, ?>> getFrames() {
    return deviceFacadeService.findAllFrames();
  }

  @GetMapping
  public Collection<Device<?, ?>> getDevices() {
    return deviceFacadeService.findAllDevices();
  }

  @GetMapping("/frames/by-project")
  public Collection<Frame<?, ?>> getFramesByProject(@RequestParam String projectId) {
    return deviceFacadeService.findFramesByProjectId(projectId);
  }

  @DeleteMapping("/multi/by-ids")
  public void deleteDevicesByIds(@RequestParam String[] deviceIds) {
    deviceFacadeService.deleteDevices(List.of(deviceIds));
  }

  @GetMapping("/by-project")
  public Collection<Device<?, ?>> getDevicesByProject(@RequestParam String projectId) {
    return deviceFacadeService.findDevicesByProjectId(projectId);
  }

  /**
   * Behaves like deleteDevicesByIds: a 200 empty response, the ids bound from repeated or
   * comma-separated query values, and an unmodifiable list passed on.
   */
  @DeleteMapping("/frames/multi/by-ids")
  public void deleteFramesByIds(@RequestParam String[] frameIds) {
    deviceFacadeService.deleteFrames(List.of(frameIds));
  }

}
