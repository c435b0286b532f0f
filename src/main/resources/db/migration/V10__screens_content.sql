-- P9: tables of the entities of the project, animation, faceplate, symbol, dashboard, menu, language, unit and settings packages.
-- Columns of BaseModel: id (named per entity), version, insert_dttm, insert_user, deleted_dttm, deleted_user, version_dttm, version_user;
-- SpaceBaseModel adds space_id.

CREATE TABLE project (
    project_id VARCHAR(36) NOT NULL PRIMARY KEY,
    version      BIGINT,
    insert_dttm  TIMESTAMP,
    insert_user  VARCHAR(255),
    deleted_dttm TIMESTAMP,
    deleted_user VARCHAR(255),
    version_dttm TIMESTAMP,
    version_user VARCHAR(255),
    space_id VARCHAR(36) NOT NULL,
    name VARCHAR(100) NOT NULL,
    dsc VARCHAR(255),
    is_active BOOLEAN NOT NULL DEFAULT TRUE,
    address VARCHAR(255),
    latitude DOUBLE PRECISION,
    longitude DOUBLE PRECISION,
    contract_day INTEGER,
    contract_hour VARCHAR(20),
    properties TEXT,
    icon_file_id VARCHAR(36)
);

CREATE UNIQUE INDEX project_space_name_uk ON project (space_id, name) WHERE deleted_dttm IS NULL;

CREATE TABLE project_attachment (
    project_attachment_id VARCHAR(36) NOT NULL PRIMARY KEY,
    version      BIGINT,
    insert_dttm  TIMESTAMP,
    insert_user  VARCHAR(255),
    deleted_dttm TIMESTAMP,
    deleted_user VARCHAR(255),
    version_dttm TIMESTAMP,
    version_user VARCHAR(255),
    space_id VARCHAR(36) NOT NULL,
    project_id VARCHAR(36) NOT NULL REFERENCES project (project_id),
    name VARCHAR(100) NOT NULL,
    dsc VARCHAR(255),
    file_name VARCHAR(255) NOT NULL,
    file_size INTEGER NOT NULL,
    file_type VARCHAR(255) NOT NULL,
    data BYTEA NOT NULL
);

CREATE TABLE animation (
    animation_id VARCHAR(36) NOT NULL PRIMARY KEY,
    version      BIGINT,
    insert_dttm  TIMESTAMP,
    insert_user  VARCHAR(255),
    deleted_dttm TIMESTAMP,
    deleted_user VARCHAR(255),
    version_dttm TIMESTAMP,
    version_user VARCHAR(255),
    space_id VARCHAR(36) NOT NULL,
    project_id VARCHAR(36) NOT NULL REFERENCES project (project_id),
    name VARCHAR(100) NOT NULL,
    dsc VARCHAR(255),
    color VARCHAR(50),
    duration INTEGER,
    play_order SMALLINT,
    main_flag BOOLEAN,
    pre_anim_code TEXT,
    post_anim_code TEXT,
    anim_join_id VARCHAR(36),
    configs TEXT,
    alignment VARCHAR(50),
    placeholders TEXT,
    svg_file_id VARCHAR(36)
);

CREATE UNIQUE INDEX animation_project_name_uk ON animation (project_id, name) WHERE deleted_dttm IS NULL;

CREATE TABLE animation_element (
    animation_element_id VARCHAR(36) NOT NULL PRIMARY KEY,
    version      BIGINT,
    insert_dttm  TIMESTAMP,
    insert_user  VARCHAR(255),
    deleted_dttm TIMESTAMP,
    deleted_user VARCHAR(255),
    version_dttm TIMESTAMP,
    version_user VARCHAR(255),
    space_id VARCHAR(36) NOT NULL,
    animation_id VARCHAR(36) NOT NULL REFERENCES animation (animation_id),
    name VARCHAR(100),
    dsc VARCHAR(255),
    type VARCHAR(50) NOT NULL,
    expression_type VARCHAR(50),
    expression TEXT,
    dom_id VARCHAR(255),
    props TEXT,
    status BOOLEAN
);

CREATE TABLE animation_script (
    animation_script_id VARCHAR(36) NOT NULL PRIMARY KEY,
    version      BIGINT,
    insert_dttm  TIMESTAMP,
    insert_user  VARCHAR(255),
    deleted_dttm TIMESTAMP,
    deleted_user VARCHAR(255),
    version_dttm TIMESTAMP,
    version_user VARCHAR(255),
    space_id VARCHAR(36) NOT NULL,
    animation_id VARCHAR(36) NOT NULL REFERENCES animation (animation_id),
    script_id VARCHAR(36) NOT NULL,
    type VARCHAR(50) NOT NULL
);

