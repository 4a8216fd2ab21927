/*
 * Finds a remote stateless EJB home through a JNDI context and creates new remote instances by
 * calling the home's no-argument create method through reflection. The full-URL and property
 * constructors look the home up at once. The default constructor and the URL and name setters only
 * raise a pending-refresh flag. refreshAll replaces the context, searches the home object's
 * interfaces for one with a create method and narrows the home to that interface. Failures raise
 * the flag again and throw EjbClientInitException, and getNewRemote refreshes when the flag is set
 * before invoking the cached create method on the cached home.
 */
package it.reply.soa.mt.util;

import it.reply.soa.exceptions.LoggedException;
import it.reply.soa.util.JndiUtil;
import it.sai.nss.framework.service.common.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

public abstract class StatelessEjbClient {

	private static final Log log = Log.get(StatelessEjbClient.class);
	
	/**
	 * The default URL stays in use until setJndiUrl or a constructor replaces it.
	 */
	private String jndiUrl = "iiop:///";
	private String ejbJndiName;
	private String jndiUser;
	private String jndiPwd;
	private boolean os390 = false;
	private int homeLookupTimeoutMillis = 0;

	private Context initialContext;
	private EJBHome home;
	
	/**
	 * Set by refreshHome and reused by each getNewRemote call until the next refresh.
	 */
	private Method createMethod = null;
	
	private boolean pendingRefresh = false;

	/**
	 * Default constructor for initialization at the first call. 
	 * Need explicit calls to:
	 * 
	 *      setJndiUrl   
	 *      setEjbJndiName
	 */
	public StatelessEjbClient() {
		setPendingRefresh(true);
	}
	
	/**
	 * Constructor with complete full EJB JNDI name passed as parameter
	 * 
	 * @param fullEjbUrl
	 */
	public StatelessEjbClient(String fullEjbUrl) throws EjbClientInitException {
		int slashIndex = fullEjbUrl.indexOf('/');
		int secondSlashIndex = fullEjbUrl.indexOf('/', slashIndex + 2) + 1;
		
		jndiUrl = fullEjbUrl.substring(0, secondSlashIndex);
		ejbJndiName = fullEjbUrl.substring(secondSlashIndex);
		
		// Looks up at once, so an unreachable server or a bad name makes the constructor throw. On
		// success the flag stays false.
		refreshAll();
	}
	
	/**
	 * Constructor to be called by derived 
	 * classes loading properties
	 * 
	 * @param jndiUrl
	 * @param ejbJndiName
	 * @param jndiUser
	 * @param jndiPwd
	 * @param os390
	 * @param jndiTimeoutMillis
	 * @throws EjbClientInitException 
	 */
	public StatelessEjbClient(
			String jndiUrl,
			String ejbJndiName,
			String jndiUser,
			String jndiPwd,
			boolean os390,
			int jndiTimeoutMillis) throws EjbClientInitException {
		
		this.jndiUrl = jndiUrl;
		this.ejbJndiName = ejbJndiName;
		this.jndiUser = jndiUser;
		this.jndiPwd = jndiPwd;
		this.os390 = os390;
		this.homeLookupTimeoutMillis = jndiTimeoutMillis;
		
		// As with the full-URL constructor, a failed lookup makes construction throw
		// EjbClientInitException.
		refreshAll();
	}
	

	public synchronized void setPendingRefresh(boolean refresh) {
		pendingRefresh = refresh;
	}
	
	/**
	 * Clears the flag before refreshAll, which raises it again on failure, so later calls keep
	 * retrying until a refresh succeeds.
	 */
	protected synchronized boolean refreshIfPending() throws EjbClientInitException {
		if (pendingRefresh) {
			pendingRefresh = false;
			refreshAll();
			return true;
		}
		return false;
	}
	
	/**
	 * The context is refreshed before the home because the home lookup uses the new context. Any
	 * LoggedException from either step is rethrown as a new EjbClientInitException with the same
	 * message.
	 */
	protected synchronized void refreshAll() throws EjbClientInitException {
		log.debug("Refreshing all EJB references for " + ejbJndiName);
		try {
			refreshContext();
			refreshHome();
		} catch (LoggedException e) {
			setPendingRefresh(true);
			throw new EjbClientInitException(e.getMessage());	
		}
	}
		
	private void refreshContext() throws EjbClientInitException {
		try {
			// The earlier context is closed before it is replaced.
			if (initialContext != null)
				initialContext.close();
			initialContext = JndiUtil.getWebsphereContext(jndiUrl, jndiUser, jndiPwd, os390);
			
		} catch (NamingException e) {
			log.error("Can't initialize connection to EJB server", e);
			setPendingRefresh(true);
			throw new EjbClientInitException(e.getMessage());
			
		}
	}

