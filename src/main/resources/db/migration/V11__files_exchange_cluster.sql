-- P10: tables of the entities of the filesystem and cluster packages.

-- filesystem.model.FileInfo (SpaceBaseModel)
CREATE TABLE file_info (
    id                  VARCHAR(36)  NOT NULL PRIMARY KEY,
    version             BIGINT,
    insert_dttm         TIMESTAMP,
    insert_user         VARCHAR(255),
    deleted_dttm        TIMESTAMP,
    deleted_user        VARCHAR(255),
    version_dttm        TIMESTAMP,
    version_user        VARCHAR(255),
    space_id            VARCHAR(36)  NOT NULL,
    name                VARCHAR(255),
    dsc                 TEXT,
    file_name           VARCHAR(255),
    file_type           VARCHAR(255),
    file_size           BIGINT,
    relative_path       VARCHAR(1024),
    target_subdirectory VARCHAR(1024),
    checksum            VARCHAR(128)
);

CREATE INDEX file_info_space_idx ON file_info (space_id);
CREATE INDEX file_info_relative_path_idx ON file_info (relative_path);

-- cluster.model.SyncOutboxRecord: changes the leader pushes to the other nodes
CREATE TABLE sync_outbox (
    id                 BIGSERIAL    NOT NULL PRIMARY KEY,
    entity_name        VARCHAR(255) NOT NULL,
    entity_id          VARCHAR(255),
    payload            JSONB,
    sync_type          VARCHAR(64),
    leadership_term_id BIGINT,
    created_at         TIMESTAMP    NOT NULL DEFAULT now(),
    processed_at       TIMESTAMP
);

CREATE INDEX sync_outbox_pending_idx ON sync_outbox (sync_type, leadership_term_id, created_at) WHERE processed_at IS NULL;
