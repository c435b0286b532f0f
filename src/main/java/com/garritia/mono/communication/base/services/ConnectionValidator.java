package com.garritia.mono.communication.base.services;

import com.garritia.mono.communication.base.exceptions.InvalidHostException;
import com.garritia.mono.communication.base.model.Connection;
import com.garritia.mono.communication.base.model.ConnectionView;
import com.garritia.mono.communication.base.repositories.ConnectionRepositoryFacade;
import com.garritia.mono.communication.base.status.ProtocolType;
import com.garritia.mono.datasource.sql.model.metadata.ColumnMetadata;
import com.garritia.mono.shared.exceptions.AlreadyExistsException;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

/**
 * Service for validating connections.
 */
@Component
public class ConnectionValidator {

    /**
     * Protocols that should be validated for duplicate port+host combinations.
     */
    private static final Set<ProtocolType> allowedProtocols = Set.of(
            ProtocolType.MODBUS_TCP, ProtocolType.MODBUS_TCP_C, ProtocolType.MODBUS_UDP, ProtocolType.MODBUS_UDP_C,
            ProtocolType.IEC104_SERVER, ProtocolType.DNP3_TCP_UDP);

    private final ConnectionRepositoryFacade connectionRepository;

    public ConnectionValidator(ConnectionRepositoryFacade connectionRepository) {
        this.connectionRepository = connectionRepository;
    }

    /**
     * Validates that the port is unique for the given connection.
     */
    public void validatePortUnique(Connection<?> connection) {
        if (!allowedProtocols.contains(connection.getProtocol())) {
            return;
        }

        if (connection.getPort() != 0) {
            var existingConnections = connectionRepository
                    .findByPortAndProtocolInAllSpaces(connection.getPort(), new ArrayList<>(allowedProtocols))
                    .stream()
                    .filter(existingConnection -> !existingConnection.getConnectionId().equals(connection.getId()) &&
                            !(existingConnection.getProjectId().equals(connection.getProjectId())
                                    && existingConnection.getName().equals(connection.getName())));

            if (existingConnections
                    .anyMatch(existingConnection -> hostsOverlap(connection, existingConnection))) {
                throw new AlreadyExistsException(ColumnMetadata.m_wp("").formatted(connection.getPort()));
            }
        }
    }

    /**
     * Checks if two connections have overlapping host addresses.
     * Handles hostname resolution via DNS and the 0.0.0.0 wildcard.
     */
    private boolean hostsOverlap(Connection<?> connection, ConnectionView existingConnection) {
        String existingHost = existingConnection.getIp();
        String newHost = connection.getIp();

        // Simple string comparison first
        if (existingHost.equalsIgnoreCase(newHost)) {
            return true;
        }

        // Resolve hostnames to IP addresses for comparison
        try {
            InetAddress[] existingAddresses = InetAddress.getAllByName(newHost);
            InetAddress[] newAddresses = InetAddress.getAllByName(existingHost);

            // If either is 0.0.0.0/:: (any local address), it overlaps with any address
            boolean existingIsAny = Arrays.stream(existingAddresses).anyMatch(InetAddress::isAnyLocalAddress);
            boolean newIsAny = Arrays.stream(newAddresses).anyMatch(InetAddress::isAnyLocalAddress);
            if (existingIsAny || newIsAny) {
                return true;
            }

            // Check if any resolved addresses match
            var existingAddressSet = Arrays.stream(newAddresses).collect(Collectors.toSet());

            return Arrays.stream(existingAddresses).anyMatch(existingAddressSet::contains);
        } catch (UnknownHostException e) {
            // If we can't resolve either hostname, throw meaningful error
            throw new InvalidHostException("Could not resolve host: " + e.getMessage(), e);
        }
    }
}
