-- MailSettings.protocol is an EnumType.STRING column (V10 made it SMALLINT)
ALTER TABLE mail_settings ALTER COLUMN protocol TYPE VARCHAR(31);