CREATE TABLE faceplate (
    faceplate_id VARCHAR(36) NOT NULL PRIMARY KEY,
    version      BIGINT,
    insert_dttm  TIMESTAMP,
    insert_user  VARCHAR(255),
    deleted_dttm TIMESTAMP,
    deleted_user VARCHAR(255),
    version_dttm TIMESTAMP,
    version_user VARCHAR(255),
    space_id VARCHAR(36) NOT NULL,
    project_id VARCHAR(36) NOT NULL REFERENCES project (project_id),
    name VARCHAR(100) NOT NULL,
    dsc VARCHAR(255),
    color VARCHAR(50),
    svg_file_id VARCHAR(36)
);

CREATE UNIQUE INDEX faceplate_project_name_uk ON faceplate (project_id, name) WHERE deleted_dttm IS NULL;

CREATE TABLE faceplate_element (
    faceplate_element_id VARCHAR(36) NOT NULL PRIMARY KEY,
    version      BIGINT,
    insert_dttm  TIMESTAMP,
    insert_user  VARCHAR(255),
    deleted_dttm TIMESTAMP,
    deleted_user VARCHAR(255),
    version_dttm TIMESTAMP,
    version_user VARCHAR(255),
    space_id VARCHAR(36) NOT NULL,
    faceplate_id VARCHAR(36) NOT NULL REFERENCES faceplate (faceplate_id),
    name VARCHAR(100),
    dsc VARCHAR(255),
    type VARCHAR(50) NOT NULL,
    expression_type VARCHAR(50),
    expression TEXT,
    dom_id VARCHAR(255),
    props TEXT
);

CREATE TABLE faceplate_placeholder (
    faceplate_placeholder_id VARCHAR(36) NOT NULL PRIMARY KEY,
    version      BIGINT,
    insert_dttm  TIMESTAMP,
    insert_user  VARCHAR(255),
    deleted_dttm TIMESTAMP,
    deleted_user VARCHAR(255),
    version_dttm TIMESTAMP,
    version_user VARCHAR(255),
    space_id VARCHAR(36) NOT NULL,
    faceplate_id VARCHAR(36) NOT NULL REFERENCES faceplate (faceplate_id),
    name VARCHAR(100) NOT NULL,
    dsc VARCHAR(255),
    type VARCHAR(50),
    placeholder_group VARCHAR(100),
    placeholder_order INTEGER,
    props TEXT
);

CREATE TABLE symbol (
    symbol_id VARCHAR(36) NOT NULL PRIMARY KEY,
    version      BIGINT,
    insert_dttm  TIMESTAMP,
    insert_user  VARCHAR(255),
    deleted_dttm TIMESTAMP,
    deleted_user VARCHAR(255),
    version_dttm TIMESTAMP,
    version_user VARCHAR(255),
    space_id VARCHAR(36) NOT NULL,
    name VARCHAR(100) NOT NULL,
    dsc VARCHAR(255),
    content_file_id VARCHAR(36)
);

CREATE UNIQUE INDEX symbol_space_name_uk ON symbol (space_id, name) WHERE deleted_dttm IS NULL;

-- dashboard.model.DashboardGroup and Dashboard
CREATE TABLE board_group (
    board_group_id VARCHAR(36) NOT NULL PRIMARY KEY,
    version      BIGINT,
    insert_dttm  TIMESTAMP,
    insert_user  VARCHAR(255),
    deleted_dttm TIMESTAMP,
    deleted_user VARCHAR(255),
    version_dttm TIMESTAMP,
    version_user VARCHAR(255),
    space_id VARCHAR(36) NOT NULL,
    name VARCHAR(100) NOT NULL,
    rank INTEGER,
    color VARCHAR(50)
);

CREATE TABLE board (
    board_id VARCHAR(36) NOT NULL PRIMARY KEY,
    version      BIGINT,
    insert_dttm  TIMESTAMP,
    insert_user  VARCHAR(255),
    deleted_dttm TIMESTAMP,
    deleted_user VARCHAR(255),
    version_dttm TIMESTAMP,
    version_user VARCHAR(255),
    space_id VARCHAR(36) NOT NULL,
    board_group_id VARCHAR(36) NOT NULL REFERENCES board_group (board_group_id),
    type VARCHAR(50) NOT NULL,
    config TEXT NOT NULL,
    header BOOLEAN,
    x REAL,
    y REAL,
    width REAL,
    height REAL
);

-- menu.model.Menu (global menus have no space) and its JOINED subclass CustomMenu
CREATE TABLE menus (
    menu_id VARCHAR(36) NOT NULL PRIMARY KEY,
    version      BIGINT,
    insert_dttm  TIMESTAMP,
    insert_user  VARCHAR(255),
    deleted_dttm TIMESTAMP,
    deleted_user VARCHAR(255),
    version_dttm TIMESTAMP,
    version_user VARCHAR(255),
    space_id VARCHAR(36),
    is_global BOOLEAN NOT NULL DEFAULT FALSE,
    name VARCHAR(255)
);

