/*
 * Keeps a process-wide cache that maps each ID of the SEM_STATUS table to its STATUS string.
 * getInstance builds a new instance, and with it a new static table, when none exists or the
 * refresh interval has passed; containsKey and get read whatever table was published last. Reload,
 * timing and failure handling follow the same steps as SemaphoreList, plus a commit before the new
 * table is published.
 */
package it.reply.soa.util.loader;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.apache.log4j.Logger;

public class SemaphoreListExt
{
	private static Logger log = Logger.getLogger(SemaphoreListExt.class);

	private static String genericError = "Generic Error";

	private static String closeDbError = "Error in closing DB Resources";

	private static String rollbackError = "Rollback Error";

	private static String getSemaphoreList = "select * from "
			+ "SEM_STATUS";

	private static SemaphoreListExt INSTANCE = null;

	private static volatile Hashtable list = null;
	
	private static long lastUpdateTime;
	
	private static long deltaRefreshTime;

	private SemaphoreListExt(String jndiName, long delta) throws Exception
	{
		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;
		
		try
		{
			log.info("Start " + SemaphoreListExt.class.getName() + " Loading");
			
			// Seconds to milliseconds; a negative delta disables refreshes, while 0 reloads on
			// almost every call.
			deltaRefreshTime = delta*1000;
			log.debug("deltaRefreshTime (in s): "+delta);
			
			// Stored as lastUpdateTime only once the load has succeeded.
			Timestamp currentDate = new Timestamp(System.currentTimeMillis());

			log.debug("jndiName = " + jndiName);

			conn = getConnection(jndiName);

			stmt = conn.createStatement();
			log.debug("getSemaphoreList = " + getSemaphoreList);

			rs = stmt.executeQuery(getSemaphoreList);
			// Filled aside, so readers keep the previous table until the load is complete.
			Hashtable list = new Hashtable();

			String idSemaphore = null;
			while (rs.next())
			{
				idSemaphore = rs.getString("ID");
				String status = rs.getString("STATUS");

				log.debug("ID = " + idSemaphore + " - STATUS = " + status);

				// Hashtable rejects null keys and values, so a row with a null ID or STATUS throws
				// and fails the whole load; a repeated ID keeps the status of the last row read.
				list.put(idSemaphore, status);
			}
			if (log.isDebugEnabled())
			{
				prettyPrint(list);
			}

			// Ends the read transaction, opened with auto-commit off, before the table is
			// published.
			conn.commit();
			SemaphoreListExt.list = list;
			lastUpdateTime = currentDate.getTime();
			log.debug("Now lastUpdateTime is set to: "+currentDate);
			log.info(SemaphoreListExt.class.getName() + " Loaded");

		}
		catch (Throwable e)
		{
			log.error(SemaphoreListExt.class.getName() + ": " + genericError, e);

			try
			{
				conn.rollback();
			}
			catch (Throwable ex)
			{
				log.error(SemaphoreListExt.class.getName() + ": " + rollbackError, ex);
				throw new Exception(rollbackError);
			}

			throw new Exception(genericError);
		}
		finally
		{
			try
			{
				if (conn != null)
					conn.close();

				if (stmt != null)
					stmt.close();

				if (rs != null)
					rs.close();
			}
			catch (SQLException e)
			{
				log.error(SemaphoreListExt.class.getName() + ": " + closeDbError, e);
				throw new Exception(closeDbError);
			}
		}

	}

	/**
	 * Runs under the class lock; a failed load throws to the caller, keeps the previous instance
	 * and table, and leaves lastUpdateTime unchanged so the next call retries.
	 */
	synchronized public static SemaphoreListExt getInstance(String jndiName, long delta) throws Exception
	{
		if (INSTANCE == null || isMandatoryRefresh())
		{
			INSTANCE = new SemaphoreListExt(jndiName, delta);
		}

		return INSTANCE;
	}

	/**
	 * Answers from the most recent load, which all instances share.
	 */
	public boolean containsKey(String id)
	{
		return list.containsKey(id);
	}

	/**
	 * Null when the id is absent from the latest load.
	 */
	public String get(String id)
	{
		return (String) list.get(id);
	}

	private Connection getConnection(String jndiName) throws Exception
	{
		log.debug("JNDI_NAME = " + jndiName);

		Connection connection = null;

		try
		{
			Context context = new InitialContext();
			DataSource dataSource = (DataSource) context.lookup(jndiName);

			connection = dataSource.getConnection();
			connection.setAutoCommit(false);
		}
		catch (Throwable e)
		{
			log.error("Exception getting connection", e);
			throw new Exception(e.toString());
		}

		if (connection != null)
			log.debug("Successfully connected to the database");

		return connection;
	}
	
	
	/**
	 * True only when more than deltaRefreshTime ms have passed since the last successful load
	 * began, e.g. 30001 ms elapsed with delta 30.
	 */
	private static boolean isMandatoryRefresh()
	{
		if (deltaRefreshTime<0)
		{
			log.debug("deltaRefreshTime: "+deltaRefreshTime+" è negativo. Nessun refresh necessario.");
			return false;
		}
		
		Timestamp currentDate = new Timestamp(System.currentTimeMillis());
		log.debug("Data attuale: "+currentDate.getTime()+", ovvero "+currentDate);
		log.debug("Data ultimo refresh: "+lastUpdateTime+", ovvero "+new Timestamp(lastUpdateTime));
		log.debug("Intervallo di refresh (ms): "+deltaRefreshTime);
		log.debug("Differenza (ms): "+(currentDate.getTime()-lastUpdateTime));
		
		if (currentDate.getTime()-lastUpdateTime>deltaRefreshTime)
		{
			return true;
		}
		else
			return false;
	}
	
	
	/**
	 * Walks keys() and elements() in step, pairing them by position.
	 */
	private void prettyPrint(Hashtable ht)
	{
		// Get an iterator
		Enumeration iter_outer = ht.elements();
		Enumeration e = ht.keys();

		// Display elements
		log.debug(SemaphoreListExt.class.getName() + " is: ");

		while (iter_outer.hasMoreElements())
		{
			String key = (String) e.nextElement();

			String s = (String) iter_outer.nextElement();

			log.debug("---------- id: " + key + " - status: " + s);
		}
	}

}
