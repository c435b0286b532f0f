-- P7: tables of the entities of the script, datatransfer, keywords, datasource and custom_datasource packages.
-- Columns of BaseModel: id, version, insert_dttm, insert_user, deleted_dttm, deleted_user, version_dttm, version_user;
-- SpaceBaseModel adds space_id, OwnedSpaceBaseModel owner_id.

CREATE TABLE script (
    script_id    VARCHAR(36)  NOT NULL PRIMARY KEY,
    version      BIGINT,
    insert_dttm  TIMESTAMP,
    insert_user  VARCHAR(255),
    deleted_dttm TIMESTAMP,
    deleted_user VARCHAR(255),
    version_dttm TIMESTAMP,
    version_user VARCHAR(255),
    space_id     VARCHAR(36)  NOT NULL,
    owner_id     VARCHAR(36),
    project_id   VARCHAR(36)  NOT NULL,
    name         VARCHAR(100) NOT NULL,
    dsc          VARCHAR(255),
    code         TEXT         NOT NULL,
    log_flag     BOOLEAN      NOT NULL,
    sch_type     VARCHAR(20)  NOT NULL,
    period       INTEGER,
    off_set      INTEGER,
    delay        INTEGER,
    sch_time     TIME
);

CREATE UNIQUE INDEX script_project_name_uk ON script (project_id, name) WHERE deleted_dttm IS NULL;

CREATE TABLE data_transfer (
    id           VARCHAR(36)  NOT NULL PRIMARY KEY,
    version      BIGINT,
    insert_dttm  TIMESTAMP,
    insert_user  VARCHAR(255),
    deleted_dttm TIMESTAMP,
    deleted_user VARCHAR(255),
    version_dttm TIMESTAMP,
    version_user VARCHAR(255),
    space_id     VARCHAR(36)  NOT NULL,
    owner_id     VARCHAR(36),
    project_id   VARCHAR(36)  NOT NULL,
    name         VARCHAR(100) NOT NULL,
    dsc          VARCHAR(255),
    period       INTEGER      NOT NULL,
    enabled_flag BOOLEAN
);

CREATE UNIQUE INDEX data_transfer_project_name_uk ON data_transfer (project_id, name) WHERE deleted_dttm IS NULL;

CREATE TABLE data_transfer_detail (
    id                 VARCHAR(36) NOT NULL PRIMARY KEY,
    version            BIGINT,
    insert_dttm        TIMESTAMP,
    insert_user        VARCHAR(255),
    deleted_dttm       TIMESTAMP,
    deleted_user       VARCHAR(255),
    version_dttm       TIMESTAMP,
    version_user       VARCHAR(255),
    space_id           VARCHAR(36) NOT NULL,
    data_transfer_id   VARCHAR(36) NOT NULL REFERENCES data_transfer (id),
    source_variable_id VARCHAR(36) NOT NULL,
    target_variable_id VARCHAR(36) NOT NULL,
    calc_type          VARCHAR(30),
    range_type         VARCHAR(30),
    threshold          DOUBLE PRECISION
);

CREATE INDEX data_transfer_detail_transfer_ix ON data_transfer_detail (data_transfer_id);

CREATE TABLE keyword (
    id           VARCHAR(36)  NOT NULL PRIMARY KEY,
    version      BIGINT,
    insert_dttm  TIMESTAMP,
    insert_user  VARCHAR(255),
    deleted_dttm TIMESTAMP,
    deleted_user VARCHAR(255),
    version_dttm TIMESTAMP,
    version_user VARCHAR(255),
    space_id     VARCHAR(36)  NOT NULL,
    type         VARCHAR(20)  NOT NULL,
    key_name     VARCHAR(255) NOT NULL,
    dsc          VARCHAR(255),
    active_flag  BOOLEAN,
    props        TEXT
);

CREATE UNIQUE INDEX keyword_type_key_uk ON keyword (space_id, type, key_name) WHERE deleted_dttm IS NULL;

-- Custom datasources and queries: one base table each, one table per kind (JOINED inheritance).
CREATE TABLE custom_datasource (
    id           VARCHAR(36)  NOT NULL PRIMARY KEY,
    version      BIGINT,
    insert_dttm  TIMESTAMP,
    insert_user  VARCHAR(255),
    deleted_dttm TIMESTAMP,
    deleted_user VARCHAR(255),
    version_dttm TIMESTAMP,
    version_user VARCHAR(255),
    space_id     VARCHAR(36)  NOT NULL,
    project_id   VARCHAR(36)  NOT NULL,
    name         VARCHAR(100) NOT NULL,
    dsc          VARCHAR(255),
    url          TEXT         NOT NULL,
    username     VARCHAR(255),
    password     VARCHAR(255)
);

CREATE TABLE custom_sql_datasource (
    id           VARCHAR(36) NOT NULL PRIMARY KEY REFERENCES custom_datasource (id),
    default_flag BOOLEAN     NOT NULL
);

CREATE TABLE custom_influxdb_datasource (
    id           VARCHAR(36) NOT NULL PRIMARY KEY REFERENCES custom_datasource (id),
    db           VARCHAR(255),
    default_flag BOOLEAN     NOT NULL
);

CREATE TABLE custom_query (
    id           VARCHAR(36)  NOT NULL PRIMARY KEY,
    version      BIGINT,
    insert_dttm  TIMESTAMP,
    insert_user  VARCHAR(255),
    deleted_dttm TIMESTAMP,
    deleted_user VARCHAR(255),
    version_dttm TIMESTAMP,
    version_user VARCHAR(255),
    space_id     VARCHAR(36)  NOT NULL,
    project_id   VARCHAR(36)  NOT NULL,
    name         VARCHAR(100) NOT NULL,
    dsc          VARCHAR(255),
    query_str    TEXT         NOT NULL
);

CREATE TABLE custom_sql_query (
    id VARCHAR(36) NOT NULL PRIMARY KEY REFERENCES custom_query (id)
);

CREATE TABLE custom_influxdbquery (
    id VARCHAR(36) NOT NULL PRIMARY KEY REFERENCES custom_query (id)
);
