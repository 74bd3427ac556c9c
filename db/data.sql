-- First data of a new install, loaded into the admin database after schema.sql. db/start-db.sh
-- replaces @INSTALL_DIR@ with the absolute path of the install folder.

-- The system row: install path (C6156), version (C6146), the program names of the Admin (C6159) and
-- the Tracker (C6160) and the product name (C6173) of the consoles' titles, no document memory limit
-- (C6163, which Tools > Preferences checks). The serial number (C6145) and the name it is registered
-- to (C6152) come with a licence (helper.DBStamp writes them) and stay empty.
INSERT INTO PARM_TABLE (C6144, C6146, C6156, C6159, C6160, C6163, C6173)
  VALUES (1, '4.2', '@INSTALL_DIR@', 'Admin', 'Tracker', 0, 'Interchange');

-- The Administrator: user id 68562 (Toolbox.isAdministratorLoggedIn), active, created now, no
-- password yet, with every right of the five rights tables (DocumentSecurity loads one row of each).
INSERT INTO USER_GENERAL (C8192, C8194, C8195, C8199, C8200, C8202)
  VALUES ('68562', 1, 'Administrator', UNIX_TIMESTAMP() * 1000, UNIX_TIMESTAMP() * 1000, 1);
INSERT INTO USER_PARTNER (C8448, C8449, C8450, C8451, C8452, C8453, C8454) VALUES ('68562', 1, 1, 1, 1, 1, 1);
INSERT INTO USER_CERTIFICATE (C7936, C7937, C7938, C7939, C7940) VALUES ('68562', 1, 1, 1, 1);
INSERT INTO USER_SCH_METHOD (C8704, C8705, C8706, C8707, C8708) VALUES ('68562', 1, 1, 1, 1);
INSERT INTO USER_SYSTEM (C8960, C8961, C8962, C8963, C8964, C8965, C8966) VALUES ('68562', 1, 1, 1, 1, 1, 1);
INSERT INTO USER_USER_ADMIN (C7680, C7681, C7682, C7683, C7684) VALUES ('68562', 1, 1, 1, 1);

-- The default partner group (TradingSettings.getRootCommunityId, shown as "Default Group") that new
-- partners join, and the Administrator's access to it (NewCommunityDialog writes both for a new group).
INSERT INTO COMMUNITY (C3072, C3073) VALUES ('1000', 'Default Group');
INSERT INTO PERMISSION_PARTNERS (C7424, C7425, C7426) VALUES ('68562', '1000', 1);

-- The company defaults (document.DocumentSettings) that a new company starts from: trading on,
-- nothing split, backed up or integrated, standard FTP/MQ ports, and the inbound/outbound tuning
-- the server itself falls back to (controller.Company: 10 documents a cycle, every 10 seconds,
-- one thread).
INSERT INTO COMPANY_DEFAULTS (C21760, C21761) VALUES
  ('TradingStatus', 'true'), ('ParentProfileType', '0'), ('SplitOutboundX12', 'false'),
  ('InboundBackupMode', '1'), ('OutboundBackupMode', '1'), ('ExportRequired', '0'),
  ('DateExported', '0'), ('NonStandardGateway', 'false'),
  ('InboundPollRate', '10'), ('InboundBundledPollRate', '10'), ('InboundDocsPerCycle', '10'),
  ('InboundBundledDocsPerCycle', '10'), ('InboundThreads', '1'),
  ('OutboundPollRate', '10'), ('OutboundDocsPerCycle', '10'), ('OutboundThreads', '1'),
  ('FtpControlPort', '21'), ('FtpDataPort', '20'), ('FtpPassive', 'false'), ('FtpBinary', 'true'),
  ('FtpUseSsl', 'false'), ('ConnectionTimeout', '30'), ('HttpsAuthenticate', 'false'),
  ('IntegrationType', '0'), ('MqIntegrationEnabled', 'false'), ('MqPort', '1414'),
  ('RouteSecondaryIds', 'false'), ('OutboundUniqueIndex', '0'), ('InboundUniqueIndex', '0'),
  ('InboundBundledSmtpSynch', 'false'), ('InboundBundledHttpSynch', 'false'),
  ('InboundBundledHttpsSynch', 'false');

-- The partner defaults (document.TradingSettings) that a new partner starts from: trading on,
-- resend every 30 minutes up to 3 times, transport retries at most 60 minutes apart, no signing,
-- encryption or receipts until the partner has certificates (Triple DES and SHA1 preselected), the
-- Default Send schedule, no firewall.
INSERT INTO PARTNER_DEFAULTS (C22016, C22017) VALUES
  ('TradingStatus', 'true'), ('ResendInterval', '30'), ('MaximumResends', '3'),
  ('TransportErrorFalloff', '60'), ('EdiDupeCheck', 'false'), ('SynchronousMdns', 'false'),
  ('Sign', 'false'), ('Encrypt', 'false'), ('Compress', 'false'), ('Acknowledge', 'false'),
  ('SignAcknowledgements', 'false'), ('EncyptionAlgorithm', 'TRIPLE_DES'),
  ('EncryptionKeyLength', '168'), ('SignatureHashAlgorithm', 'SHA1'),
  ('NonStandardGateway', 'false'), ('PreserveInboundFilenames', 'false'),
  ('OverwriteDuplicateFilenames', 'false'), ('Schedule', '174670'),
  ('FirewallEnabled', 'false'), ('FirewallFtpPort', '21'), ('FirewallHttpPort', '80'),
  ('FirewallHttpsPort', '443'), ('FirewallRevOrdering', '0'), ('FirewallAuthMethod', '2'),
  ('FirewallSkeyMinIterationCount', '10'), ('HttpsAuthenticate', 'false'),
  ('FtpControlPort', '21'), ('FtpDataPort', '20'), ('FtpUseSsl', 'false'), ('FtpPassive', 'false'),
  ('FtpBinary', 'true'), ('SmtpUseSsl', 'false'), ('SmtpPort', '25'), ('SmtpSslPort', '465'),
  ('MqPort', '1414');

-- The reserved schedules: 174670 Default Send (every day, each minute, active since the install;
-- partners send through it, and the Admin's Default Send dialog edits its daily row) and 174671
-- Archive (off, no run times yet; the Admin's archive dialog adds them). 174672 (synchronous send)
-- has no row: the Admin lists it on its own and the server sends it through 174670.
INSERT INTO SCHEDULE_METHOD (C10496, C10497, C10499, C10500, C10501) VALUES
  ('174670', 'Default Send', 1, '2', UNIX_TIMESTAMP() * 1000), ('174671', 'Archive', 0, '4', 0);
INSERT INTO SCHEDULE_DAILY (C9728, C9729) VALUES ('174670', '00:01:00');

-- The one row of the activator's settings (document.ConfigDocument, which the Admin's activator
-- dialog edits and the rapid deployment tool fills with its TAP server): off until it is set.
INSERT INTO ACTIVATOR (C14336, C14341) VALUES ('1', 0);
