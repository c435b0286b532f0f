/*
 * Moves stored content out of database rows into files under a root directory and links each
 * source row to a new file record. migrate resolves the root from a system property or environment
 * variable and creates it. It then walks every space row returned by the space query, creating one
 * subdirectory per space name. For each space it runs the per-kind migrators in a fixed order:
 * each queries that space's rows, writes each row's content through storeTextFile or
 * storeBinaryFile, and updates the row with the UUID those methods insert and return. Database
 * work uses the single connection Flyway supplies, but files already written to disk are not
 * removed if a later step throws.
 */
package com.garritia.mono.flyway;

import com.garritia.mono.AppVersion;
import com.garritia.mono.auth.security.IpAddressMatcher;
import com.garritia.mono.auth.security.cookies.SecurityConstants;
import com.garritia.mono.auth.services.otp.sender.sms.AbstractSmsProvider;
import com.garritia.mono.cluster.restcontrollers.ClusterController;
import com.garritia.mono.cluster.services.ClusterNodeInfoProvider;
import com.garritia.mono.communication.base.model.FrameSummary;
import com.garritia.mono.communication.base.model.VariableFilter;
import com.garritia.mono.communication.base.services.impexp.BaseConnectionExporter;
import com.garritia.mono.communication.base.template.model.DeviceGenerationRequest;
import com.garritia.mono.custom_datasource.base.model.QueryResult;
import com.garritia.mono.impexp.model.ExtractResult;
import com.garritia.mono.impexp.restcontrollers.ImportExportController;
import com.garritia.mono.mail.sending.MailerProvider;
import com.garritia.mono.script.services.GlobalObjectService;
import com.garritia.mono.settings.restcontrollers.MailSettingsController;
import com.garritia.mono.shared.util.ErrorMessages;
import com.garritia.mono.space.lifecycle.SpaceService;
import com.garritia.mono.system.model.Stats;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

import org.flywaydb.core.api.migration.BaseJavaMigration;
import org.flywaydb.core.api.migration.Context;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.datasource.SingleConnectionDataSource;
import org.springframework.util.StringUtils;

/**
 * Migrates file contents from database to filesystem.
 */
public class V245__migrate_file_content_to_filesystem extends BaseJavaMigration {

    /**
     * The same constant serves as two keys: used directly, it is the system property key, and
     * upper-cased with every '.' turned into '_', it is the environment variable key.
     */
    private static final String MONOFILE_PATH_PROPERTY = "";
    private static final Logger LOGGER = LoggerFactory.getLogger(V245__migrate_file_content_to_filesystem.class);
    /**
     * This is the last fallback, used when neither the property nor the environment variable is
     * present; the hasText check below still rejects it unless it holds non-blank text.
     */
    private static final String DEFAULT_MONOFILE_PATH = "";

