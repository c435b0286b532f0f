-- P2: communication base (local protocol tables) and the views over every protocol's tables.

CREATE TABLE local_connection (
    conn_id        VARCHAR(36)  NOT NULL PRIMARY KEY,
    version        BIGINT,
    insert_dttm    TIMESTAMP,
    insert_user    VARCHAR(255),
    deleted_dttm   TIMESTAMP,
    deleted_user   VARCHAR(255),
    version_dttm   TIMESTAMP,
    version_user   VARCHAR(255),
    space_id       VARCHAR(36)  NOT NULL,
    owner_id       VARCHAR(36)  NOT NULL,
    project_id     VARCHAR(36)  NOT NULL,
    name           VARCHAR(100) NOT NULL,
    dsc            VARCHAR(255),
    protocol       VARCHAR(50)  NOT NULL,
    ip             VARCHAR(255),
    port           INTEGER
);

CREATE TABLE local_device (
    device_id      VARCHAR(36)  NOT NULL PRIMARY KEY,
    version        BIGINT,
    insert_dttm    TIMESTAMP,
    insert_user    VARCHAR(255),
    deleted_dttm   TIMESTAMP,
    deleted_user   VARCHAR(255),
    version_dttm   TIMESTAMP,
    version_user   VARCHAR(255),
    space_id       VARCHAR(36)  NOT NULL,
    conn_id        VARCHAR(36)  NOT NULL REFERENCES local_connection (conn_id),
    name           VARCHAR(100) NOT NULL,
    dsc            VARCHAR(255),
    scan_type      VARCHAR(50)  NOT NULL,
    scan_time      INTEGER      NOT NULL
);

CREATE TABLE local_frame (
    frame_id         VARCHAR(36)  NOT NULL PRIMARY KEY,
    version          BIGINT,
    insert_dttm      TIMESTAMP,
    insert_user      VARCHAR(255),
    deleted_dttm     TIMESTAMP,
    deleted_user     VARCHAR(255),
    version_dttm     TIMESTAMP,
    version_user     VARCHAR(255),
    space_id         VARCHAR(36)  NOT NULL,
    device_id        VARCHAR(36)  NOT NULL REFERENCES local_device (device_id),
    name             VARCHAR(100) NOT NULL,
    dsc              VARCHAR(255),
    readable_flag    BOOLEAN      NOT NULL,
    writable_flag    BOOLEAN      NOT NULL,
    scan_time_factor INTEGER,
    minutes_offset   INTEGER
);

CREATE TABLE local_variable (
    variable_id            VARCHAR(36)  NOT NULL PRIMARY KEY,
    version                BIGINT,
    insert_dttm            TIMESTAMP,
    insert_user            VARCHAR(255),
    deleted_dttm           TIMESTAMP,
    deleted_user           VARCHAR(255),
    version_dttm           TIMESTAMP,
    version_user           VARCHAR(255),
    space_id               VARCHAR(36)  NOT NULL,
    project_id             VARCHAR(36)  NOT NULL,
    frame_id               VARCHAR(36)  NOT NULL REFERENCES local_frame (frame_id),
    name                   VARCHAR(100) NOT NULL,
    code                   VARCHAR(20),
    dsc                    VARCHAR(255),
    type                   VARCHAR(50)  NOT NULL,
    value_expression_type  VARCHAR(50),
    value_expression_id    VARCHAR(36),
    value_expression       VARCHAR(4000),
    log_type               VARCHAR(50),
    log_expression_id      VARCHAR(36),
    log_expression         VARCHAR(4000),
    unit                   VARCHAR(255),
    active_flag            BOOLEAN      NOT NULL,
    writable_flag          BOOLEAN      NOT NULL,
    log_period             INTEGER,
    pulse_off_flag         BOOLEAN      NOT NULL,
    pulse_on_flag          BOOLEAN      NOT NULL,
    pulse_off_duration     INTEGER,
    pulse_on_duration      INTEGER,
    keep_last_values       BOOLEAN      NOT NULL,
    set_max_value          DOUBLE PRECISION,
    set_min_value          DOUBLE PRECISION,
    raw_zero_scale         DOUBLE PRECISION,
    raw_full_scale         DOUBLE PRECISION,
    eng_zero_scale         DOUBLE PRECISION,
    eng_full_scale         DOUBLE PRECISION,
    fractional_digit_count SMALLINT,
    log_threshold          DOUBLE PRECISION,
    log_min_value          DOUBLE PRECISION,
    log_max_value          DOUBLE PRECISION
);

