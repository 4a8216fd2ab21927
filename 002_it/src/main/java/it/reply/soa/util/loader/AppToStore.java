/*
 * Caches, per application and service, a set of boolean logging and storage flags read from the
 * GLUE_AS_BF_STORE table through a JNDI DataSource. getInstance builds the single instance on
 * first use and rebuilds it once the refresh interval has passed. Each build reads the whole table
 * into a new Hashtable and publishes it in the shared static field only after every row is read.
 * containsKey and get read that static table, so they see the latest successful load.
 */
package it.reply.soa.util.loader;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.apache.log4j.Logger;

public class AppToStore {
	
	private static Logger log = Logger.getLogger( AppToStore.class );

	private static String genericError = "Generic Error";
	private static String closeDbError = "Error in closing DB Resources";
	private static String rollbackError = "Rollback Error";
	private static String getListAppToStore = "select * from GLUE_AS_BF_STORE";
	
	private static AppToStore INSTANCE = null;
	/**
	 * The table is replaced whole and never changed in place; it is volatile so that a table
	 * assigned under getInstance's lock is seen by callers of containsKey and get, which do not
	 * lock.
	 */
	private static volatile Hashtable listAppToStore = null;
	
	/**
	 * lastUpdateTime is set only after a successful load. deltaRefreshTime, in ms, is set at the
	 * start of each load.
	 */
	private static long lastUpdateTime;
	private static long deltaRefreshTime;
	
	/**
	 * On any failure it throws an Exception with a fixed message. The previous table and
	 * lastUpdateTime stay as they were, so the next getInstance call tries the load again.
	 */
	private AppToStore(String jndiName, long delta) throws Exception
	{
		
		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;
		
		try
		{
			log.info("Start "+AppToStore.class.getName()+" Loading");
			
			//impostazione delta
			deltaRefreshTime = delta*1000;
			// delta is given in seconds, so 60 becomes 60000 ms; a negative value turns refreshing
			// off in isMandatoryRefresh.
			log.debug("deltaRefreshTime (in s): "+delta);
			
			//inizializzo lastUpdateTime
			Timestamp currentDate = new Timestamp( System.currentTimeMillis() );
			// Taken before the query, so the refresh interval counts from the start of loading;
			// stored only once the load has succeeded.
			
			//Database Connection
			log.debug("jndiName = "+jndiName);			
			conn = getConnection(jndiName);
			stmt = conn.createStatement();
			log.debug("getListAppToStore = " + getListAppToStore);
			rs = stmt.executeQuery(getListAppToStore);
			
			
			//nuova cache, pubblicata solo a caricamento completo
			Hashtable loaded = new Hashtable();
			
			//calcolo lista
			String appId=null;
			String serviceName=null;
			String additional=null;
			StoreBF flagStoreBF =null;
			String logOK=null;
			String logKO=null;
			String logSTOP=null;
			String saveService=null;
			String auditLog=null;
			String logFMonly=null;
			String logMonitor=null;
			
			while (rs.next()) {
				
				appId = rs.getString("APP_ID");
				serviceName = rs.getString("SERVICE_NAME");
				additional = rs.getString("ADDITIONAL_PARAMETER");
				if (additional == null){
				    additional = "";	
				}
				logOK = rs.getString("LOG_OK_FLAG");
				logKO = rs.getString("LOG_KO_FLAG");
				logSTOP = rs.getString("LOG_STOP_FLAG");
				saveService = rs.getString("SAVE_SERVICE_FLAG");
				auditLog = rs.getString("AUDIT_LOG_FLAG");
				logFMonly = rs.getString("LOG_FM_ONLY");
				logMonitor = rs.getString("LOG_MONITOR");
				
				flagStoreBF = new StoreBF();

				flagStoreBF.setLogOK( strToBoolean(logOK) );
				flagStoreBF.setLogKO( strToBoolean(logKO) );
				flagStoreBF.setLogSTOP( strToBoolean(logSTOP) );
				flagStoreBF.setSaveService( strToBoolean(saveService) );				
				flagStoreBF.setAuditLog( strToBoolean(auditLog) );				
				flagStoreBF.setLogFMonly( strToBoolean(logFMonly) );								
				flagStoreBF.setLogMonitor( strToBoolean(logMonitor) );								

				// The key joins appId, serviceName and additional with no separator. A null
				// ADDITIONAL_PARAMETER becomes empty, so such a row is found by containsKey and
				// get using just appId and serviceName.
				loaded.put( appId+serviceName+additional, flagStoreBF );
				
				log.debug("APP_ID: " +appId+" - SERVICENAME: "+serviceName+" - FLAG: "+flagStoreBF.toString());
				
			}//end while
			// Assigned only after the loop ends, so a query that fails partway leaves readers on
			// the previous table.
			listAppToStore = loaded;
			lastUpdateTime = currentDate.getTime();
			log.debug("Now lastUpdateTime is set to: "+currentDate );
			log.info(AppToStore.class.getName()+" Loaded");
			
		}catch(Throwable e){
			
			log.error(AppToStore.class.getName()+": "+genericError,e);
			try{
				// Rollback is tried only when the connection is not in auto-commit mode; a
				// rollback failure is reported with its own message instead of the generic one.
				if (conn!=null && !conn.getAutoCommit()) {
					conn.rollback();
				}
			}catch(Throwable ex){
				log.error(AppToStore.class.getName()+": "+rollbackError,ex);
				throw new Exception (rollbackError);
			}
			throw new Exception (genericError);
			
		}finally {
			
			try {
				if (conn!=null) {
					conn.close();
				}
				if (stmt!=null) {
					stmt.close();
				}
				if( rs!=null){
					rs.close();
				}
			}catch (SQLException e) {
				log.error(AppToStore.class.getName()+": "+closeDbError, e);
				throw new Exception (closeDbError);
			}

		}

	}

