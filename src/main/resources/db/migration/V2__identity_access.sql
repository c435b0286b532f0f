-- P1: tables of the entities of the auth, user and space packages (users, roles, permissions, spaces and their links).
-- Columns of BaseModel: id, version, insert_dttm, insert_user, deleted_dttm, deleted_user, version_dttm, version_user;
-- SpaceBaseModel adds space_id.

CREATE TABLE spaces (
    space_id     VARCHAR(36)  NOT NULL PRIMARY KEY,
    version      BIGINT,
    insert_dttm  TIMESTAMP,
    insert_user  VARCHAR(255),
    deleted_dttm TIMESTAMP,
    deleted_user VARCHAR(255),
    version_dttm TIMESTAMP,
    version_user VARCHAR(255),
    name         VARCHAR(100) NOT NULL,
    description  VARCHAR(255)
);

CREATE UNIQUE INDEX spaces_name_uk ON spaces (name) WHERE deleted_dttm IS NULL;

CREATE TABLE users (
    user_id                VARCHAR(36)  NOT NULL PRIMARY KEY,
    version      BIGINT,
    insert_dttm  TIMESTAMP,
    insert_user  VARCHAR(255),
    deleted_dttm TIMESTAMP,
    deleted_user VARCHAR(255),
    version_dttm TIMESTAMP,
    version_user VARCHAR(255),
    username               VARCHAR(100) NOT NULL,
    password               VARCHAR(255),
    email                  VARCHAR(255),
    phone                  VARCHAR(50),
    otp_type               VARCHAR(20),
    require_password_reset BOOLEAN,
    eula_accepted          BOOLEAN,
    default_space_id       VARCHAR(36) REFERENCES spaces (space_id)
);

CREATE UNIQUE INDEX users_username_uk ON users (lower(username)) WHERE deleted_dttm IS NULL;

CREATE TABLE roles (
    role_id      VARCHAR(36)  NOT NULL PRIMARY KEY,
    version      BIGINT,
    insert_dttm  TIMESTAMP,
    insert_user  VARCHAR(255),
    deleted_dttm TIMESTAMP,
    deleted_user VARCHAR(255),
    version_dttm TIMESTAMP,
    version_user VARCHAR(255),
    space_id     VARCHAR(36)  NOT NULL REFERENCES spaces (space_id),
    name         VARCHAR(255) NOT NULL,
    is_global    BOOLEAN      NOT NULL DEFAULT FALSE
);

CREATE TABLE permissions (
    permission_id VARCHAR(36)  NOT NULL PRIMARY KEY,
    version      BIGINT,
    insert_dttm  TIMESTAMP,
    insert_user  VARCHAR(255),
    deleted_dttm TIMESTAMP,
    deleted_user VARCHAR(255),
    version_dttm TIMESTAMP,
    version_user VARCHAR(255),
    space_id      VARCHAR(36)  NOT NULL REFERENCES spaces (space_id),
    name          VARCHAR(255) NOT NULL,
    is_global     BOOLEAN      NOT NULL DEFAULT FALSE
);

CREATE TABLE user_roles (
    user_id VARCHAR(36) NOT NULL REFERENCES users (user_id),
    role_id VARCHAR(36) NOT NULL REFERENCES roles (role_id),
    PRIMARY KEY (user_id, role_id)
);

CREATE TABLE user_spaces (
    user_id  VARCHAR(36) NOT NULL REFERENCES users (user_id),
    space_id VARCHAR(36) NOT NULL REFERENCES spaces (space_id),
    PRIMARY KEY (user_id, space_id)
);

CREATE TABLE role_permissions (
    role_id       VARCHAR(36) NOT NULL REFERENCES roles (role_id),
    permission_id VARCHAR(36) NOT NULL REFERENCES permissions (permission_id),
    PRIMARY KEY (role_id, permission_id)
);

-- menus come with a later migration (P9), hence no foreign key on menu_id
CREATE TABLE role_menus (
    role_id VARCHAR(36) NOT NULL REFERENCES roles (role_id),
    menu_id VARCHAR(36) NOT NULL,
    PRIMARY KEY (role_id, menu_id)
);

CREATE TABLE auth_secret (
    auth_secret_id    VARCHAR(36)  NOT NULL PRIMARY KEY,
    version      BIGINT,
    insert_dttm  TIMESTAMP,
    insert_user  VARCHAR(255),
    deleted_dttm TIMESTAMP,
    deleted_user VARCHAR(255),
    version_dttm TIMESTAMP,
    version_user VARCHAR(255),
    auth_secret_value VARCHAR(128) NOT NULL DEFAULT md5(random()::text || clock_timestamp()::text)
);

