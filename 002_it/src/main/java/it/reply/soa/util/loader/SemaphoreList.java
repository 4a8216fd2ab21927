/*
 * Keeps a process-wide cache that maps each app id plus service name pair to its ordered list of
 * Semaphore objects, built by joining the two semaphore tables. getInstance is the only way in:
 * under a class lock it builds a new instance, which queries through a JNDI DataSource and
 * publishes a fresh table, when none exists yet or isMandatoryRefresh finds the last load older
 * than the refresh interval. containsKey and get then read that shared static table. A failed load
 * throws and leaves the previous instance and table in place.
 */
package it.reply.soa.util.loader;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.apache.log4j.Logger;

public class SemaphoreList
{
	private static Logger log = Logger.getLogger(SemaphoreList.class);

	private static String genericError = "Generic Error";

	private static String closeDbError = "Error in closing DB Resources";

	private static String rollbackError = "Rollback Error";

	/**
	 * The ORDER BY keeps all rows of one app id and service name pair next to each other, which
	 * the grouping loop in the constructor depends on; within a pair, semaphores come in
	 * id_semaphore order.
	 */
	private static String getSemaphoreList = "select * from "
			+ "GLUE_AS_BF_SEMAPHORE bf, GLUE_SEMAPHORE s "
			+ "where bf.id_semaphore=s.id " 
			+ "order by app_id, service_name, id_semaphore";

	private static SemaphoreList INSTANCE = null;

	/**
	 * volatile so that readers outside getInstance see a newly assigned table at once; it stays
	 * null until the first successful load.
	 */
	private static volatile Hashtable list = null;
	
	private static long lastUpdateTime;
	
	/**
	 * Milliseconds, taken from the delta of the most recent constructor call; a negative value
	 * turns periodic reloads off.
	 */
	private static long deltaRefreshTime;

	private SemaphoreList(String jndiName, long delta) throws Exception
	{
		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;
		
		try
		{
			log.info("Start " + SemaphoreList.class.getName() + " Loading");
			
			// Converts seconds to milliseconds, e.g. delta 60 gives 60000; it is set before the
			// query, so it changes even if this load then fails.
			deltaRefreshTime = delta*1000;
			log.debug("deltaRefreshTime (in s): "+delta);
			
			Timestamp currentDate = new Timestamp(System.currentTimeMillis());
			// The timestamp is taken before the query runs, so the cache's age counts from the
			// start of the load; it is stored only once the load has succeeded.

			log.debug("jndiName = " + jndiName);

			conn = getConnection(jndiName);

			stmt = conn.createStatement();
			log.debug("getSemaphoreList = " + getSemaphoreList);

			rs = stmt.executeQuery(getSemaphoreList);
			// The table is static, so containsKey and get on any instance read the most recent
			// complete load: it is filled aside and published at the end.
			Hashtable list = new Hashtable();

			String appId = null;
			String serviceName = null;
			String idSemaphore = null;
			String classnameSem = null;
			String additionalParameters = null;
			String prevKey = "";
			String currKey = "";

			List semaphoreList = null;

			while (rs.next())
			{
				appId = rs.getString("APP_ID");
				serviceName = rs.getString("SERVICE_NAME");
				idSemaphore = rs.getString("ID_SEMAPHORE");
				classnameSem = rs.getString("CLASSNAME");
				additionalParameters = rs.getString("ADDITIONAL_PARAMETERS");

				log.debug("APP_ID = " + appId + " - SERVICE_NAME = " + serviceName + " - ID_SEMAPHORE = "
						+ idSemaphore + " - CLASSNAME = " + classnameSem + "ADDITIONAL_PARAMETERS = " + additionalParameters);

				// Plain concatenation with no separator, e.g. APP1 and SRV give APP1SRV;
				// containsKey and get rebuild the key the same way.
				currKey = appId + serviceName;

				if (!prevKey.equals(currKey))
				{

					// se prevKey <> currKey => sono cambiate il coppia
					// appid+ServiceName
					if (!prevKey.equals(""))
					{
						list.put(prevKey, semaphoreList);
					}

					// bisogna reinstanziare semaphorelist perchè deve contenere
					// la lista
					// di semafori che appartengono alla nuova coppia
					// appid+servicename
					prevKey = currKey;
					semaphoreList = new ArrayList();

				}

				// in entrambi i casi mettiamo l'entry nella lista dei semafori
				// associati ad appid+servicename
				Semaphore sem = new Semaphore(idSemaphore, classnameSem, additionalParameters);
				semaphoreList.add(sem);

			}

			// all'uscita dal while, se prevkey <> ""
			// significa che esiste almeno una entry valida nella hashtable.
			// quindi facciamo table.put(prevkey,semaphorelist)
			if (!prevKey.equals(""))
			{
				list.put(prevKey, semaphoreList);
			}

			if (log.isDebugEnabled())
			{
				prettyPrint(list);
			}
			
			SemaphoreList.list = list;
			lastUpdateTime = currentDate.getTime();
			log.debug("Now lastUpdateTime is set to: "+currentDate);
			log.info(SemaphoreList.class.getName() + " Loaded");

		}
		catch (Throwable e)
		{
			log.error(SemaphoreList.class.getName() + ": " + genericError, e);

			try
			{
				// getConnection turned auto-commit off, so this rollback ends the open transaction
				// before the connection is closed.
				conn.rollback();
			}
			catch (Throwable ex)
			{
				log.error(SemaphoreList.class.getName() + ": " + rollbackError, ex);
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
				log.error(SemaphoreList.class.getName() + ": " + closeDbError, e);
				throw new Exception(closeDbError);
			}
		}

	}