CREATE TABLE custom_menu (
    menu_id        VARCHAR(36) NOT NULL PRIMARY KEY REFERENCES menus (menu_id),
    parent_menu_id VARCHAR(36) REFERENCES custom_menu (menu_id),
    menu_order     INTEGER,
    content_type   VARCHAR(50),
    target         VARCHAR(50),
    content        TEXT,
    icon           VARCHAR(255),
    position       VARCHAR(50)
);

CREATE TABLE language (
    language_id VARCHAR(36) NOT NULL PRIMARY KEY,
    version      BIGINT,
    insert_dttm  TIMESTAMP,
    insert_user  VARCHAR(255),
    deleted_dttm TIMESTAMP,
    deleted_user VARCHAR(255),
    version_dttm TIMESTAMP,
    version_user VARCHAR(255),
    space_id VARCHAR(36) NOT NULL,
    lang VARCHAR(10) NOT NULL,
    key VARCHAR(255) NOT NULL,
    value TEXT,
    dsc VARCHAR(255)
);

CREATE UNIQUE INDEX language_space_lang_key_uk ON language (space_id, lang, key) WHERE deleted_dttm IS NULL;

CREATE TABLE unit (
    unit_id VARCHAR(36) NOT NULL PRIMARY KEY,
    version      BIGINT,
    insert_dttm  TIMESTAMP,
    insert_user  VARCHAR(255),
    deleted_dttm TIMESTAMP,
    deleted_user VARCHAR(255),
    version_dttm TIMESTAMP,
    version_user VARCHAR(255),
    space_id VARCHAR(36) NOT NULL,
    unit VARCHAR(100) NOT NULL
);

-- settings.model.*
CREATE TABLE logo_settings (
    logo_settings_id VARCHAR(36) NOT NULL PRIMARY KEY,
    version      BIGINT,
    insert_dttm  TIMESTAMP,
    insert_user  VARCHAR(255),
    deleted_dttm TIMESTAMP,
    deleted_user VARCHAR(255),
    version_dttm TIMESTAMP,
    version_user VARCHAR(255),
    space_id VARCHAR(36) NOT NULL,
    sidebar_logo_height INTEGER,
    sidebar_logo_image_file_id VARCHAR(36),
    show_top_logo BOOLEAN
);

CREATE TABLE ip_filter_settings (
    ip_filter_settings_id VARCHAR(36) NOT NULL PRIMARY KEY,
    version      BIGINT,
    insert_dttm  TIMESTAMP,
    insert_user  VARCHAR(255),
    deleted_dttm TIMESTAMP,
    deleted_user VARCHAR(255),
    version_dttm TIMESTAMP,
    version_user VARCHAR(255),
    allowed_ips TEXT
);

CREATE TABLE mail_settings (
    mail_settings_id VARCHAR(36) NOT NULL PRIMARY KEY,
    version      BIGINT,
    insert_dttm  TIMESTAMP,
    insert_user  VARCHAR(255),
    deleted_dttm TIMESTAMP,
    deleted_user VARCHAR(255),
    version_dttm TIMESTAMP,
    version_user VARCHAR(255),
    space_id VARCHAR(36) NOT NULL,
    protocol SMALLINT,
    smtp_host VARCHAR(255),
    username VARCHAR(255),
    password VARCHAR(1024),
    smtp_port INTEGER,
    from_address VARCHAR(255)
);

CREATE TABLE map_settings (
    map_settings_id VARCHAR(36) NOT NULL PRIMARY KEY,
    version      BIGINT,
    insert_dttm  TIMESTAMP,
    insert_user  VARCHAR(255),
    deleted_dttm TIMESTAMP,
    deleted_user VARCHAR(255),
    version_dttm TIMESTAMP,
    version_user VARCHAR(255),
    space_id VARCHAR(36) NOT NULL,
    map_api_key VARCHAR(1024),
    weather_api_key VARCHAR(1024)
);

CREATE TABLE broadcast_settings (
    broadcast_settings_id VARCHAR(36) NOT NULL PRIMARY KEY,
    version      BIGINT,
    insert_dttm  TIMESTAMP,
    insert_user  VARCHAR(255),
    deleted_dttm TIMESTAMP,
    deleted_user VARCHAR(255),
    version_dttm TIMESTAMP,
    version_user VARCHAR(255),
    space_id VARCHAR(36) NOT NULL,
    server_ip_addr VARCHAR(255) NOT NULL,
    app_name VARCHAR(255) NOT NULL
);

