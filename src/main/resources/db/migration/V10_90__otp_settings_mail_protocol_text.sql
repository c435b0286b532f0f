-- P1: OtpDefaultMailSettings.transportStrategy is an EnumType.STRING column (V10 made it SMALLINT)
ALTER TABLE otp_settings ALTER COLUMN mail_df_protocol TYPE VARCHAR(31);
