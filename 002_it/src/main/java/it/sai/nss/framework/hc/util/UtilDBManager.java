/*
 * Wraps one JDBC connection whose URL is built as "jdbc:" + subprotocol + ":" + subname, opened
 * once in a constructor together with a shared statement. execQuery runs on that shared statement,
 * while execNestedQuery and getNewStatement hand out fresh statements so that several result sets
 * can stay open at once. Transaction control works by calling disableAutoCommitMode before
 * dbCommit or dbRollback. Every SQLException is turned into a CoreException that carries only a
 * message.
 */
package it.sai.nss.framework.hc.util;

import it.sai.nss.framework.hc.core.CoreException;
import it.sai.nss.framework.service.common.Log;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class UtilDBManager {
	private static final Log log = Log.get(UtilDBManager.class);
	
	/**
	 * Opened by the constructor and used by every later method; nothing here reconnects it.
	 */
	private Connection databaseConn = null;
	private String databaseURL = null;
	/**
	 * Under JDBC, executing this statement again closes the ResultSet it returned before.
	 */
	private Statement databaseStmt;

	public UtilDBManager(String driverName, String subprotocolName, String subname) throws CoreException {
		if (subprotocolName == null)
			throw new CoreException("Errore nel valore del parametro  subprotocolName");
		if (subname == null)
			throw new CoreException("Errore nel valore del parametro  subname");
		if (driverName == null)
			throw new CoreException("Errore nel valore del parametro  driverName");
		// For example, subprotocol "db2" and subname "MAPPING1" give "jdbc:db2:MAPPING1".
		databaseURL = "jdbc:" + subprotocolName + ":" + subname;
		try {
			// Loading the class lets the driver register itself with DriverManager before
			// getConnection looks up the URL.
			Class.forName(driverName);
		} catch (ClassNotFoundException e) {
			throw new CoreException(
					"Errore nel caricamento del driver jdbc ["
							+ driverName + "]");
		}

		try {
			if (databaseURL == null)
				throw new CoreException("Database URL non impostato");
			databaseConn = DriverManager.getConnection(databaseURL);
		} catch (SQLException e) {
			// The SQLException is only logged; the thrown CoreException keeps the URL but not the
			// cause.
			log.error("getConnection(" + databaseURL + ") fallita", e);
			throw new CoreException(
					"Impossibile effettuare una connessione alla database URL ["
							+ databaseURL + "]");
		}

		databaseStmt = getNewStatement();
	}

	/**
	 * Same steps as the other constructor, except that the connection uses credentials and the
	 * statement is created inline.
	 */
	public UtilDBManager(String driverName, String subprotocolName, String subname,
			String username, String password)
			throws CoreException {
		if (subprotocolName == null)
			throw new CoreException("Errore nel valore del parametro  subprotocolName");
		if (subname == null)
			throw new CoreException("Errore nel valore del parametro  subname");
		if (driverName == null)
			throw new CoreException("Errore nel valore del parametro  driverName");
		databaseURL = "jdbc:" + subprotocolName + ":" + subname;
		try {
			Class.forName(driverName);
		} catch (ClassNotFoundException e) {
			throw new CoreException(
					"Errore nel caricamento del driver jdbc ["
							+ driverName + "]");
		}

		try {
			if (databaseURL == null)
				throw new CoreException("Database URL non impostato");
			databaseConn = DriverManager.getConnection(databaseURL,
					username, password);
		} catch (SQLException e) {
			// The username is logged, while the password is shown only as "...".
			log.error("getConnection(" + databaseURL + ", "
					+ username + ", ...) fallita", e);
			throw new CoreException(
					"Impossibile effettuare una connessione alla database URL ["
							+ databaseURL + "]");
		}

		try {
			databaseStmt = databaseConn.createStatement();
		} catch (SQLException e) {
			throw new CoreException(
					"Impossibile creare uno statement SQL per il database");
		}
	}

	// create a new statement
	public Statement getNewStatement() throws CoreException {
		try {
			// Each call yields a separate statement, which the caller then owns and must close.
			return databaseConn.createStatement();
		} catch (SQLException e) {
			throw new CoreException(
					"Impossibile creare uno statement SQL per il database");
		}
	}

	// close the connection
	public void dbClose() throws CoreException {
		// After this runs, any other method works on a closed connection, and its SQLException
		// surfaces as a CoreException.
		try {
			databaseConn.close();
			databaseStmt.close();
		} catch (SQLException e) {
			throw new CoreException("Errore nella chiusura della connessione con il database");
		}
	};

	// COMMIT changed objects
	public void dbCommit() throws CoreException {
		try {
			// Under JDBC, commit while auto-commit is on raises SQLException, so call
			// disableAutoCommitMode first.
			databaseConn.commit();
		} catch (SQLException e) {
			throw new CoreException("Errore nella esecuzione del comando di commit");
		}
	}

	// ROLLBACK transaction
	public void dbRollback() throws CoreException {
		try {
			databaseConn.rollback();
		} catch (SQLException e) {
			throw new CoreException("Errore nella esecuzione del comando di rollback");
		}
	}

	/*
	 * For commit/rollback OPERATION from program, auto commit mode must be
	 * controlled manually.
	 */

	public void disableAutoCommitMode() throws CoreException {
		try {
			// From here on, statements stay in one transaction until dbCommit or dbRollback ends
			// it.
			databaseConn.setAutoCommit(false);
		} catch (SQLException e) {
			throw new CoreException(
					"Errore nella esecuzione del comando di disabilitazione dell'auto commit mode");
		}
	}

	public void enableAutoCommitMode() throws CoreException {
		try {
			databaseConn.setAutoCommit(true);
		} catch (SQLException e) {
			throw new CoreException(
					"Errore nella esecuzione del comando di abilitazione dell'auto commit mode");
		}
	}

	// create a result set from SQL query
	public ResultSet execQuery(String query) throws CoreException {
		try {
			// Any ResultSet from an earlier execQuery closes here; use execNestedQuery while
			// another result set is still being read.
			return databaseStmt.executeQuery(query);
		} catch (SQLException e) {
			throw new CoreException("Errore nella esecuzione della query ["
					+ query + "] sul database identificato dalla URL ["
					+ databaseURL + "]");
		}
	}

	// create a result set from SQL query on a new statement
	public ResultSet execNestedQuery(String query) throws CoreException {
		Statement newStatement = getNewStatement();
		try {
			// On success the statement stays open behind the returned ResultSet, and the caller
			// can reach it through getStatement to close it.
			return newStatement.executeQuery(query);
		} catch (SQLException e) {
			// A failed query returns no ResultSet, so its statement is closed here.
			try {
				newStatement.close();
			} catch (SQLException e1) {
			}
			throw new CoreException("Errore nella esecuzione della query ["
					+ query + "] sul database identificato dalla URL ["
					+ databaseURL + "]");
		}
	}

	/**
	 * Connects without credentials, walks every row of one table, then closes the connection.
	 */
	public static void main(String[] args) {

		try {
			/*
			 * Step 1 :load the JCC driver
			 * COM.ibm.db2.jdbc.net.DB2Driver
			 * COM.ibm.db2.jdbc.app.DB2Driver
			 */
			UtilDBManager dbMgr = null;
			dbMgr = new UtilDBManager("COM.ibm.db2.jdbc.app.DB2Driver",
					"db2", "MAPPING1");

			/* define the SQL statement */
			ResultSet rs = dbMgr.execQuery("SELECT * FROM SV0FKT00");

			System.out.println("**** JDBC Result Set Created");
			while (rs.next()) {
				// The column value is discarded; the loop only advances through the rows.
				rs.getString(1);
			}
			System.out.println("**** JDBC Result Set output completed");

			/* close(dbClose)the connection */
			dbMgr.dbClose();

			System.out
					.println("**** JDBC Disconnect from DB2 for Win 2000.");
		} catch (Exception except) {
			// After an exception is logged, execution still reaches the final print.
			log.error(except);
		} /* end catch */
		System.out
				.println("**** JDBC Exit from class JDBCTestConnection - no Errors occurred.");
	}
}
