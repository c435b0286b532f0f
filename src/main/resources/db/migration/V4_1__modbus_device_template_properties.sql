-- properties column of a Modbus device template (read and written by its Excel import/export)
ALTER TABLE modbus_device_template ADD COLUMN properties TEXT;
