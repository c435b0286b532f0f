-- P8: tables of the entities of the report, trend and tracking packages (BaseModel and SpaceBaseModel columns first).

CREATE TABLE report (
    report_id VARCHAR(36) NOT NULL PRIMARY KEY,
    owner_id VARCHAR(36),
    version      BIGINT,
    insert_dttm  TIMESTAMP,
    insert_user  VARCHAR(255),
    deleted_dttm TIMESTAMP,
    deleted_user VARCHAR(255),
    version_dttm TIMESTAMP,
    version_user VARCHAR(255),
    space_id VARCHAR(36) NOT NULL,
    project_id VARCHAR(36) NOT NULL,
    name VARCHAR(100) NOT NULL,
    no VARCHAR(100),
    dsc VARCHAR(255),
    lang VARCHAR(20),
    logo_flag BOOLEAN,
    period VARCHAR(30),
    minutes INTEGER,
    report_day SMALLINT,
    report_time TIME,
    print_flag BOOLEAN,
    print_day SMALLINT,
    print_time TIME,
    mail_flag BOOLEAN,
    mail_day SMALLINT,
    mail_time TIME,
    mail_to TEXT
);

CREATE TABLE report_group (
    report_group_id VARCHAR(36) NOT NULL PRIMARY KEY,
    version      BIGINT,
    insert_dttm  TIMESTAMP,
    insert_user  VARCHAR(255),
    deleted_dttm TIMESTAMP,
    deleted_user VARCHAR(255),
    version_dttm TIMESTAMP,
    version_user VARCHAR(255),
    space_id VARCHAR(36) NOT NULL,
    report_id VARCHAR(36) NOT NULL REFERENCES report (report_id),
    name VARCHAR(100) NOT NULL,
    dsc VARCHAR(255),
    group_order SMALLINT
);

CREATE TABLE report_subgroup (
    report_subgroup_id VARCHAR(36) NOT NULL PRIMARY KEY,
    version      BIGINT,
    insert_dttm  TIMESTAMP,
    insert_user  VARCHAR(255),
    deleted_dttm TIMESTAMP,
    deleted_user VARCHAR(255),
    version_dttm TIMESTAMP,
    version_user VARCHAR(255),
    space_id VARCHAR(36) NOT NULL,
    report_group_id VARCHAR(36) NOT NULL REFERENCES report_group (report_group_id),
    name VARCHAR(100) NOT NULL,
    dsc VARCHAR(255),
    subgroup_order SMALLINT
);

CREATE TABLE report_variable (
    report_variable_id VARCHAR(36) NOT NULL PRIMARY KEY,
    version      BIGINT,
    insert_dttm  TIMESTAMP,
    insert_user  VARCHAR(255),
    deleted_dttm TIMESTAMP,
    deleted_user VARCHAR(255),
    version_dttm TIMESTAMP,
    version_user VARCHAR(255),
    space_id VARCHAR(36) NOT NULL,
    report_subgroup_id VARCHAR(36) NOT NULL REFERENCES report_subgroup (report_subgroup_id),
    name VARCHAR(100),
    dsc VARCHAR(255),
    pattern VARCHAR(100),
    variable_order SMALLINT,
    calc_type VARCHAR(30),
    total_calc_type VARCHAR(30),
    variable_id VARCHAR(36) NOT NULL,
    total_variable_id VARCHAR(36),
    deviation_variable_id VARCHAR(36),
    deviation_calc_report_variable_id VARCHAR(36)
);

CREATE TABLE jasper_report (
    jasper_report_id VARCHAR(36) NOT NULL PRIMARY KEY,
    version      BIGINT,
    insert_dttm  TIMESTAMP,
    insert_user  VARCHAR(255),
    deleted_dttm TIMESTAMP,
    deleted_user VARCHAR(255),
    version_dttm TIMESTAMP,
    version_user VARCHAR(255),
    space_id VARCHAR(36) NOT NULL,
    project_id VARCHAR(36) NOT NULL,
    name VARCHAR(100) NOT NULL,
    dsc VARCHAR(255),
    datasource TEXT,
    parameters TEXT,
    subreports TEXT,
    template_file_id VARCHAR(36)
);

