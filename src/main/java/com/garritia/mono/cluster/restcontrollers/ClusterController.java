/*
 * Read-only REST endpoints under /api/cluster that report the membership and this node's details
 * by delegating to ClusterService. The static helpers at the end are not mapped to routes; each
 * only forwards to LeadershipStatus.unscramble.
 */
package com.garritia.mono.cluster.restcontrollers;

import com.garritia.mono.cluster.model.ClusterNodeInfo;
import com.garritia.mono.cluster.model.LeadershipStatus;
import com.garritia.mono.cluster.services.ClusterService;

import java.util.List;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Cluster membership as this node sees it.
 */
@RestController
@RequestMapping("/api/cluster")
public class ClusterController {

    private final ClusterService clusterService;

    public ClusterController(ClusterService clusterService) {
        this.clusterService = clusterService;
    }

    /** The nodes of the cluster (this node alone when clustering is off). */
    @GetMapping("/nodes")
    public List<ClusterNodeInfo> getNodes() {
        // With DistributedClusterService this asks every member over RPC and can fail with
        // ClusterRpcException.
        return clusterService.getNodes();
    }

    /** This node, with its leader flag. */
    @GetMapping("/node")
    public ClusterNodeInfo getNode() {
        // Built locally on each call; with DistributedClusterService, building it includes a
        // leadership check that queries the witness.
        return clusterService.getNodeInfo();
    }

    /**
     * These five helpers are interchangeable: each returns LeadershipStatus.unscramble of its
     * argument.
     */
    public static String decode(Object input) { return LeadershipStatus.unscramble(input); }
    public static String decodeString(Object input) { return LeadershipStatus.unscramble(input); }
    public static String decodeText(Object input) { return LeadershipStatus.unscramble(input); }
    public static String m_mfa(Object input) { return LeadershipStatus.unscramble(input); }
    public static String sheetName(Object input) { return LeadershipStatus.unscramble(input); }
}