-- First start: the default space, its permissions (every authority the services check), the administrator role
-- holding all of them and the administrator without a password; AdminSetupRunner prints the one-time link that
-- sets the password.
INSERT INTO spaces (space_id, version, insert_dttm, name) VALUES ('00000000-0000-0000-0000-000000000001', 0, now(), 'default');

INSERT INTO permissions (permission_id, version, insert_dttm, space_id, name, is_global)
SELECT gen_random_uuid()::text, 0, now(), '00000000-0000-0000-0000-000000000001', p.name, p.is_global
FROM (VALUES
    ('ACTIVATE_ALARM', FALSE),
    ('CANCEL_DATA_TRANSFER', FALSE),
    ('CANCEL_REPORT', FALSE),
    ('CANCEL_SCRIPT', FALSE),
    ('CREATE_ALARM', FALSE),
    ('CREATE_ANIMATION', FALSE),
    ('CREATE_ANY_ROLE', TRUE),
    ('CREATE_ANY_SPACE', TRUE),
    ('CREATE_ANY_USER', TRUE),
    ('CREATE_BROADCAST', FALSE),
    ('CREATE_CONNECTION_ITEM', FALSE),
    ('CREATE_CUSTOM_DATASOURCE', FALSE),
    ('CREATE_CUSTOM_MENU', FALSE),
    ('CREATE_CUSTOM_QUERY', FALSE),
    ('CREATE_DASHBOARD', FALSE),
    ('CREATE_DATA_TRANSFER', FALSE),
    ('CREATE_EXPRESSION', FALSE),
    ('CREATE_FACEPLATE', FALSE),
    ('CREATE_FILE', FALSE),
    ('CREATE_LANGUAGE', FALSE),
    ('CREATE_REPORT_ITEM', FALSE),
    ('CREATE_SCRIPT', FALSE),
    ('CREATE_SPACE_ROLE', FALSE),
    ('CREATE_SPACE_USER', FALSE),
    ('CREATE_SYMBOL', FALSE),
    ('CREATE_TEMPLATE_ITEM', FALSE),
    ('CREATE_TRACE_TABLE', FALSE),
    ('CREATE_TREND', FALSE),
    ('CREATE_VARIABLE', FALSE),
    ('CREATE_VARIABLE_MONITOR', FALSE),
    ('DEACTIVATE_ALARM', FALSE),
    ('DELETE_ALARM', FALSE),
    ('DELETE_ANIMATION', FALSE),
    ('DELETE_ANY_MENU', TRUE),
    ('DELETE_ANY_PERMISSION', TRUE),
    ('DELETE_ANY_ROLE', TRUE),
    ('DELETE_ANY_SPACE', TRUE),
    ('DELETE_ANY_USER', TRUE),
    ('DELETE_BROADCAST', FALSE),
    ('DELETE_CHAT_MESSAGES', FALSE),
    ('DELETE_CONNECTION_ITEM', FALSE),
    ('DELETE_CUSTOM_DATASOURCE', FALSE),
    ('DELETE_CUSTOM_MENU', FALSE),
    ('DELETE_CUSTOM_QUERY', FALSE),
    ('DELETE_DASHBOARD', FALSE),
    ('DELETE_DATA_TRANSFER', FALSE),
    ('DELETE_EXPRESSION', FALSE),
    ('DELETE_FACEPLATE', FALSE),
    ('DELETE_FILE', FALSE),
    ('DELETE_LANGUAGE', FALSE),
    ('DELETE_REPORT_ITEM', FALSE),
    ('DELETE_SCRIPT', FALSE),
    ('DELETE_SPACE_ROLE', FALSE),
    ('DELETE_SPACE_USER', FALSE),
    ('DELETE_SYMBOL', FALSE),
    ('DELETE_TEMPLATE_ITEM', FALSE),
    ('DELETE_TRACE_TABLE', FALSE),
    ('DELETE_TREND', FALSE),
    ('DELETE_VARIABLE', FALSE),
    ('DELETE_VARIABLE_MONITOR', FALSE),
    ('EXPORT_ALARMS', FALSE),
    ('EXPORT_ALARM_GROUPS', FALSE),
    ('EXPORT_ANIMATIONS', FALSE),
    ('EXPORT_CONNECTION_ITEMS', FALSE),
    ('EXPORT_CUSTOM_DATASOURCE', FALSE),
    ('EXPORT_CUSTOM_MENU', FALSE),
    ('EXPORT_CUSTOM_QUERY', FALSE),
    ('EXPORT_DASHBOARD', FALSE),
    ('EXPORT_DATA_TRANSFERS', FALSE),
    ('EXPORT_EXPRESSIONS', FALSE),
    ('EXPORT_FACEPLATE', FALSE),
    ('EXPORT_FILE', FALSE),
    ('EXPORT_LANGUAGES', FALSE),
    ('EXPORT_META_DATA', FALSE),
    ('EXPORT_PROJECTS', FALSE),
    ('EXPORT_REPORT', FALSE),
    ('EXPORT_REPORT_ITEMS', FALSE),
    ('EXPORT_SCRIPTS', FALSE),
    ('EXPORT_SPACE_ROLES', FALSE),
    ('EXPORT_SPACE_USERS', FALSE),
    ('EXPORT_SYMBOL', FALSE),
    ('EXPORT_TEMPLATE_ITEMS', FALSE),
    ('EXPORT_TRACE_TABLE', FALSE),
    ('EXPORT_TRENDS', FALSE),
    ('EXPORT_VARIABLES', FALSE),
    ('EXPORT_VARIABLE_MONITOR', FALSE),
    ('GLOBAL_SEARCH', FALSE),
    ('IMPORT_ALARMS', FALSE),
    ('IMPORT_ALARM_GROUPS', FALSE),
    ('IMPORT_ANIMATIONS', FALSE),
    ('IMPORT_CONNECTION_ITEMS', FALSE),
    ('IMPORT_CUSTOM_DATASOURCE', FALSE),
    ('IMPORT_CUSTOM_QUERY', FALSE),
    ('IMPORT_DASHBOARD', FALSE),
    ('IMPORT_DATA_TRANSFERS', FALSE),
    ('IMPORT_EXPRESSIONS', FALSE),
    ('IMPORT_FACEPLATE', FALSE),
    ('IMPORT_FILE', FALSE),
    ('IMPORT_LANGUAGES', FALSE),
    ('IMPORT_META_DATA', FALSE),
    ('IMPORT_PROJECTS', FALSE),
    ('IMPORT_REPORT_ITEMS', FALSE),
    ('IMPORT_SCRIPTS', FALSE),
    ('IMPORT_SPACE_ROLES', FALSE),
    ('IMPORT_SPACE_USERS', FALSE),
    ('IMPORT_SYMBOL', FALSE),
    ('IMPORT_TEMPLATE_ITEMS', FALSE),
    ('IMPORT_TRACE_TABLE', FALSE),
    ('IMPORT_TRENDS', FALSE),
    ('IMPORT_VARIABLES', FALSE),
    ('IMPORT_VARIABLE_MONITOR', FALSE),
    ('MAIL_REPORT', FALSE),
    ('PRINT_REPORT', FALSE),
    ('RUN_QUERY', FALSE),
    ('RUN_SCRIPT', FALSE),
    ('SCHEDULE_DATA_TRANSFER', FALSE),
    ('SCHEDULE_REPORT', FALSE),
    ('SCHEDULE_SCRIPT', FALSE),
    ('SEND_MAIL', FALSE),
    ('SEND_SMS', FALSE),
    ('SET_VARIABLE_VALUE', FALSE),
    ('START_BROADCAST', FALSE),
    ('START_CONNECTION', FALSE),
    ('STOP_BROADCAST', FALSE),
    ('STOP_CONNECTION', FALSE),
    ('UPDATE_ALARM', FALSE),
    ('UPDATE_ANIMATION', FALSE),
    ('UPDATE_ANY_ROLE', TRUE),
    ('UPDATE_ANY_SPACE', TRUE),
    ('UPDATE_ANY_USER', TRUE),
    ('UPDATE_BROADCAST', FALSE),
    ('UPDATE_BROADCAST_SETTINGS', TRUE),
    ('UPDATE_CONNECTION_ITEM', FALSE),
    ('UPDATE_CUSTOM_DATASOURCE', FALSE),
    ('UPDATE_CUSTOM_MENU', FALSE),
    ('UPDATE_CUSTOM_QUERY', FALSE),
    ('UPDATE_DASHBOARD', FALSE),
    ('UPDATE_DATA_TRANSFER', FALSE),
    ('UPDATE_EXPRESSION', FALSE),
    ('UPDATE_FACEPLATE', FALSE),
    ('UPDATE_FILE', FALSE),
    ('UPDATE_IP_FILTER_SETTINGS', TRUE),
    ('UPDATE_LANGUAGE', FALSE),
    ('UPDATE_LICENSE', TRUE),
    ('UPDATE_LOGIN_SETTINGS', TRUE),
    ('UPDATE_LOGO_SETTINGS', TRUE),
    ('UPDATE_MAIL_SETTINGS', TRUE),
    ('UPDATE_MAP_SETTINGS', TRUE),
    ('UPDATE_MAP_VARIABLES', FALSE),
    ('UPDATE_OTP_SETTINGS', TRUE),
    ('UPDATE_REPORT_ITEM', FALSE),
    ('UPDATE_SCRIPT', FALSE),
    ('UPDATE_SMS_SETTINGS', TRUE),
    ('UPDATE_SPACE_ROLE', FALSE),
    ('UPDATE_SPACE_USER', FALSE),
    ('UPDATE_SYMBOL', FALSE),
    ('UPDATE_TEMPLATE_ITEM', FALSE),
    ('UPDATE_TRACE_TABLE', FALSE),
    ('UPDATE_TREND', FALSE),
    ('UPDATE_VARIABLE', FALSE),
    ('UPDATE_VARIABLE_MONITOR', FALSE),
    ('VIEW_ALARM', FALSE),
    ('VIEW_ALL_CHAT_MESSAGES', TRUE),
    ('VIEW_ALL_MENUS', TRUE),
    ('VIEW_ALL_PERMISSIONS', TRUE),
    ('VIEW_ALL_ROLES', TRUE),
    ('VIEW_ALL_SPACES', TRUE),
    ('VIEW_ALL_USERS', TRUE),
    ('VIEW_ANIMATION', FALSE),
    ('VIEW_BROADCAST', FALSE),
    ('VIEW_BROADCAST_SETTINGS', TRUE),
    ('VIEW_CONNECTION_ITEM', FALSE),
    ('VIEW_CUSTOM_DATASOURCE', FALSE),
    ('VIEW_CUSTOM_MENU', FALSE),
    ('VIEW_CUSTOM_QUERY', FALSE),
    ('VIEW_DASHBOARD', FALSE),
    ('VIEW_DATA_TRANSFER', FALSE),
    ('VIEW_DB_METADATA', FALSE),
    ('VIEW_EXPRESSION', FALSE),
    ('VIEW_FACEPLATE', FALSE),
    ('VIEW_FILE', FALSE),
    ('VIEW_JOB', FALSE),
    ('VIEW_LICENSE', TRUE),
    ('VIEW_LOGGED_VARIABLE_VALUES', FALSE),
    ('VIEW_LOGS', FALSE),
    ('VIEW_MAIL_SETTINGS', TRUE),
    ('VIEW_MAP_SETTINGS', TRUE),
    ('VIEW_MAP_VARIABLES', FALSE),
    ('VIEW_OTP_SETTINGS', TRUE),
    ('VIEW_PROJECT', FALSE),
    ('VIEW_REPORT', FALSE),
    ('VIEW_REPORT_ITEM', FALSE),
    ('VIEW_SCRIPT', FALSE),
    ('VIEW_SENT_MAILS', FALSE),
    ('VIEW_SENT_SMS', FALSE),
    ('VIEW_SMS_SETTINGS', TRUE),
    ('VIEW_SPACE_MENUS', FALSE),
    ('VIEW_SPACE_PERMISSIONS', FALSE),
    ('VIEW_SPACE_ROLES', FALSE),
    ('VIEW_SPACE_USERS', FALSE),
    ('VIEW_SYMBOL', FALSE),
    ('VIEW_TEMPLATE_ITEM', FALSE),
    ('VIEW_TRACE_TABLE', FALSE),
    ('VIEW_TREND', FALSE),
    ('VIEW_VARIABLE', FALSE),
    ('VIEW_VARIABLE_MONITOR', FALSE)
) AS p (name, is_global);

INSERT INTO roles (role_id, version, insert_dttm, space_id, name, is_global)
VALUES ('00000000-0000-0000-0000-000000000002', 0, now(), '00000000-0000-0000-0000-000000000001', 'admin', TRUE);

INSERT INTO role_permissions (role_id, permission_id)
SELECT '00000000-0000-0000-0000-000000000002', permission_id FROM permissions;

INSERT INTO users (user_id, version, insert_dttm, username, password, otp_type, require_password_reset, eula_accepted,
                   default_space_id)
VALUES ('00000000-0000-0000-0000-000000000003', 0, now(), 'garritia', NULL, 'NONE', TRUE, FALSE, '00000000-0000-0000-0000-000000000001');

INSERT INTO user_spaces (user_id, space_id) VALUES ('00000000-0000-0000-0000-000000000003', '00000000-0000-0000-0000-000000000001');

INSERT INTO user_roles (user_id, role_id) VALUES ('00000000-0000-0000-0000-000000000003', '00000000-0000-0000-0000-000000000002');