	/**
	 * Singleton
	 * @return instance
	 * @throws Exception
	 */
	public static synchronized AppToStore getInstance(String jndiName, long delta) throws Exception
	{
		
		// Synchronized, so two loads never run at once. A refresh builds the new instance with
		// this call's jndiName and delta, not those of the first call. isMandatoryRefresh is
		// reached only once INSTANCE exists, so deltaRefreshTime has been set by then.
		if( INSTANCE==null || isMandatoryRefresh() )
			INSTANCE = new AppToStore(jndiName, delta);
		
		return INSTANCE;
	}
	
	public boolean containsKey(String appId, String serviceName){
		
		return listAppToStore.containsKey( appId+serviceName );
	}
	
	public StoreBF get(String appId, String serviceName){
		
		return (StoreBF)listAppToStore.get( appId+serviceName );
	}

	
	/**
	 * Funzione interna per recuperare la connessione dal DBMS
	 * @return DB Connection
	 * @throws Exception
	 */

	private Connection getConnection( String jndiName ) throws Exception{

		log.debug("JNDI_NAME = " + jndiName);
		Connection connection = null;
				
		try
		{
			Context context = new InitialContext();
			DataSource dataSource = (DataSource) context.lookup (jndiName );
			connection = dataSource.getConnection ();
		}catch (Throwable e)
		{
			log.error("Exception getting connection", e);
			throw new Exception( e.toString() );
		}
		
		if (connection != null)
		{
			log.debug("Successfully connected to the database");
		}
		
		return connection;
		
	}		
	
	//REFRESH FUNCTION
	
	
	private static boolean isMandatoryRefresh()
	{
		
		//se negativo non serve fare refresh della cache
		if( deltaRefreshTime < 0 )
		{
			log.debug("deltaRefreshTime: " + deltaRefreshTime + " è negativo. Nessun refresh necessario.");
			return false;
		}
		
		//Data Attuale del sistema
		Timestamp currentDate = new Timestamp( System.currentTimeMillis() );
		
		log.debug("Data attuale: " + currentDate.getTime() + ", ovvero " + currentDate);
		log.debug("Data ultimo refresh: " + lastUpdateTime + ", ovvero " + new Timestamp(lastUpdateTime));
		log.debug("Intervallo di refresh (ms): " + deltaRefreshTime);
		log.debug("Differenza (ms): " + (currentDate.getTime() - lastUpdateTime) );
		
		// Example: with delta 60 and the last load starting at t=0 ms, a call at 60000 ms keeps
		// the cache and one at 60001 ms reloads it; with delta 0, a call one millisecond later
		// reloads.
		if( currentDate.getTime() - lastUpdateTime > deltaRefreshTime )
			return true;
		else
			return false;
	}
	
	/**
	 * Only the exact string "0" maps to false; any other value, such as "N", maps to true.
	 */
	private boolean strToBoolean(String str) {
		if (str.equals("0")){
			return false;
		}
		else{
			return true;
		}
	}
}