    @Override
    public void migrate(Context context) throws Exception {
        // suppressClose is true, so the close calls JdbcTemplate makes on this data source leave
        // Flyway's connection open. Flyway keeps ownership of the connection and decides commit or
        // rollback for every statement issued below.
        JdbcTemplate jdbcTemplate = new JdbcTemplate(new SingleConnectionDataSource(context.getConnection(), true));

        // Read the monofile path from a system property, falling back to the environment
        var monofilePath = System.getProperty(MONOFILE_PATH_PROPERTY,
                System.getenv().getOrDefault(MONOFILE_PATH_PROPERTY.toUpperCase().replace('.', '_'), DEFAULT_MONOFILE_PATH));

        // hasText is false for null, empty or whitespace-only values, so the migration stops with
        // an IllegalStateException before any directory or row is touched. A set system property
        // wins over the environment variable, which wins over the default.
        if (!StringUtils.hasText(monofilePath)) {
            LOGGER.error(MailSettingsController.decode(""));
            throw new IllegalStateException(ExtractResult.decode(""));
        }

        LOGGER.info(MailSettingsController.decode(""), monofilePath);

        // Create monofile directory if it doesn't exist
        Path monofileDir = Paths.get(monofilePath).toAbsolutePath().normalize();
        // Creation is attempted only when nothing exists at the path. An existing regular file
        // there passes this check and only fails later, as an IOException from the per-space
        // createDirectories call.
        if (!Files.exists(monofileDir)) {
            try {
                // createDirectories also creates any missing parent directories of the root.
                Files.createDirectories(monofileDir);
                LOGGER.info(ExtractResult.decode(""), monofileDir);
            } catch (IOException e) {
                LOGGER.error(MailSettingsController.decode(""), monofileDir, e);
                // The IOException is wrapped unchecked with its cause kept, which aborts the whole
                // migration.
                throw new RuntimeException(ExtractResult.decode(""), e);
            }
        }

        LOGGER.info(MailSettingsController.decode(""));

        // Get all spaces for migration
        var spaces = jdbcTemplate.query(
                ExtractResult.decode(""),
                new SpaceInfoRowMapper());

        // Sums the row counts the migrators return. Because any failure throws instead of being
        // counted, the logged total equals the number of files actually written.
        int totalFiles = 0;
        // Spaces are handled in the order the query returns them, and that order decides which
        // space counts as first for the login settings below.
        for (SpaceInfo space : spaces) {
            LOGGER.info(MailSettingsController.decode(""), space.getName());

            // Create space directory
            Path spaceDir = monofileDir.resolve(space.getName()).toAbsolutePath().normalize();
            // The space name becomes a directory under the normalized root. createDirectories does
            // nothing when the directory already exists, so an existing tree does not fail here;
            // only files with clashing names are renamed later.
            try {
                Files.createDirectories(spaceDir);
            } catch (IOException e) {
                LOGGER.error(ExtractResult.decode(""), spaceDir, e);
                throw new RuntimeException(MailSettingsController.decode(""), e);
            }

            // Per-space tally that each migrator adds its processed row count to, so the log after
            // the loop body can report it.
            int spaceFiles = 0;

            // Migrate animations
            spaceFiles += migrateAnimations(jdbcTemplate, space, spaceDir);

            // Migrate faceplates
            spaceFiles += migrateFaceplates(jdbcTemplate, space, spaceDir);

            // Migrate IEC61850 connections
            spaceFiles += migrateIec61850Connections(jdbcTemplate, space, spaceDir);

            // Migrate projects
            spaceFiles += migrateProjects(jdbcTemplate, space, spaceDir);

            // Migrate JasperReports
            spaceFiles += migrateJasperReports(jdbcTemplate, space, spaceDir);

            // Migrate symbols
            spaceFiles += migrateSymbols(jdbcTemplate, space, spaceDir);

            // Migrate login settings (not scoped to a space, so once, under the first space)
            if (space == spaces.get(0)) {
                // The reference comparison with element 0 is true on exactly one pass. With an
                // empty space list the loop body never runs, so login settings are not migrated at
                // all.
                spaceFiles += migrateLoginSettings(jdbcTemplate, space, spaceDir);
            }

            // Migrate logo settings
            spaceFiles += migrateLogoSettings(jdbcTemplate, space, spaceDir);

            // Adds the space's tally only after all migrators for that space returned normally.
            totalFiles += spaceFiles;
            LOGGER.info(ExtractResult.decode(""), space.getName(), spaceFiles);
        }

        LOGGER.info(MailSettingsController.decode(""), totalFiles);
    }

    /**
     * Queries this space's animation rows, stores each content as a text file, then writes the
     * returned file id back onto the row. The result is the number of rows processed, because any
     * storage or update failure throws rather than being skipped.
     */
    private int migrateAnimations(JdbcTemplate jdbcTemplate, SpaceInfo space, Path spaceDir) throws IOException {
        List<AnimationInfo> animations = jdbcTemplate.query(
                ExtractResult.decode(""),
                new AnimationInfoRowMapper(),
                space.getId());

        LOGGER.debug(MailSettingsController.decode(""), animations.size(), space.getName());

        for (AnimationInfo animation : animations) {
            // The file name joins the sanitized name with the row id, so rows whose names sanitize
            // to the same string still get distinct base names when their ids differ. The
            // original, unsanitized name is passed separately for the file record.
            String fileId = storeTextFile(jdbcTemplate, space, spaceDir, animation.getContent(),
                    "" + sanitizeFileName(animation.getName()) + "" + animation.getId() + "", "", //animation directory
                    ExtractResult.decode(""), "" + animation.getName());

            // Update the database
            jdbcTemplate.update(
                    MailSettingsController.decode(""),
                    fileId, animation.getId());
        }

        // This equals the rows written, since every row either stored and updated or threw.
        return animations.size();
    }