CREATE TABLE local_device_template (
    device_id      VARCHAR(36)  NOT NULL PRIMARY KEY,
    version        BIGINT,
    insert_dttm    TIMESTAMP,
    insert_user    VARCHAR(255),
    deleted_dttm   TIMESTAMP,
    deleted_user   VARCHAR(255),
    version_dttm   TIMESTAMP,
    version_user   VARCHAR(255),
    space_id       VARCHAR(36)  NOT NULL,
    name           VARCHAR(100) NOT NULL,
    dsc            VARCHAR(255),
    scan_type      VARCHAR(50)  NOT NULL,
    scan_time      INTEGER      NOT NULL
);

CREATE TABLE local_frame_template (
    frame_id         VARCHAR(36)  NOT NULL PRIMARY KEY,
    version          BIGINT,
    insert_dttm      TIMESTAMP,
    insert_user      VARCHAR(255),
    deleted_dttm     TIMESTAMP,
    deleted_user     VARCHAR(255),
    version_dttm     TIMESTAMP,
    version_user     VARCHAR(255),
    space_id         VARCHAR(36)  NOT NULL,
    device_id        VARCHAR(36)  NOT NULL REFERENCES local_device_template (device_id),
    name             VARCHAR(100) NOT NULL,
    dsc              VARCHAR(255),
    readable_flag    BOOLEAN      NOT NULL,
    writable_flag    BOOLEAN      NOT NULL,
    scan_time_factor INTEGER,
    minutes_offset   INTEGER
);

CREATE TABLE local_variable_template (
    variable_id            VARCHAR(36)  NOT NULL PRIMARY KEY,
    version                BIGINT,
    insert_dttm            TIMESTAMP,
    insert_user            VARCHAR(255),
    deleted_dttm           TIMESTAMP,
    deleted_user           VARCHAR(255),
    version_dttm           TIMESTAMP,
    version_user           VARCHAR(255),
    space_id               VARCHAR(36)  NOT NULL,
    frame_id               VARCHAR(36)  NOT NULL REFERENCES local_frame_template (frame_id),
    name                   VARCHAR(100) NOT NULL,
    code                   VARCHAR(20),
    dsc                    VARCHAR(255),
    type                   VARCHAR(50)  NOT NULL,
    value_expression_type  VARCHAR(50),
    value_expression_id    VARCHAR(36),
    value_expression       VARCHAR(4000),
    log_type               VARCHAR(50),
    log_expression_id      VARCHAR(36),
    log_expression         VARCHAR(4000),
    unit                   VARCHAR(255),
    active_flag            BOOLEAN      NOT NULL,
    writable_flag          BOOLEAN      NOT NULL,
    log_period             INTEGER,
    pulse_off_flag         BOOLEAN      NOT NULL,
    pulse_on_flag          BOOLEAN      NOT NULL,
    pulse_off_duration     INTEGER,
    pulse_on_duration      INTEGER,
    keep_last_values       BOOLEAN      NOT NULL,
    set_max_value          DOUBLE PRECISION,
    set_min_value          DOUBLE PRECISION,
    raw_zero_scale         DOUBLE PRECISION,
    raw_full_scale         DOUBLE PRECISION,
    eng_zero_scale         DOUBLE PRECISION,
    eng_full_scale         DOUBLE PRECISION,
    fractional_digit_count SMALLINT,
    log_threshold          DOUBLE PRECISION,
    log_min_value          DOUBLE PRECISION,
    log_max_value          DOUBLE PRECISION
);

CREATE SCHEMA IF NOT EXISTS garritia;

-- (Re)builds connection_view, device_view, frame_view and garritia.variable from every protocol's
-- <p>_connection, <p>_device, <p>_frame and <p>_variable tables. Later migrations that add a
-- protocol's tables call it again; the afterMigrate callback calls it after every migration too.
CREATE OR REPLACE FUNCTION refresh_communication_views() RETURNS void AS $$
DECLARE
    t          RECORD;
    p          TEXT;
    conn_sql   TEXT := '';
    device_sql TEXT := '';
    frame_sql  TEXT := '';
    var_sql    TEXT := '';
