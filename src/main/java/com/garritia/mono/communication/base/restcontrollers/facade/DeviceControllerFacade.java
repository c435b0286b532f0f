/*
 * REST endpoints under /api/connections/devices that list, fetch and delete devices and frames.
 * Each handler hands its request straight to DeviceFrameService and returns the result, so the
 * service holds all lookup and deletion logic. The parent controller receives the import/export
 * service and the set of import/export types it is allowed to handle.
 */
package com.garritia.mono.communication.base.restcontrollers.facade;

import com.garritia.mono.communication.base.f.k.DeviceFrameService;
import com.garritia.mono.communication.base.model.Device;
import com.garritia.mono.communication.base.model.Frame;
import com.garritia.mono.impexp.l.ImportExportService;
import com.garritia.mono.impexp.restcontrollers.ImportExportController;
import com.garritia.mono.impexp.x.ImportExportType;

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
 * Gets requests about Device and Frame entities
 */
@RestController
@RequestMapping("/api/connections/devices")
public class DeviceControllerFacade extends ImportExportController {

    private final DeviceFrameService deviceFrameService;

    public DeviceControllerFacade(DeviceFrameService deviceFrameService,
            ImportExportService importExportService) {
        // The parent gets a set holding only ImportExportType.I, built with EnumSet.of from a
        // single argument.
        super(importExportService, EnumSet.of(ImportExportType.I));
        this.deviceFrameService = deviceFrameService;

    }

    @GetMapping
    public Collection<Device<?, ?> > getDevicesByProjectId(
            @RequestParam(name = "projectId", required = false) Integer projectId) {
        // projectId is optional: GET /api/connections/devices returns every device, while
        // ?projectId=7 asks the service for project 7 only.
        if (projectId == null) {
            return deviceFrameService.getDevices();
        } else {
            return deviceFrameService.getDevicesByProjectId(projectId);
        }
    }


    @GetMapping("/{deviceId}")
    public Device<?, ?> getDeviceById(@PathVariable("deviceId") Integer deviceId) {
        return deviceFrameService.getDevice(deviceId);
    }

    @DeleteMapping
    public void deleteDevicesByIds(
            @RequestParam("deviceIds") Integer[] deviceIds) {
        // List.of throws NullPointerException on any null element, so a null id fails here before
        // reaching the service.
        deviceFrameService.deleteDevices(List.of(deviceIds));
    }

    // -------------------------------- Frame related endpoints below
    // --------------------------------

    @GetMapping("/frames")
    public Collection<Frame<?, ?>> getFrames(
            @RequestParam(name = "projectId", required = false) Integer projectId) {
        // Same optional filter as the device listing: no projectId means all frames.
        if (projectId == null) {
            return deviceFrameService.getFrames();
        } else {
            return deviceFrameService.getFramesByProjectId(projectId);
        }
    }

    @GetMapping("/frames/{frameId}")
    public Frame<?, ?> getFrameById(@PathVariable("frameId") Integer frameId) {
        return deviceFrameService.getFrame(frameId);
    }

    /**
     * params = "frameIds" makes this handler match only when frameIds is present in the request,
     * so a bare DELETE on /frames is not routed here.
     */
    @DeleteMapping(value = "/frames", params = "frameIds")
    public void deleteFramesByIds(@RequestParam("frameIds") Integer[] frameIds) {
        deviceFrameService.deleteFrames(List.of(frameIds));
    }

}