CREATE TABLE sms_settings (
    sms_settings_id VARCHAR(36) NOT NULL PRIMARY KEY,
    version      BIGINT,
    insert_dttm  TIMESTAMP,
    insert_user  VARCHAR(255),
    deleted_dttm TIMESTAMP,
    deleted_user VARCHAR(255),
    version_dttm TIMESTAMP,
    version_user VARCHAR(255),
    space_id VARCHAR(36) NOT NULL,
    provider VARCHAR(31) NOT NULL,
    default_flag BOOLEAN,
    dp_short_number VARCHAR(255),
    dp_originator VARCHAR(255),
    dp_username VARCHAR(255),
    dp_operator VARCHAR(255),
    dp_account_number VARCHAR(255),
    dp_password VARCHAR(1024),
    nt_username VARCHAR(255),
    nt_header VARCHAR(255),
    nt_bayi_code VARCHAR(255),
    nt_password VARCHAR(1024),
    tw_account_sid VARCHAR(255),
    tw_auth_token VARCHAR(1024),
    tw_twilio_number VARCHAR(255)
);

CREATE TABLE otp_settings (
    otp_settings_id VARCHAR(36) NOT NULL PRIMARY KEY,
    version      BIGINT,
    insert_dttm  TIMESTAMP,
    insert_user  VARCHAR(255),
    deleted_dttm TIMESTAMP,
    deleted_user VARCHAR(255),
    version_dttm TIMESTAMP,
    version_user VARCHAR(255),
    type VARCHAR(31) NOT NULL,
    provider VARCHAR(31) NOT NULL,
    default_flag BOOLEAN,
    mail_df_username VARCHAR(255),
    mail_df_password VARCHAR(1024),
    mail_df_protocol SMALLINT,
    mail_df_smtp_host VARCHAR(255),
    mail_df_smtp_port INTEGER,
    sms_dp_operator VARCHAR(255),
    sms_dp_originator VARCHAR(255),
    sms_dp_username VARCHAR(255),
    sms_dp_short_number VARCHAR(255),
    sms_dp_account_number VARCHAR(255),
    sms_dp_password VARCHAR(1024),
    sms_nt_header VARCHAR(255),
    sms_nt_bayi_code VARCHAR(255),
    sms_nt_password VARCHAR(1024),
    sms_nt_username VARCHAR(255),
    sms_tw_account_sid VARCHAR(255),
    sms_tw_auth_token VARCHAR(1024),
    sms_tw_twilio_number VARCHAR(255)
);

CREATE TABLE login_settings (
    login_settings_id VARCHAR(36) NOT NULL PRIMARY KEY,
    version      BIGINT,
    insert_dttm  TIMESTAMP,
    insert_user  VARCHAR(255),
    deleted_dttm TIMESTAMP,
    deleted_user VARCHAR(255),
    version_dttm TIMESTAMP,
    version_user VARCHAR(255),
    alignment VARCHAR(50),
    image_file_name VARCHAR(1024)
);

-- The settings rows the services read and update (one per space, the OTP and IP filter rows for the whole node),
-- made for the default space that V2 adds.
INSERT INTO logo_settings (logo_settings_id, version, insert_dttm, space_id, sidebar_logo_height, show_top_logo)
VALUES (gen_random_uuid()::text, 0, now(), '00000000-0000-0000-0000-000000000001', 40, TRUE);
INSERT INTO mail_settings (mail_settings_id, version, insert_dttm, space_id, smtp_port)
VALUES (gen_random_uuid()::text, 0, now(), '00000000-0000-0000-0000-000000000001', 25);
INSERT INTO map_settings (map_settings_id, version, insert_dttm, space_id)
VALUES (gen_random_uuid()::text, 0, now(), '00000000-0000-0000-0000-000000000001');
INSERT INTO sms_settings (sms_settings_id, version, insert_dttm, space_id, provider, default_flag)
SELECT gen_random_uuid()::text, 0, now(), '00000000-0000-0000-0000-000000000001', p.provider, p.provider = 'netgsm'
FROM (VALUES ('netgsm'), ('twilio'), ('dataport')) AS p (provider);
INSERT INTO login_settings (login_settings_id, version, insert_dttm, alignment)
VALUES (gen_random_uuid()::text, 0, now(), 'center');
INSERT INTO ip_filter_settings (ip_filter_settings_id, version, insert_dttm, allowed_ips)
VALUES (gen_random_uuid()::text, 0, now(), NULL);
INSERT INTO otp_settings (otp_settings_id, version, insert_dttm, type, provider, default_flag)
SELECT gen_random_uuid()::text, 0, now(), o.type, o.provider, o.default_flag
FROM (VALUES ('mail', 'default', TRUE), ('sms', 'netgsm', TRUE), ('sms', 'twilio', FALSE), ('sms', 'dataport', FALSE))
     AS o (type, provider, default_flag);
