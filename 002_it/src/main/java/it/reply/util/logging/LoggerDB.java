/*
 * Writes log entries as rows of a GLUE_LOG table through a DataSource looked up by JNDI name, and
 * echoes each insert to a log4j logger. Each of info, debug and error opens its own connection and
 * inserts one row. That row holds the level, the caller class name, a message cut to 256
 * characters and, for errors only, a stack trace cut to 1024. Each method then commits and closes
 * the connection. Exceptions are logged rather than thrown, and a return of -1 signals the
 * failure.
 */
package it.reply.util.logging;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.apache.log4j.Logger;

public class LoggerDB {
	private Logger log = Logger.getLogger(LoggerDB.class);

	private static final String genericError = "Generic Error";

	private static final String insertDbError = "Error in insert into DB";

	private static final String closeDbError = "Error in closing DB Resources";

	private static final String rollbackError = "Rollback Error";

	private static final String ERROR = "ERROR";

	private static final String INFO = "INFO";

	private static final String DEBUG = "DEBUG";

	/**
	 * Stack traces longer than this many characters are cut by trunc before the insert.
	 */
	private static final int MAX_SIZE_STACK = 1024;

	/**
	 * Messages are cut to this length before storage, though the debug log line still shows the
	 * full text.
	 */
	private static final int MAX_SIZE_MSG = 256;

	private String insertDB = "insert into GLUE_LOG (log_level, classname, message, stacktrace) values(?, ?, ?, ?)";

	private String jndiName;

	private String caller;

	/**
	 * Costruttore dell'oggetto: memorizza il nome JNDI del datasource e il nome
	 * della classe chiamante.
	 */
	public LoggerDB(String jndiName, Class caller) {
		log.info("Start " + LoggerDB.class.getName() + " start");

		this.jndiName = jndiName;
		log.debug("jndiName = " + jndiName);

		this.caller = caller.getName();
		log.debug("caller = " + this.caller);
		log.info(LoggerDB.class.getName() + " end");
	}// LoggerDB

	/**
	 * Turns off auto-commit, so each insert becomes durable only on the explicit commit in the
	 * callers. Any failure, a failed lookup included, is rethrown as a plain Exception carrying
	 * only the original's text.
	 */
	private Connection getConnection(String jndiName) throws Exception {
		log.debug("JNDI_NAME = " + jndiName);

		Connection connection = null;

		try {
			Context context = new InitialContext();
			DataSource ds = (DataSource) context.lookup(jndiName);
			connection = ds.getConnection();
			connection.setAutoCommit(false);
		} catch (Throwable t) {
			log.error("Exception getting connection", t);
			throw new Exception(t.toString());
		}

		if (connection != null)
			log.debug("Successfully connected to the database");

		return connection;
	}// getConnection

	/**
	 * Inserts an INFO row with no stack trace and returns the updated row count, or -1 on failure.
	 */
	public int info(String message) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		// Stays -1 unless executeUpdate and commit succeed. On success it is the row count, normally 1.
		int ret = -1;

		try {
			conn = getConnection(jndiName);

			pstmt = conn.prepareStatement(insertDB);
			pstmt.setString(1, INFO);
			pstmt.setString(2, caller);
			pstmt.setString(3, trunc(message, MAX_SIZE_MSG));
			pstmt.setString(4, null);

			log.debug("insertDB: " + insertDB + " - with (?, ?, ?, ?)=(" + INFO + ", " + caller + ", " + message
					+ ", " + null);

			ret = pstmt.executeUpdate();

			conn.commit();
		} catch (SQLException e) {
			// A failed commit rolls the row back, so it is not reported as stored.
			ret = -1;
			log.error(LoggerDB.class.getName() + ": " + INFO + " - " + insertDbError, e);
			try {
				// conn is non-null here, because a failing getConnection throws a plain Exception
				// that goes to the generic branch instead.
				conn.rollback();
			} catch (Throwable t) {
				log.error(LoggerDB.class.getName() + ": " + rollbackError, t);
			}
		} catch (Exception e) {
			// Covers a failed getConnection and other non-SQL exceptions; when they happen before
			// executeUpdate, ret is still -1.
			log.error(LoggerDB.class.getName() + ": " + genericError, e);
		} finally {
			// Close failures are only logged and leave the return value unchanged.
			try {
				if (conn != null)
					conn.close();
				if (pstmt != null)
					pstmt.close();
			} catch (SQLException e) {
				log.error(LoggerDB.class.getName() + ": " + closeDbError, e);
			}
		}

