package com.garritia.mono.flyway;

/**
 * A column V260 re-encrypts: its table, the column and the id column of the rows.
 */
class V260__encrypt_existing_sensitive_data$FieldToEncrypt {
    private final String table;
    private final String column;
    private final String idColumn;

    V260__encrypt_existing_sensitive_data$FieldToEncrypt(String table, String column, String idColumn) {
        this.table = table;
        this.column = column;
        this.idColumn = idColumn;
    }

    String getTable() {
        return table;
    }

    String getColumn() {
        return column;
    }

    String getIdColumn() {
        return idColumn;
    }
}