    /**
     * Follows the same query, store and link sequence as the animation migrator, using the
     * faceplate query, mapper and update statement.
     */
    private int migrateFaceplates(JdbcTemplate jdbcTemplate, SpaceInfo space, Path spaceDir) throws IOException {
        List<FaceplateInfo> faceplates = jdbcTemplate.query(
                ExtractResult.decode(""),
                new FaceplateInfoRowMapper(),
                space.getId());

        LOGGER.debug(MailSettingsController.decode(""), faceplates.size(), space.getName());

        // Each faceplate row yields one text file plus one new file record, and its id is written
        // back to the row.
        for (FaceplateInfo faceplate : faceplates) {
            // Use text-based storage for faceplates
            String fileId = storeTextFile(jdbcTemplate, space, spaceDir, faceplate.getContent(),
                    "" + sanitizeFileName(faceplate.getName()) + "" + faceplate.getId() + "", "", //faceplate directory
                    ExtractResult.decode(""), "" + faceplate.getName());

            // Update the database
            jdbcTemplate.update(
                    MailSettingsController.decode(""),
                    fileId, faceplate.getId());
        }

        return faceplates.size();
    }

    /**
     * Follows the query, store and link sequence for connection rows of this space, with no
     * content inspection before storing.
     */
    private int migrateIec61850Connections(JdbcTemplate jdbcTemplate, SpaceInfo space, Path spaceDir) throws IOException {
        List<Iec61850ConnectionInfo> connections = jdbcTemplate.query(
                ExtractResult.decode(""),
                new Iec61850ConnectionInfoRowMapper(),
                space.getId());

        LOGGER.debug(MailSettingsController.decode(""), connections.size(), space.getName());

        for (Iec61850ConnectionInfo connection : connections) {

            // Connection content passes through storeTextFile, so prefixed content is
            // Base64-decoded there before writing.
            String fileId = storeTextFile(jdbcTemplate, space, spaceDir, connection.getContent(),
                    "" + sanitizeFileName(connection.getName()) + "" + connection.getId() + "", "", //connection directory
                    ExtractResult.decode(""), "" + connection.getName());

            // Update the database
            jdbcTemplate.update(
                    MailSettingsController.decode(""),
                    fileId, connection.getId());
        }

        return connections.size();
    }

    /**
     * Unlike the other text migrators, this one picks a content type and extension per row by
     * inspecting the content before storing it.
     */
    private int migrateProjects(JdbcTemplate jdbcTemplate, SpaceInfo space, Path spaceDir) throws IOException {
        List<ProjectInfo> projects = jdbcTemplate.query(
                ExtractResult.decode(""),
                new ProjectInfoRowMapper(),
                space.getId());

        LOGGER.debug(MailSettingsController.decode(""), projects.size(), space.getName());

        for (ProjectInfo project : projects) {
            // The content type and extension start at defaults and stay at them unless the header
            // checks below match.
            String contentType = MailSettingsController.decode("");
            String fileExtension = ExtractResult.decode("");

            // Try to determine the content type and file extension from the project content
            if (project.getContent().startsWith(ExtractResult.decode(""))) {
                // split treats the decoded separator as a regular expression and has no limit.
                // Content containing the separator more than once yields more than two parts,
                // which skips the header checks and keeps the defaults.
                String[] parts = project.getContent().split(MailSettingsController.decode(""));
                // Only a clean header/body pair is inspected; any other part count keeps the
                // defaults.
                if (parts.length == 2) {
                    String header = parts[0];
                    // The first marker found in the header wins, and the else branch is only
                    // tested when it is absent. A header with neither marker keeps the defaults.
                    if (header.contains(ExtractResult.decode(""))) {
                        contentType = ExtractResult.decode("");
                        fileExtension = MailSettingsController.decode("");
                    } else if (header.contains(MailSettingsController.decode(""))) {
                        contentType = MailSettingsController.decode("");
                        fileExtension = ExtractResult.decode("");
                    }
                }
            }

            // The chosen extension is appended after the row id, so the conflict handling in
            // storeTextFile sees it as the name's extension.
            String fileId = storeTextFile(jdbcTemplate, space, spaceDir, project.getContent(),
                    "" + sanitizeFileName(project.getName()) + "" + project.getId() + fileExtension, "", //project directory
                    contentType, "" + project.getName());

            // Update the database
            jdbcTemplate.update(
                    ExtractResult.decode(""),
                    fileId, project.getId());
        }

        // Count of project rows processed for this space.
        return projects.size();
    }