BEGIN
    FOR t IN
        SELECT c.table_name
        FROM information_schema.columns c
        WHERE c.table_schema = current_schema()
          AND c.column_name = 'protocol'
          AND c.table_name LIKE '%\_connection'
          AND EXISTS (SELECT 1 FROM information_schema.columns k
                      WHERE k.table_schema = c.table_schema AND k.table_name = c.table_name AND k.column_name = 'conn_id')
        ORDER BY c.table_name
    LOOP
        p := left(t.table_name, length(t.table_name) - length('_connection'));
        conn_sql := conn_sql || CASE WHEN conn_sql = '' THEN '' ELSE ' UNION ALL ' END || format(
            'SELECT c.conn_id::VARCHAR AS conn_id, c.space_id::VARCHAR AS space_id, c.protocol::VARCHAR AS protocol, '
            'c.project_id::VARCHAR AS project_id, c.name::VARCHAR AS name, c.dsc::VARCHAR AS dsc, c.ip::VARCHAR AS ip, '
            'c.port::INTEGER AS port, c.insert_user::VARCHAR AS insert_user, c.insert_dttm, '
            'c.version_user::VARCHAR AS version_user, c.version_dttm, c.deleted_dttm FROM %I c', t.table_name);
        IF to_regclass(format('%I', p || '_device')) IS NOT NULL THEN
            device_sql := device_sql || CASE WHEN device_sql = '' THEN '' ELSE ' UNION ALL ' END || format(
                'SELECT d.device_id::VARCHAR AS device_id, d.space_id::VARCHAR AS space_id, c.protocol::VARCHAR AS protocol, '
                'd.conn_id::VARCHAR AS conn_id, c.project_id::VARCHAR AS project_id, d.name::VARCHAR AS name, d.deleted_dttm '
                'FROM %I d JOIN %I c ON c.conn_id = d.conn_id', p || '_device', t.table_name);
            IF to_regclass(format('%I', p || '_frame')) IS NOT NULL THEN
                frame_sql := frame_sql || CASE WHEN frame_sql = '' THEN '' ELSE ' UNION ALL ' END || format(
                    'SELECT f.frame_id::VARCHAR AS frame_id, f.space_id::VARCHAR AS space_id, c.protocol::VARCHAR AS protocol, '
                    'f.device_id::VARCHAR AS device_id, d.conn_id::VARCHAR AS conn_id, c.project_id::VARCHAR AS project_id, '
                    'f.name::VARCHAR AS name, f.deleted_dttm '
                    'FROM %I f JOIN %I d ON d.device_id = f.device_id JOIN %I c ON c.conn_id = d.conn_id',
                    p || '_frame', p || '_device', t.table_name);
                IF to_regclass(format('%I', p || '_variable')) IS NOT NULL THEN
                    var_sql := var_sql || CASE WHEN var_sql = '' THEN '' ELSE ' UNION ALL ' END || format(
                        'SELECT v.variable_id::VARCHAR AS variable_id, v.project_id::VARCHAR AS project_id, '
                        'v.frame_id::VARCHAR AS frame_id, v.space_id::VARCHAR AS space_id, v.insert_dttm, '
                        'v.insert_user::VARCHAR AS insert_user, v.version_dttm, v.version_user::VARCHAR AS version_user, '
                        'v.deleted_dttm, v.deleted_user::VARCHAR AS deleted_user, v.name::VARCHAR AS name, '
                        'v.dsc::VARCHAR AS dsc, v.code::VARCHAR AS code, '
                        'v.value_expression_type::VARCHAR AS value_expression_type, '
                        'v.value_expression_id::VARCHAR AS value_expression_id, v.value_expression::VARCHAR AS value_expression, '
                        'v.raw_zero_scale, v.raw_full_scale, v.eng_zero_scale, v.eng_full_scale, '
                        'v.fractional_digit_count, v.unit::VARCHAR AS unit, v.log_type::VARCHAR AS log_type, '
                        'v.log_expression_id::VARCHAR AS log_expression_id, v.log_expression::VARCHAR AS log_expression, '
                        'v.log_period, v.log_threshold, v.log_min_value, v.log_max_value, v.set_min_value, v.set_max_value, '
                        'v.active_flag, v.writable_flag, v.pulse_on_flag, v.pulse_on_duration, v.pulse_off_flag, '
                        'v.pulse_off_duration, v.keep_last_values, c.protocol::VARCHAR AS protocol '
                        'FROM %I v JOIN %I f ON f.frame_id = v.frame_id JOIN %I d ON d.device_id = f.device_id '
                        'JOIN %I c ON c.conn_id = d.conn_id',
                        p || '_variable', p || '_frame', p || '_device', t.table_name);
                END IF;
            END IF;
        END IF;
    END LOOP;

    DROP VIEW IF EXISTS connection_view;
    DROP VIEW IF EXISTS device_view;
    DROP VIEW IF EXISTS frame_view;
    DROP VIEW IF EXISTS garritia.variable;
    IF conn_sql <> '' THEN
        EXECUTE 'CREATE VIEW connection_view AS ' || conn_sql;
    END IF;
    IF device_sql <> '' THEN
        EXECUTE 'CREATE VIEW device_view AS ' || device_sql;
    END IF;
    IF frame_sql <> '' THEN
        EXECUTE 'CREATE VIEW frame_view AS ' || frame_sql;
    END IF;
    IF var_sql <> '' THEN
        EXECUTE 'CREATE VIEW garritia.variable AS ' || var_sql;
    END IF;
END;
$$ LANGUAGE plpgsql;

SELECT refresh_communication_views();
