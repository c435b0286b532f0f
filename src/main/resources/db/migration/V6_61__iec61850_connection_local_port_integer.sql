-- IEC 61850 connections take local ports up to 65535, beyond the range of SMALLINT
ALTER TABLE iec61850_connection ALTER COLUMN local_port TYPE INTEGER;