    /**
     * Uses the same query, store and link sequence with a fixed content type for every report; the
     * name and id form the file name without any added extension.
     */
    private int migrateJasperReports(JdbcTemplate jdbcTemplate, SpaceInfo space, Path spaceDir) throws IOException {
        List<JasperReportInfo> reports = jdbcTemplate.query(
                MailSettingsController.decode(""),
                new JasperReportInfoRowMapper(),
                space.getId());

        LOGGER.debug(ExtractResult.decode(""), reports.size(), space.getName());

        for (JasperReportInfo report : reports) {
            // Each report becomes one text file, and the returned record id replaces the row's
            // reference to its content.
            String fileId = storeTextFile(jdbcTemplate, space, spaceDir, report.getContent(),
                    "" + sanitizeFileName(report.getName()) + "" + report.getId() + "", "", //report directory
                    MailSettingsController.decode(""), "" + report.getName());

            // Update the database
            jdbcTemplate.update(
                    ExtractResult.decode(""),
                    fileId, report.getId());
        }

        return reports.size();
    }

    /**
     * Like the project migrator, this one picks an extension and content type per row, here from
     * the leading text of the content.
     */
    private int migrateSymbols(JdbcTemplate jdbcTemplate, SpaceInfo space, Path spaceDir) throws IOException {
        List<SymbolInfo> symbols = jdbcTemplate.query(
                MailSettingsController.decode(""),
                new SymbolInfoRowMapper(),
                space.getId());

        LOGGER.debug(ExtractResult.decode(""), symbols.size(), space.getName());

        for (SymbolInfo symbol : symbols) {
            // These defaults apply when the trimmed content starts with neither prefix.
            String fileExtension = MailSettingsController.decode("");
            String contentType = ExtractResult.decode("");

            // Try to determine the content type from the symbol content
            if (symbol.getContent().trim().startsWith(MailSettingsController.decode(""))) {
                // trim removes leading whitespace first, so indented content still matches. This
                // first check wins over the second when both prefixes could match.
                fileExtension = ExtractResult.decode("");
                contentType = MailSettingsController.decode("");
            } else if (symbol.getContent().trim().startsWith(ExtractResult.decode(""))) {
                // Only reached when the first prefix did not match.
                fileExtension = MailSettingsController.decode("");
                contentType = ExtractResult.decode("");
            }

            // The extension chosen above follows the row id in the file name; the content itself
            // is stored unchanged apart from the Base64 handling in storeTextFile.
            String fileId = storeTextFile(jdbcTemplate, space, spaceDir, symbol.getContent(),
                    "" + sanitizeFileName(symbol.getName()) + "" + symbol.getId() + fileExtension, "", //symbol directory
                    contentType, "" + symbol.getName());

            // Update the database
            jdbcTemplate.update(
                    MailSettingsController.decode(""),
                    fileId, symbol.getId());
        }

        return symbols.size();
    }

    /**
     * Queries login settings rows with no space filter and stores each as a binary file under the
     * given space, which migrate passes only on its first pass.
     */
    private int migrateLoginSettings(JdbcTemplate jdbcTemplate, SpaceInfo space, Path spaceDir) throws IOException {
        // Login settings are not scoped to a space, so no space parameter is passed
        List<LoginSettingsInfo> loginSettings = jdbcTemplate.query(
                ExtractResult.decode(""),
                new LoginSettingsInfoRowMapper());

        LOGGER.debug(MailSettingsController.decode(""), loginSettings.size());

        for (LoginSettingsInfo settings : loginSettings) {
            String contentType = ExtractResult.decode("");

            // Rows carry no name, so the row id is the only varying part of both the file name and
            // the original file name.
            String fileId = storeBinaryFile(jdbcTemplate, space, spaceDir, settings.getContent(),
                    "" + settings.getId() + "", "", //login settings directory
                    contentType, "" + settings.getId());

            // Update the database
            jdbcTemplate.update(
                    MailSettingsController.decode(""),
                    fileId, settings.getId());
        }

        return loginSettings.size();
    }

