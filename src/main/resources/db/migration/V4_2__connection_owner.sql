-- owner_id of the fieldbus connections (OwnedSpaceBaseModel, as the other protocols' connection tables)
ALTER TABLE modbus_connection ADD COLUMN owner_id VARCHAR(36);
ALTER TABLE s7_connection ADD COLUMN owner_id VARCHAR(36);
ALTER TABLE fatek_connection ADD COLUMN owner_id VARCHAR(36);
ALTER TABLE ethernet_ip_connection ADD COLUMN owner_id VARCHAR(36);
