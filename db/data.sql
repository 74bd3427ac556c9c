-- First data of a new install, loaded into the admin database after schema.sql. db/start-db.sh
-- replaces @INSTALL_DIR@ with the absolute path of the install folder.

-- The system row: install path (C6156) and version (C6146). The serial number (C6145) and the name
-- it is registered to (C6152) come with a licence (helper.DBStamp writes them) and stay empty.
INSERT INTO PARM_TABLE (C6144, C6146, C6156) VALUES (1, '4.2', '@INSTALL_DIR@');

-- The Administrator: user id 68562 (Toolbox.isAdministratorLoggedIn), active, created now, no
-- password yet, with every right of the five rights tables (DocumentSecurity loads one row of each).
INSERT INTO USER_GENERAL (C8192, C8194, C8195, C8199, C8200, C8202)
  VALUES ('68562', 1, 'Administrator', UNIX_TIMESTAMP() * 1000, UNIX_TIMESTAMP() * 1000, 1);
INSERT INTO USER_PARTNER (C8448, C8449, C8450, C8451, C8452, C8453, C8454) VALUES ('68562', 1, 1, 1, 1, 1, 1);
INSERT INTO USER_CERTIFICATE (C7936, C7937, C7938, C7939, C7940) VALUES ('68562', 1, 1, 1, 1);
INSERT INTO USER_SCH_METHOD (C8704, C8705, C8706, C8707, C8708) VALUES ('68562', 1, 1, 1, 1);
INSERT INTO USER_SYSTEM (C8960, C8961, C8962, C8963, C8964, C8965, C8966) VALUES ('68562', 1, 1, 1, 1, 1, 1);
INSERT INTO USER_USER_ADMIN (C7680, C7681, C7682, C7683, C7684) VALUES ('68562', 1, 1, 1, 1);