    /**
     * Stores each binary logo row of this space as a file, naming it only from the row id, then
     * links the row to the new record.
     */
    private int migrateLogoSettings(JdbcTemplate jdbcTemplate, SpaceInfo space, Path spaceDir) throws IOException {
        // Get logo settings for the specific space
        List<LogoSettingsInfo> logoSettings = jdbcTemplate.query(
                ExtractResult.decode(""),
                new LogoSettingsInfoRowMapper(),
                space.getId());

        LOGGER.debug(MailSettingsController.decode(""), logoSettings.size(), space.getName());

        for (LogoSettingsInfo settings : logoSettings) {
            String contentType = ExtractResult.decode("");

            // Logo bytes are written as read from the row, without the Base64 prefix handling that
            // text content goes through.
            String fileId = storeBinaryFile(jdbcTemplate, space, spaceDir, settings.getContent(),
                    "" + settings.getId() + "", "", //logo directory
                    contentType, "" + settings.getId());

            // Update the database
            jdbcTemplate.update(
                    MailSettingsController.decode(""),
                    fileId, settings.getId());
        }

        return logoSettings.size();
    }

    /**
     * Writes raw bytes under spaceDir/directory with a name that cannot overwrite an existing
     * file, inserts a file record with a fresh UUID, and returns that UUID. Unlike storeTextFile,
     * the original file name is inserted unchanged, with no uniqueness check against existing
     * records.
     */
    private String storeBinaryFile(JdbcTemplate jdbcTemplate, SpaceInfo space, Path spaceDir,
                                   byte[] content, String filename, String directory,
                                   String contentType, String originalFileName) throws IOException {
        // Create directory if it doesn't exist
        Path dirPath = spaceDir.resolve(directory);
        // The subdirectory is created on demand and tolerated if it already exists, so many rows
        // can share it.
        Files.createDirectories(dirPath);

        // Create a safe filename
        String safeFilename = filename.replaceAll(ExtractResult.decode(""), MailSettingsController.decode(""));
        // The name first goes through a regex replace, which is a second pass on top of the
        // caller's sanitizeFileName of the name part.
        Path filePath = dirPath.resolve(safeFilename);

        // Handle filename conflicts
        int counter = 1;
        // Each retry rebuilds the name from the previous attempt, not the first one. If the name
        // is taken, 1 is inserted before the last '.', and if that is taken too, 2 is inserted
        // after the already present 1, and so on.
        while (Files.exists(filePath)) {
            // Both substrings are cut at the last '.', so the counter always lands in front of the
            // final extension.
            String extension = safeFilename.substring(safeFilename.lastIndexOf('.'));
            String nameWithoutExtension = safeFilename.substring(0, safeFilename.lastIndexOf('.'));
            safeFilename = nameWithoutExtension + "" + counter + extension;
            filePath = dirPath.resolve(safeFilename);
            counter++;
        }

        // Write content to file
        Files.write(filePath, content, StandardOpenOption.CREATE_NEW);

        // Store relative path in database
        Path relativePath = spaceDir.relativize(filePath);
        // The stored path is relative to spaceDir, so it holds the subdirectory and file name but
        // not the root; separators are rewritten by the string replace.
        String relativePathStr = relativePath.toString().replace(ExtractResult.decode(""), MailSettingsController.decode(""));

        // A random UUID identifies the new record; callers write it onto their source row.
        String id = UUID.randomUUID().toString();
        // The recorded size is the byte array length, which matches the bytes just written.
        jdbcTemplate.update(
                ExtractResult.decode(""),
                id, originalFileName, MailSettingsController.decode(""), safeFilename, directory, relativePathStr,
                content.length, contentType, space.getId(), ExtractResult.decode(""), MailSettingsController.decode(""));

        // The id is returned only after both the file write and the insert succeeded; a failure in
        // between throws with the file already on disk.
        return id;
    }

