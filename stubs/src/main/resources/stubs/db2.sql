-- The DB2 table that UtilDBManager.main reads, in the database behind the DB2 stand-in driver
CREATE TABLE IF NOT EXISTS SV0FKT00 (
  CODICE CHAR(8) PRIMARY KEY,
  DESCRIZIONE VARCHAR(40)
);
MERGE INTO SV0FKT00 KEY (CODICE) VALUES ('FKT00001', 'Prima riga'), ('FKT00002', 'Seconda riga');
