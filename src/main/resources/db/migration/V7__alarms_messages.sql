-- P6: tables of the entities of the alarm, expression, mail, sms and chat packages.
-- Columns of BaseModel: id, version, insert_dttm, insert_user, deleted_dttm, deleted_user, version_dttm, version_user;
-- SpaceBaseModel adds space_id, OwnedSpaceBaseModel owner_id. Fired alarms are kept in InfluxDB.

CREATE TABLE alarm_group (
    group_id            VARCHAR(36)  NOT NULL PRIMARY KEY,
    version             BIGINT,
    insert_dttm         TIMESTAMP,
    insert_user         VARCHAR(255),
    deleted_dttm        TIMESTAMP,
    deleted_user        VARCHAR(255),
    version_dttm        TIMESTAMP,
    version_user        VARCHAR(255),
    space_id            VARCHAR(36)  NOT NULL,
    owner_id            VARCHAR(36)  NOT NULL,
    project_id          VARCHAR(36)  NOT NULL,
    name                VARCHAR(100) NOT NULL,
    dsc                 VARCHAR(255),
    priority            SMALLINT,
    scan_time_in_millis INTEGER      NOT NULL,
    on_script_id        VARCHAR(36),
    off_script_id       VARCHAR(36),
    ack_script_id       VARCHAR(36),
    print_when_on       BOOLEAN,
    print_when_off      BOOLEAN,
    print_when_ack      BOOLEAN,
    printer_ip          VARCHAR(100),
    printer_port        INTEGER,
    on_no_ack_color     VARCHAR(20),
    on_ack_color        VARCHAR(20),
    off_no_ack_color    VARCHAR(20),
    off_ack_color       VARCHAR(20),
    hidden_on_monitor   BOOLEAN
);

CREATE UNIQUE INDEX alarm_group_project_name_uk ON alarm_group (project_id, name) WHERE deleted_dttm IS NULL;

CREATE TABLE alarm (
    alarm_id              VARCHAR(36)  NOT NULL PRIMARY KEY,
    version               BIGINT,
    insert_dttm           TIMESTAMP,
    insert_user           VARCHAR(255),
    deleted_dttm          TIMESTAMP,
    deleted_user          VARCHAR(255),
    version_dttm          TIMESTAMP,
    version_user          VARCHAR(255),
    space_id              VARCHAR(36)  NOT NULL,
    alarm_type            VARCHAR(31)  NOT NULL,
    project_id            VARCHAR(36)  NOT NULL,
    group_id              VARCHAR(36)  NOT NULL REFERENCES alarm_group (group_id),
    name                  VARCHAR(100) NOT NULL,
    dsc                   VARCHAR(255),
    part                  VARCHAR(100),
    is_active             BOOLEAN      NOT NULL,
    delay                 INTEGER,
    on_time_variable_id   VARCHAR(36),
    off_time_variable_id  VARCHAR(36),
    variable_id           VARCHAR(36),
    high_high_value       DOUBLE PRECISION,
    high_value            DOUBLE PRECISION,
    low_value             DOUBLE PRECISION,
    low_low_value         DOUBLE PRECISION,
    set_point_value       DOUBLE PRECISION,
    deadband              DOUBLE PRECISION,
    deviation_percentage  DOUBLE PRECISION,
    variable_a_id         VARCHAR(36),
    variable_b_id         VARCHAR(36),
    variable_a_bit_offset INTEGER,
    variable_b_bit_offset INTEGER,
    variable_a_inverted   BOOLEAN,
    variable_b_inverted   BOOLEAN,
    and_calc              BOOLEAN,
    alarm_condition       TEXT
);

CREATE UNIQUE INDEX alarm_project_name_uk ON alarm (project_id, name) WHERE deleted_dttm IS NULL;
CREATE INDEX alarm_group_id_idx ON alarm (group_id);

CREATE TABLE expression (
    expression_id VARCHAR(36)  NOT NULL PRIMARY KEY,
    version       BIGINT,
    insert_dttm   TIMESTAMP,
    insert_user   VARCHAR(255),
    deleted_dttm  TIMESTAMP,
    deleted_user  VARCHAR(255),
    version_dttm  TIMESTAMP,
    version_user  VARCHAR(255),
    space_id      VARCHAR(36)  NOT NULL,
    name          VARCHAR(100) NOT NULL,
    dsc           VARCHAR(255),
    code          TEXT         NOT NULL
);

CREATE UNIQUE INDEX expression_space_name_uk ON expression (space_id, name) WHERE deleted_dttm IS NULL;

CREATE TABLE sent_mail (
    sent_mail_id VARCHAR(36) NOT NULL PRIMARY KEY,
    version      BIGINT,
    insert_dttm  TIMESTAMP,
    insert_user  VARCHAR(255),
    deleted_dttm TIMESTAMP,
    deleted_user VARCHAR(255),
    version_dttm TIMESTAMP,
    version_user VARCHAR(255),
    space_id     VARCHAR(36) NOT NULL,
    mail_from    VARCHAR(255),
    mail_to      VARCHAR(4000),
    sent_date    TIMESTAMP,
    subject      VARCHAR(255),
    content      VARCHAR(4000)
);

CREATE TABLE sent_sms (
    sent_sms_id  VARCHAR(36) NOT NULL PRIMARY KEY,
    version      BIGINT,
    insert_dttm  TIMESTAMP,
    insert_user  VARCHAR(255),
    deleted_dttm TIMESTAMP,
    deleted_user VARCHAR(255),
    version_dttm TIMESTAMP,
    version_user VARCHAR(255),
    space_id     VARCHAR(36) NOT NULL,
    provider     VARCHAR(255),
    phone        VARCHAR(255),
    username     VARCHAR(255),
    sent_date    TIMESTAMP,
    message      VARCHAR(4000)
);

CREATE TABLE chat_message (
    chat_message_id VARCHAR(36)   NOT NULL PRIMARY KEY,
    version         BIGINT,
    insert_dttm     TIMESTAMP,
    insert_user     VARCHAR(255),
    deleted_dttm    TIMESTAMP,
    deleted_user    VARCHAR(255),
    version_dttm    TIMESTAMP,
    version_user    VARCHAR(255),
    space_id        VARCHAR(36)   NOT NULL,
    content         VARCHAR(4000) NOT NULL
);

CREATE TABLE chat_message_recipient (
    chat_message_recipient_id VARCHAR(36)  NOT NULL PRIMARY KEY,
    version                   BIGINT,
    insert_dttm               TIMESTAMP,
    insert_user               VARCHAR(255),
    deleted_dttm              TIMESTAMP,
    deleted_user              VARCHAR(255),
    version_dttm              TIMESTAMP,
    version_user              VARCHAR(255),
    space_id                  VARCHAR(36)  NOT NULL,
    username                  VARCHAR(100) NOT NULL,
    is_read                   BOOLEAN      NOT NULL,
    chat_message_id           VARCHAR(36)  NOT NULL REFERENCES chat_message (chat_message_id)
);

CREATE INDEX chat_message_recipient_username_idx ON chat_message_recipient (username);