	private void refreshHome() throws EjbClientInitException {
		try {
			// Cleared first, so after a failed lookup getHome returns null rather than an old
			// home.
			home = null;
			log.debug("Looking for " + ejbJndiName + " home");
			log.debug("With timeout  " + homeLookupTimeoutMillis + " msec");
			Object objHome = JndiUtil.findObject(initialContext, ejbJndiName, homeLookupTimeoutMillis);
			log.debug("Found "+ejbJndiName);

			Class homeType = null;
			java.lang.Class[] allInterfaces = objHome.getClass().getInterfaces();

			// Takes the first interface, in getInterfaces order, that declares a public
			// no-argument create. Interfaces without one are skipped, and an interface whose class
			// can't be loaded by name is logged and skipped.
			for (int i=0; i < allInterfaces.length && homeType == null; i++) {
				Class oneInterface = allInterfaces[i];

				try {
					String ifaceName = oneInterface.getName();
					// Class.forName loads the interface through this class's loader, and the
					// narrow below uses that class.
					Class ifaceClass = Class.forName(ifaceName);
					createMethod = ifaceClass.getMethod("create", new Class[0]);
					//I suppose the home be OK:
					homeType = ifaceClass;
					break;
				} catch (NoSuchMethodException e) {
					// ignore candidate interface
				} catch (SecurityException e) {
					log.error("Internal error: can't access interface methods for security reasons", e);
					setPendingRefresh(true);
					// A SecurityException stops the search at once instead of moving on to the
					// next interface.
					throw new EjbClientInitException(e.getMessage());
				} catch (ClassNotFoundException e) {
					log.error("Internal error: can't find class for home interface candidate \""+oneInterface.getName()+"\"",e);
				}
			}
			
			if (homeType == null) {
				//All interfaces have been previously checked, and no Home 
				//interface have been found; so...
				//the jndi isn't an EJB, or I don't have the home interface;
				//and I can't initialize the EJB Bean Client!
				log.error("Home interface not found in object " + ejbJndiName + " - not an EJB? Wrong Classpath? Server restart needed?");
				log.debug("objHome = " + objHome.getClass());
				log.debug("allInterfaces = " + Arrays.asList(allInterfaces));
				setPendingRefresh(true);
				throw new EjbClientInitException("Home interface not found in object "+getFullUrl());
			} else {
				// Narrowing through PortableRemoteObject turns the lookup result into the home
				// interface type for RMI-IIOP, in place of a plain cast.
				home = (EJBHome) PortableRemoteObject.narrow(objHome, homeType);
				log.debug("Narrow is ok");
			}


		} catch (NamingException e) {
			log.error("Can't refresh home of " + getFullUrl() + ": " + e.getMessage());
			// When a root cause is present, only its text is logged; otherwise the full exception
			// is logged.
			Throwable cause = e.getRootCause();
			if(cause != null)  {
				log.error("RootCause: " + cause.toString());
			}
			else {
				log.info("No 'RootCause' exception is present");
				log.error("Full stack trace follows", e);				
			}
			setPendingRefresh(true);
			throw new EjbClientInitException(e.getMessage());
			
		}
	}

	/**
	 * May be null after a failed refresh. Calling this method does not run a pending refresh.
	 */
	protected EJBHome getHome() {
		return home;
	}
	
	protected EJBObject getNewRemote() throws EjbClientInitException {
		
		try {
			// home and createMethod are read under the refresh lock, so a refresh running on
			// another thread is never seen half done.
			final EJBHome theHome;
			final Method theCreateMethod;
			synchronized (this) {
				refreshIfPending();
				theHome = home;
				theCreateMethod = createMethod;
			}
			// The invoke runs outside the lock, so create calls from several threads can proceed
			// at the same time.
			return (EJBObject) theCreateMethod.invoke(theHome, new Object[0]);

		} catch (IllegalArgumentException e) {
			String message = "Can't invoke create method on " + getFullUrl();
			log.error(message, e);
			setPendingRefresh(true);
			throw new EjbClientInitException(message);
			
		} catch (IllegalAccessException e) {
			String message = "Internal error: can't access create method for security reasons";
			log.error(message, e);
			setPendingRefresh(true);
			throw new EjbClientInitException(message);
			
		} catch (InvocationTargetException e) {
			String message = "Can't create remote interface for " + getFullUrl();
			// Logs the exception thrown by create itself, not the reflection wrapper around it.
			log.error(message, e.getCause());
			setPendingRefresh(true);
			throw new EjbClientInitException(message);
		}
	}

	public String getEjbJndiName() {
		return ejbJndiName;
	}

	// Getters and setters
	
	public void setJndiUrl(String jndiUrl) {
		// Only the URL and bean-name setters raise the flag. New credentials, os390 or timeout
		// values take effect at the next refresh triggered some other way.
		this.jndiUrl = jndiUrl;
		setPendingRefresh(true);		
	}

	public void setEjbJndiName(String ejbJndiName) {
		this.ejbJndiName = ejbJndiName;
		setPendingRefresh(true);		
	}

	public void setJndiUser(String jndiUser) {
		this.jndiUser = jndiUser;		
	}

	public String getJndiUser() {
		return jndiUser;		
	}
	
	public void setJndiPwd(String jndiPwd) {
		this.jndiPwd = jndiPwd;		
	}

	public String getJndiPwd() {
		return jndiPwd;		
	}
	
	public void setOs390(boolean os390) {
		this.os390 = os390;		
	}

	public boolean isOs390() {
		return os390;		
	}
	
	public void setHomeLookupTimeoutMillis(int timeoutMillis) {
		this.homeLookupTimeoutMillis = timeoutMillis;
	}
	
	/**
	 * Raises the flag first, so a later getNewRemote builds a new context and home. The field is
	 * cleared only when close succeeds.
	 */
	public void close() {
		setPendingRefresh(true);
		
		if (initialContext != null) {
			try {
				initialContext.close();
				initialContext = null;
			} catch (NamingException e) {
				log.error("Error while closing JNDI Context: " + e.getMessage());
			}
		}
	}

	/**
	 * Within this class it supplies the text for log and exception messages.
	 */
	public String getFullUrl() {
		return jndiUrl + "/" + ejbJndiName;
		
	}

	public String getJndiUrl() {
		return this.jndiUrl;
	}
	
	
}