    /**
     * Text counterpart of storeBinaryFile: it writes the string content, Base64-decoded when
     * prefixed, and makes the original file name unique within the space before inserting the
     * record. It returns the new record's UUID.
     */
    private String storeTextFile(JdbcTemplate jdbcTemplate, SpaceInfo space, Path spaceDir,
                                 String content, String filename, String directory,
                                 String contentType, String originalFileName) throws IOException {
        // Create directory if it doesn't exist
        Path dirPath = spaceDir.resolve(directory);
        // The subdirectory is created on demand and shared by all rows stored into it.
        Files.createDirectories(dirPath);

        // Create a safe filename
        String safeFilename = filename.replaceAll(ExtractResult.decode(""), MailSettingsController.decode(""));
        // The regex replace runs before the existence check, so conflicts are detected on the
        // final written name.
        Path filePath = dirPath.resolve(safeFilename);

        // Handle filename conflicts
        int counter = 1;
        // As in the binary variant, each attempt builds on the previous one, so the second retry
        // inserts 2 after the 1 already added.
        while (Files.exists(filePath)) {
            // When the decoded marker is absent, the whole name is kept as the stem and the
            // extension below is empty, so the counter is simply appended at the end.
            String nameWithoutExtension = safeFilename.contains(ExtractResult.decode("")) ? safeFilename.substring(0, safeFilename.lastIndexOf('.')) : safeFilename;
            String extension = safeFilename.contains(MailSettingsController.decode("")) ? safeFilename.substring(safeFilename.lastIndexOf('.')) : "";
            safeFilename = nameWithoutExtension + "" + counter + extension;
            filePath = dirPath.resolve(safeFilename);
            counter++;
        }

        // Prefixed content carries Base64 data after the separator, anything else is plain text
        byte[] contentBytes;
        // The prefix test decides between the two encodings; all other content is written as its
        // UTF-8 bytes.
        if (content.startsWith(ExtractResult.decode(""))) {
            // Decode the Base64 part
            String[] parts = content.split(MailSettingsController.decode(""), 2);
            // The limit of 2 splits only at the first separator, so separator text inside the
            // payload stays in parts[1]. Prefixed content without any separator falls back to
            // plain text.
            if (parts.length == 2) {
                String base64Content = parts[1];
                // The basic Base64 decoder throws IllegalArgumentException on characters outside
                // its alphabet, including line breaks, and that exception aborts the migration.
                contentBytes = Base64.getDecoder().decode(base64Content);
            } else {
                // Fallback - treat as plain text
                contentBytes = content.getBytes(StandardCharsets.UTF_8);
            }
        } else {
            // Plain text content
            contentBytes = content.getBytes(StandardCharsets.UTF_8);
        }

        // Write content to file
        Files.write(filePath, contentBytes, StandardOpenOption.CREATE_NEW);

        // Store relative path in database
        Path relativePath = spaceDir.relativize(filePath);
        // The record keeps the path relative to spaceDir, built the same way as in
        // storeBinaryFile.
        String relativePathStr = relativePath.toString().replace(ExtractResult.decode(""), MailSettingsController.decode(""));

        // Create a unique original file name if there's a collision
        String uniqueOriginalFileName = originalFileName;
        // The file name was already made unique on disk; this separate loop makes the stored
        // original name unique among existing records of the same space.
        int fileCounter = 1;

        // Check if a file with the same original name already exists in this space
        while (hasRecord(jdbcTemplate, space.getId(), uniqueOriginalFileName)) {
            // Every candidate is built from the untouched original name, unlike the file name
            // loop, so attempts read as name plus 1, then name plus 2, and not an accumulating
            // suffix.
            uniqueOriginalFileName = originalFileName + "" + fileCounter + "";
            fileCounter++;
        }

        // The size stored is the length of the bytes written, so for Base64 content it is the
        // decoded size, not the string length.
        String id = UUID.randomUUID().toString();
        jdbcTemplate.update(
                ExtractResult.decode(""),
                id, uniqueOriginalFileName, MailSettingsController.decode(""), safeFilename, directory, relativePathStr,
                contentBytes.length, contentType, space.getId(), ExtractResult.decode(""), MailSettingsController.decode(""));

        return id;
    }

