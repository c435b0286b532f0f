-- P0: tables of the entities of the root, shared, info, log, system and config packages.
-- Columns of BaseModel: id, version, insert_dttm, insert_user, deleted_dttm, deleted_user, version_dttm, version_user.

CREATE TABLE info (
    id           VARCHAR(36)  NOT NULL PRIMARY KEY,
    version      BIGINT,
    insert_dttm  TIMESTAMP,
    insert_user  VARCHAR(255),
    deleted_dttm TIMESTAMP,
    deleted_user VARCHAR(255),
    version_dttm TIMESTAMP,
    version_user VARCHAR(255),
    category     VARCHAR(200) NOT NULL,
    name         VARCHAR(200) NOT NULL,
    info         TEXT
);

CREATE UNIQUE INDEX info_category_name_uk ON info (category, name) WHERE deleted_dttm IS NULL;

-- The secret behind AttributeEncryptor: its value is made by the database (the entity never writes it).
CREATE TABLE attribute_secret (
    attribute_secret_id    VARCHAR(36) NOT NULL PRIMARY KEY,
    version                BIGINT,
    insert_dttm            TIMESTAMP,
    insert_user            VARCHAR(255),
    deleted_dttm           TIMESTAMP,
    deleted_user           VARCHAR(255),
    version_dttm           TIMESTAMP,
    version_user           VARCHAR(255),
    attribute_secret_value VARCHAR(16) NOT NULL DEFAULT substr(md5(random()::text || clock_timestamp()::text), 1, 16)
);

INSERT INTO attribute_secret (attribute_secret_id, version, insert_dttm)
VALUES (gen_random_uuid()::text, 0, now());
