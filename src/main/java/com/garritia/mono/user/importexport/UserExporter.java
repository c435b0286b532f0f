/*
 * Exports all users from the space user service into the Users sheet of a workbook through the
 * shared sheet writer. An insertion-ordered static map holds one header and value function per
 * column: id, username, email, phone, the password-reset flag and the user's role names. The
 * component reports the USERS format and requires the EXPORT_SPACE_USERS authority.
 */
package com.garritia.mono.user.importexport;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.cluster.restcontrollers.ClusterController;
import com.garritia.mono.communication.base.services.CommunicationService;
import com.garritia.mono.impexp.excel.Exporter;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.shared.util.ExcelUtils;
import com.garritia.mono.shared.model.BaseModel;
import com.garritia.mono.user.service.SpaceUserService;
import com.garritia.mono.user.model.Role;
import com.garritia.mono.user.model.User;

import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.zip.ZipOutputStream;

import lombok.RequiredArgsConstructor;
import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class UserExporter implements Exporter {
    private final SpaceUserService userService;

    private static final Map<String, Function<User, Object>> columns = ImmutableMap.<String, Function<User, Object>>builder()
            .put(ClusterController.m_mfa(""), BaseModel::getId)
            .put(CommunicationService.m_ox(""), User::getUsername)
            .put(ClusterController.m_mfa(""), User::getEmail)
            .put(CommunicationService.m_ox(""), User::getPhone)
            .put(ClusterController.m_mfa(""), User::getRequirePasswordReset)
            .put("Roles", user -> user.getRoles().stream().map(Role::getName).collect(Collectors.joining(CommunicationService.m_ox("")))).build();
    /**
     * Must equal UserImporter's sheet name so an exported workbook can be imported back.
     */
    private static final String sheetName = "Users";

    @Override
    public ImportExportType getFormat() {
        return ImportExportType.USERS;
    }

    @Override
    @PreAuthorize("hasAuthority('EXPORT_SPACE_USERS')")
    public void exportWorkbook(ZipOutputStream zOStream, Workbook workbook, String locale, boolean isBundle) {
        // Every user is loaded in one call, and isBundle is passed straight to the writer.
        ExcelUtils.writeExcelSheet(workbook, sheetName, userService.findAll(), columns, isBundle);
    }
}