		return ret;
	}

	/**
	 * Same flow as info, but the row carries the DEBUG level.
	 */
	public int debug(String message) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		int ret = -1;

		try {
			conn = getConnection(jndiName);

			pstmt = conn.prepareStatement(insertDB);
			pstmt.setString(1, DEBUG);
			pstmt.setString(2, caller);
			pstmt.setString(3, trunc(message, MAX_SIZE_MSG));
			pstmt.setString(4, null);

			log.debug("insertDB: " + insertDB + " - with (?, ?, ?, ?)=(" + DEBUG + ", " + caller + ", " + message
					+ ", " + null);

			ret = pstmt.executeUpdate();

			conn.commit();
		} catch (SQLException e) {
			// A failed commit rolls the row back, so it is not reported as stored.
			ret = -1;
			log.error(LoggerDB.class.getName() + ": " + DEBUG + " - " + insertDbError, e);
			try {
				conn.rollback();
			} catch (Throwable t) {
				log.error(LoggerDB.class.getName() + ": " + rollbackError, t);
			}
		} catch (Exception e) {
			log.error(LoggerDB.class.getName() + ": " + genericError, e);
		} finally {
			try {
				if (conn != null)
					conn.close();
				if (pstmt != null)
					pstmt.close();
			} catch (SQLException e) {
				log.error(LoggerDB.class.getName() + ": " + closeDbError, e);
			}
		}

		return ret;
	}

	/**
	 * A null exception makes printStackTrace throw NullPointerException, which lands in the
	 * generic branch and returns -1 without inserting.
	 */
	public int error(String message, Exception exception) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		int ret = -1;

		try {
			conn = getConnection(jndiName);

			pstmt = conn.prepareStatement(insertDB);
			pstmt.setString(1, ERROR);
			pstmt.setString(2, caller);
			pstmt.setString(3, trunc(message, MAX_SIZE_MSG));
			// The stack trace is rendered into a string so it can be stored as text, then cut to
			// MAX_SIZE_STACK characters.
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw, true);
			exception.printStackTrace(pw);
			pw.flush();
			sw.flush();
			pstmt.setString(4, trunc(sw.toString(), MAX_SIZE_STACK));

			log.debug("insertDB: " + insertDB + " - with (?, ?, ?, ?)=(" + ERROR + ", " + caller + ", " + message
					+ ", " + exception);

			ret = pstmt.executeUpdate();

			conn.commit();
		} catch (SQLException e) {
			// A failed commit rolls the row back, so it is not reported as stored.
			ret = -1;
			log.error(LoggerDB.class.getName() + ": " + ERROR + " - " + insertDbError, e);
			try {
				conn.rollback();
			} catch (Throwable t) {
				log.error(LoggerDB.class.getName() + ": " + rollbackError, t);
			}
		} catch (Exception e) {
			log.error(LoggerDB.class.getName() + ": " + genericError, e);
		} finally {
			try {
				if (conn != null)
					conn.close();
				if (pstmt != null)
					pstmt.close();
			} catch (SQLException e) {
				log.error(LoggerDB.class.getName() + ": " + closeDbError, e);
			}
		}

		return ret;
	}

	/**
	 * Returns value unchanged when null or within size; otherwise it keeps the first size
	 * characters, so "abcdef" with size 3 gives "abc".
	 */
	private String trunc(String value, int size) {
		String ret;

		if (value != null && value.length() > size) {
			ret = value.substring(0, size);
		} else {
			ret = value;
		}

		return ret;
	}

	/**
	 * Sample run against the JNDI name jdbc/dbapnm that writes INFO and DEBUG entries to both the
	 * file log and the database.
	 */
	public static void main(String arg[]) {
		Logger logFile = null;
		LoggerDB logDB = null;

		try {
			logFile = Logger.getLogger(LoggerDB.class);

			logDB = new LoggerDB("jdbc/dbapnm", LoggerDB.class);

			logFile.info("start main");
			logDB.info("start main");

			logFile.debug("debug debug debug");
			logDB.debug("debug debug debug");

			String str = "ciao";
			// substring(7) on the four-character "ciao" throws StringIndexOutOfBoundsException,
			// sending control to the catch that records an ERROR entry in both logs.
			str.substring(7);
		} catch (Exception e) {
			logFile.error(LoggerDB.class.getName() + " has an error!", e);
			logDB.error(LoggerDB.class.getName() + " has an error!", e);
		}
	}
}