	/**
	 * Synchronized on the class, so two loads never run at once. jndiName and delta matter only
	 * when a load happens; between loads the stored interval decides. Since a failed load does not
	 * advance lastUpdateTime, the next call retries.
	 */
	synchronized public static SemaphoreList getInstance(String jndiName, long delta) throws Exception
	{
		if (INSTANCE == null || isMandatoryRefresh())
		{
			INSTANCE = new SemaphoreList(jndiName, delta);
		}

		return INSTANCE;
	}

	/**
	 * Reads the static table, so the answer reflects the latest load rather than the one that
	 * built this instance; false when the query returned no rows.
	 */
	public boolean containsKey(String appId, String serviceName)
	{
		String key = appId + serviceName;

		// devo fare una ricerca con appId+ServiceName
		return list.containsKey(key);
	}

	/**
	 * Returns the List object held in the table itself, shared by every caller, or null when the
	 * pair has no semaphores.
	 */
	public List get(String appId, String serviceName)
	{
		// devo ritornare la lista di semafori concatenando
		// appId+ServiceName
		return (List) list.get(appId + serviceName);
	}

	/**
	 * Looks up the DataSource through a default InitialContext and disables auto-commit; any
	 * failure is logged and rethrown carrying only the original's toString text.
	 */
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
	 * Example with delta 60: last load at 1000000 ms, now 1060001 ms, difference 60001 > 60000, so
	 * true; at exactly 60000 it stays false.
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
	 * Pairs the n-th key with the n-th value by advancing keys() and elements() together, relying
	 * on both walking the table in the same order.
	 */
	private void prettyPrint(Hashtable ht)
	{
		// Get an iterator
		Enumeration iter_outer = ht.elements();
		Enumeration e = ht.keys();

		// Display elements
		log.debug(SemaphoreList.class.getName() + " is: ");

		while (iter_outer.hasMoreElements())
		{
			String key = (String) e.nextElement();

			List l = (List) iter_outer.nextElement();

			log.debug("---------- key: " + key);
			Iterator iter = l.iterator();

			while (iter.hasNext())
			{
				Semaphore value = (Semaphore) iter.next();
				log.debug("value: " + value.toString());
			}
		}
		log.debug("----------");
	}

}