CREATE TABLE jspdf_report (
    jspdf_report_id VARCHAR(36) NOT NULL PRIMARY KEY,
    version      BIGINT,
    insert_dttm  TIMESTAMP,
    insert_user  VARCHAR(255),
    deleted_dttm TIMESTAMP,
    deleted_user VARCHAR(255),
    version_dttm TIMESTAMP,
    version_user VARCHAR(255),
    space_id VARCHAR(36) NOT NULL,
    project_id VARCHAR(36) NOT NULL,
    name VARCHAR(100) NOT NULL,
    dsc VARCHAR(255),
    script TEXT
);

CREATE TABLE trend (
    trend_id VARCHAR(36) NOT NULL PRIMARY KEY,
    version      BIGINT,
    insert_dttm  TIMESTAMP,
    insert_user  VARCHAR(255),
    deleted_dttm TIMESTAMP,
    deleted_user VARCHAR(255),
    version_dttm TIMESTAMP,
    version_user VARCHAR(255),
    space_id VARCHAR(36) NOT NULL,
    project_id VARCHAR(36) NOT NULL,
    name VARCHAR(100) NOT NULL,
    dsc VARCHAR(255),
    period INTEGER,
    configs TEXT,
    trend_order INTEGER
);

CREATE TABLE trend_tag (
    trend_tag_id VARCHAR(36) NOT NULL PRIMARY KEY,
    version      BIGINT,
    insert_dttm  TIMESTAMP,
    insert_user  VARCHAR(255),
    deleted_dttm TIMESTAMP,
    deleted_user VARCHAR(255),
    version_dttm TIMESTAMP,
    version_user VARCHAR(255),
    space_id VARCHAR(36) NOT NULL,
    trend_id VARCHAR(36) NOT NULL REFERENCES trend (trend_id),
    variable_id VARCHAR(36) NOT NULL,
    name VARCHAR(100),
    dsc VARCHAR(255),
    status BOOLEAN,
    min_scale DOUBLE PRECISION,
    max_scale DOUBLE PRECISION,
    color VARCHAR(30),
    thickness INTEGER,
    grid_thickness INTEGER,
    hide_value_axe BOOLEAN,
    tag_order INTEGER
);

CREATE TABLE monitor_table (
    monitor_table_id VARCHAR(36) NOT NULL PRIMARY KEY,
    version      BIGINT,
    insert_dttm  TIMESTAMP,
    insert_user  VARCHAR(255),
    deleted_dttm TIMESTAMP,
    deleted_user VARCHAR(255),
    version_dttm TIMESTAMP,
    version_user VARCHAR(255),
    space_id VARCHAR(36) NOT NULL,
    project_id VARCHAR(36) NOT NULL,
    name VARCHAR(100) NOT NULL,
    dsc VARCHAR(255),
    x_count INTEGER
);

CREATE TABLE monitor_variable (
    monitor_variable_id VARCHAR(36) NOT NULL PRIMARY KEY,
    version      BIGINT,
    insert_dttm  TIMESTAMP,
    insert_user  VARCHAR(255),
    deleted_dttm TIMESTAMP,
    deleted_user VARCHAR(255),
    version_dttm TIMESTAMP,
    version_user VARCHAR(255),
    space_id VARCHAR(36) NOT NULL,
    monitor_table_id VARCHAR(36) NOT NULL REFERENCES monitor_table (monitor_table_id),
    variable_id VARCHAR(36) NOT NULL,
    type VARCHAR(20) NOT NULL,
    sort_order INTEGER
);

CREATE TABLE trace_table (
    trace_table_id VARCHAR(36) NOT NULL PRIMARY KEY,
    version      BIGINT,
    insert_dttm  TIMESTAMP,
    insert_user  VARCHAR(255),
    deleted_dttm TIMESTAMP,
    deleted_user VARCHAR(255),
    version_dttm TIMESTAMP,
    version_user VARCHAR(255),
    space_id VARCHAR(36) NOT NULL,
    project_id VARCHAR(36) NOT NULL,
    name VARCHAR(255) NOT NULL,
    config TEXT NOT NULL
);

CREATE TABLE map_variable (
    id VARCHAR(36) NOT NULL PRIMARY KEY,
    version      BIGINT,
    insert_dttm  TIMESTAMP,
    insert_user  VARCHAR(255),
    deleted_dttm TIMESTAMP,
    deleted_user VARCHAR(255),
    version_dttm TIMESTAMP,
    version_user VARCHAR(255),
    space_id VARCHAR(36) NOT NULL,
    project_id VARCHAR(36) NOT NULL,
    variable_id VARCHAR(36) NOT NULL,
    var_order INTEGER
);