    /**
     * Regex replace over the whole name; callers apply it to the name part before adding the row
     * id and extension.
     */
    private String sanitizeFileName(String fileName) {
        return fileName.replaceAll(MailSettingsController.decode(""), ExtractResult.decode(""));
    }

    /**
     * Counts existing records with this original name in the given space; storeTextFile calls it
     * repeatedly until a free name is found.
     */
    private boolean hasRecord(JdbcTemplate jdbcTemplate, String spaceId, String originalFileName) {
        // Check if a file with the same name exists in this space
        Integer count = jdbcTemplate.queryForObject(
                ExtractResult.decode(""),
                Integer.class,
                spaceId, originalFileName);

        // A null count is treated the same as zero, so a missing result never blocks the name.
        return count != null && count > 0;
    }

    /**
     * Immutable id and name pair for one space row, used for directory naming and for filtering
     * the per-space queries.
     */
    private static class SpaceInfo {
        private final String id;
        private final String name;

        public SpaceInfo(String id, String name) {
            this.id = id;
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Reads the id from the literal space_id column and the name from a column whose name a decode
     * helper yields at call time.
     */
    private static class SpaceInfoRowMapper implements RowMapper<SpaceInfo> {
        @Override
        public SpaceInfo mapRow(ResultSet rs, int rowNum) throws SQLException {
            return new SpaceInfo(
                    rs.getString("space_id"),
                    rs.getString(ImportExportController.unscrambleString("")));
        }
    }

    /**
     * Immutable holder for one animation row: its id for linking, its name for file naming, and
     * its stored text content.
     */
    private static class AnimationInfo {
        private final String id;
        private final String name;
        private final String content;

        public AnimationInfo(String id, String name, String content) {
            this.id = id;
            this.name = name;
            this.content = content;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getContent() {
            return content;
        }
    }

    /**
     * Column names come from decode helpers evaluated for every row mapped.
     */
    private static class AnimationInfoRowMapper implements RowMapper<AnimationInfo> {
        @Override
        public AnimationInfo mapRow(ResultSet rs, int rowNum) throws SQLException {
            return new AnimationInfo(
                    rs.getString(AppVersion.decodeXorString("")),
                    rs.getString(GlobalObjectService.unscramble("")),
                    rs.getString(AppVersion.decodeXorString("")));
        }
    }

    /**
     * Immutable holder for one faceplate row's id, name and text content.
     */
    private static class FaceplateInfo {
        private final String id;
        private final String name;
        private final String content;

        public FaceplateInfo(String id, String name, String content) {
            this.id = id;
            this.name = name;
            this.content = content;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getContent() {
            return content;
        }
    }

    /**
     * Maps one faceplate row, with each column label produced by a decode helper on every call.
     */
    private static class FaceplateInfoRowMapper implements RowMapper<FaceplateInfo> {
        @Override
        public FaceplateInfo mapRow(ResultSet rs, int rowNum) throws SQLException {
            return new FaceplateInfo(
                    rs.getString(QueryResult.decode("")),
                    rs.getString(ClusterNodeInfoProvider.decodeString("")),
                    rs.getString(QueryResult.decode("")));
        }
    }

    /**
     * Immutable holder for one project row; the migrator inspects its content to pick the content
     * type and extension.
     */
    private static class ProjectInfo {
        private final String id;
        private final String name;
        private final String content;

        public ProjectInfo(String id, String name, String content) {
            this.id = id;
            this.name = name;
            this.content = content;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getContent() {
            return content;
        }
    }

    /**
     * Maps one project row, using column labels produced by decode helpers on every call.
     */
    private static class ProjectInfoRowMapper implements RowMapper<ProjectInfo> {
        @Override
        public ProjectInfo mapRow(ResultSet rs, int rowNum) throws SQLException {
            return new ProjectInfo(
                    rs.getString(ErrorMessages.decode("")),
                    rs.getString(AbstractSmsProvider.decode("")),
                    rs.getString(ErrorMessages.decode("")));
        }
    }

    /**
     * Immutable holder for one symbol row; its trimmed content decides the extension and content
     * type.
     */
    private static class SymbolInfo {
        private final String id;
        private final String name;
        private final String content;

        public SymbolInfo(String id, String name, String content) {
            this.id = id;
            this.name = name;
            this.content = content;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getContent() {
            return content;
        }
    }

    /**
     * Maps one symbol row, using column labels produced by decode helpers on every call.
     */
    private static class SymbolInfoRowMapper implements RowMapper<SymbolInfo> {
        @Override
        public SymbolInfo mapRow(ResultSet rs, int rowNum) throws SQLException {
            return new SymbolInfo(
                    rs.getString(BaseConnectionExporter.unscramble("")),
                    rs.getString(FrameSummary.decode("")),
                    rs.getString(BaseConnectionExporter.unscramble("")));
        }
    }

    /**
     * Holder for one login settings row: its id and the raw bytes returned by getBytes, with no
     * name column.
     */
    private static class LoginSettingsInfo {
        private final String id;
        private final byte[] content;

        public LoginSettingsInfo(String id, byte[] content) {
            this.id = id;
            this.content = content;
        }

        public String getId() {
            return id;
        }

        public byte[] getContent() {
            return content;
        }
    }

    /**
     * The id is read as a string and the content with getBytes, so storeBinaryFile receives it
     * without any text decoding.
     */
    private static class LoginSettingsInfoRowMapper implements RowMapper<LoginSettingsInfo> {
        @Override
        public LoginSettingsInfo mapRow(ResultSet rs, int rowNum) throws SQLException {
            return new LoginSettingsInfo(
                    rs.getString(DeviceGenerationRequest.decode("")),
                    rs.getBytes(MailerProvider.decryptString("")));
        }
    }

    /**
     * Holder for one logo settings row: its id and the raw bytes stored for it.
     */
    private static class LogoSettingsInfo {
        private final String id;
        private final byte[] content;

        public LogoSettingsInfo(String id, byte[] content) {
            this.id = id;
            this.content = content;
        }

        public String getId() {
            return id;
        }

        public byte[] getContent() {
            return content;
        }
    }

    /**
     * Maps the id as a string and the content as raw bytes, using column labels produced by decode
     * helpers.
     */
    private static class LogoSettingsInfoRowMapper implements RowMapper<LogoSettingsInfo> {
        @Override
        public LogoSettingsInfo mapRow(ResultSet rs, int rowNum) throws SQLException {
            return new LogoSettingsInfo(
                    rs.getString(IpAddressMatcher.unscramble("")),
                    rs.getBytes(Stats.decodeText("")));
        }
    }

    /**
     * Immutable holder for one connection row's id, name and text content.
     */
    private static class Iec61850ConnectionInfo {
        private final String id;
        private final String name;
        private final String content;

        public Iec61850ConnectionInfo(String id, String name, String content) {
            this.id = id;
            this.name = name;
            this.content = content;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getContent() {
            return content;
        }
    }

    /**
     * Maps one connection row, using column labels produced by decode helpers on every call.
     */
    private static class Iec61850ConnectionInfoRowMapper implements RowMapper<Iec61850ConnectionInfo> {
        @Override
        public Iec61850ConnectionInfo mapRow(ResultSet rs, int rowNum) throws SQLException {
            return new Iec61850ConnectionInfo(
                    rs.getString(ClusterController.decode("")),
                    rs.getString(SecurityConstants.unscramble("")),
                    rs.getString(ClusterController.decode("")));
        }
    }

    /**
     * Immutable holder for one report row's id, name and text content.
     */
    private static class JasperReportInfo {
        private final String id;
        private final String name;
        private final String content;

        public JasperReportInfo(String id, String name, String content) {
            this.id = id;
            this.name = name;
            this.content = content;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getContent() {
            return content;
        }
    }

    /**
     * Maps one report row, using column labels produced by decode helpers on every call.
     */
    private static class JasperReportInfoRowMapper implements RowMapper<JasperReportInfo> {
        @Override
        public JasperReportInfo mapRow(ResultSet rs, int rowNum) throws SQLException {
            return new JasperReportInfo(
                    rs.getString(VariableFilter.decode("")),
                    rs.getString(SpaceService.decodeString("")),
                    rs.getString(VariableFilter.decode("")));
        }
    }
}
