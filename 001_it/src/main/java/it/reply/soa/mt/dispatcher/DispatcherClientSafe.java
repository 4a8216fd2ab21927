package it.reply.soa.mt.dispatcher;

import it.reply.soa.exceptions.LoggedException;
import it.reply.soa.mt.dispatcher.gateway.DispatcherGateway;
import it.reply.soa.mt.dispatcher.gateway.DispatcherGatewayHome;
import it.reply.soa.mt.service.AuthException;
import it.reply.soa.mt.service.GenericService;
import it.reply.soa.mt.service.GenericServiceException;
import it.reply.soa.mt.service.InvalidServiceRequestException;
import it.reply.soa.mt.service.JavaService;
import it.reply.soa.mt.service.Rollback2pcException;
import it.reply.soa.mt.service.RollbackServiceException;
import it.reply.soa.mt.service.WSService;
import it.reply.soa.mt.util.EjbClientInitException;
import it.reply.soa.util.JndiUtil;
import it.sai.nss.framework.service.common.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.RemoteException;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

/**
 * Thread safe version of DispatcherClient.
 * Use this class instead of the standard one in multithreaded environments where you can't provide
 * synchronization on every calls of the class to a single thread at a time.
 *  
 */

public class DispatcherClientSafe {
	  private static final Log log = Log.get(DispatcherClientSafe.class);

	  private int maxRetries = 0;

	  private int retryTimeout = 0;

	  private int retryPause = 0;

	  /**
	   * Placeholder only; the constructor always overwrites it.
	   */
	  private String jndiUrl = "iiop:///";
		
	  private String ejbJndiName;

      private String jndiUser;

      private String jndiPwd;

      private boolean os390 = false;

	  private int homeLookupTimeoutMillis = 0;

	  private Context initialContext;

	  private EJBHome home;
		
	  private Method createMethod = null;

      /**
       * Set by every failure path and cleared only in refreshIfPending. All access goes through
       * synchronized methods.
       */
      private boolean pendingRefresh = false;

	  public DispatcherClientSafe(String jndiUrl, String ejbJndiName) throws EjbClientInitException
	  {
	    this(jndiUrl, ejbJndiName, null, null, false, 0);
	  }

	  public DispatcherClientSafe(String jndiUrl, String ejbJndiName, String jndiUser, String jndiPwd, boolean os390, int jndiTimeoutMillis) throws EjbClientInitException
	  {
	    this.jndiUrl = jndiUrl;
	    this.ejbJndiName = ejbJndiName;
	    this.jndiUser = jndiUser;
	    this.jndiPwd = jndiPwd;
	    this.os390 = os390;
	    this.homeLookupTimeoutMillis = jndiTimeoutMillis;
	    // Context and home are resolved right away, so a bad URL or name fails in the constructor.
	    refreshAll();
	  }

	  public void setMaxRetries(int maxRetries, int timeoutMillis, int pauseMillis)
	  {
	    this.maxRetries = maxRetries;
	    this.retryTimeout = timeoutMillis;
	    this.retryPause = pauseMillis;
	  }

	  public GenericService performService(GenericService serviceRequest)
      throws GenericServiceException, EjbClientInitException, AuthException
    {
	    if(serviceRequest instanceof JavaService)
	    {
	      return performService(serviceRequest, null);
	    }
	    else if(serviceRequest instanceof WSService)
	    {
	      return performService(serviceRequest, null);
	    }
	    else
	    {
	      throw new GenericServiceException("Missing second argument");
	    }
	  }

	  /**
	   * performs a number of services. They are originally packed in a synchronous 2pc
	   * transaction.
	   * 
	   * @param serviceRequest
	   *          array of Service requests to send
	   * @return array of Service responses obtained
	   * @throws Rollback2pcException
	   * @throws GenericServiceException
	   * @throws EjbClientInitException
	   * @throws AuthException
	   */
	  public GenericService[] performService(GenericService[] serviceRequest) throws Rollback2pcException, GenericServiceException,
      EjbClientInitException, AuthException
	  {
	    if (serviceRequest.length > 0 && serviceRequest[0] instanceof JavaService)
	    {
	      GenericService[] dummy = new GenericService[serviceRequest.length];
	      return performService(serviceRequest, dummy);
	    }
	    else if (serviceRequest.length == 0)
	    {
	      throw new InvalidServiceRequestException("Empty array as argument");
	    }
	    else
	    {
	      throw new GenericServiceException("Missing second argument");
	    }
	  }

	  public GenericService performService(GenericService serviceRequest, GenericService serviceResponse) throws GenericServiceException,
      EjbClientInitException, AuthException
	  {
	    try
	    {
	      GenericService[] result = performService(new GenericService[] { serviceRequest }, new GenericService[] { serviceResponse });
	      return result[0];
	    }
	    catch (Rollback2pcException e)
	    {
	      log.error("Internal Error: unexpected exception \"Rollback2pcException\"", e);
	      throw new GenericServiceException("Unexpected Rollback2pcException", e);
	    }
	  }

	  public GenericService[] performService(GenericService[] serviceRequest, GenericService[] serviceResponse) throws Rollback2pcException,
      GenericServiceException, EjbClientInitException, AuthException
	  {
	    // Same retry rule as DispatcherClient: with maxRetries 3, timeout 5000 and pause 1000,
	    // retries start only while the elapsed time is under 4000 ms.
	    int retries = maxRetries;
	    long startTime = System.currentTimeMillis();
	    Throwable invocationException = null;

	    do
	    {
			// Rebuilds context and home if an earlier failure in any thread flagged them.
			refreshIfPending();

	      boolean loop = false;

	      try
	      {
	        if (serviceRequest.length == 1)
	        {
	          try
	          {
	            return new GenericService[]
	                { ((DispatcherGateway) getNewRemote()).performService(serviceRequest[0], serviceResponse[0]) };
	          }
	          catch (RollbackServiceException e)
	          {
	            // A rolled-back single service is returned with its error set. The error goes into
	            // the response if one was given, else into the request.
	            log.warn("Rollback performed for " + serviceRequest[0].getServiceName() + " (" + serviceRequest[0].getSessionId() + ")");
	            GenericService[] result = (serviceResponse[0] == null ? serviceRequest : serviceResponse);
	            result[0].setError(e.getErrorCode(), e.getErrorDescription());
	            result[0].setReturnCode(e.getReturnCode());
	            return result;
	          }

	        }
	        else
	        {
	          return ((DispatcherGateway) getNewRemote()).performService(serviceRequest, serviceResponse);
	        }
	      }
	      catch (RemoteException re)
	      {
	        // At most 10 causes are followed to find the root one for logging.
	        invocationException = re;
	        int i = 0;
	        // log Root cause
	        while (i < 10 && invocationException.getCause() != null)
	        {
	          invocationException = invocationException.getCause();
	          i++;
	        }

			// Flags a rebuild so the next attempt looks up context and home again.
			setPendingRefresh(true);

			if (retries > 0)
	        {
	          log.warn("Exception while executing " + serviceNames(serviceRequest), invocationException);
	          long elapsed = System.currentTimeMillis() - startTime;
	          // A retry is skipped if its pause would end past the timeout.
	          if (elapsed + this.retryPause < this.retryTimeout)
	          {
	            log.info("Invocation " + (maxRetries - retries) + ", elapsed = " + elapsed);
	            loop = true;
	            retries--;
	            pause(retryPause);
	          }
	          else log.error("Retry timeout");
	        }
	        else
	        {
	          log.error("Exception while executing " + serviceNames(serviceRequest) + ": " + invocationException.toString());
	          if (maxRetries > 0) log.error("No more retries left");
	        }
	        if (!loop)
	        {
	          String message;
	          if (invocationException != null) message = invocationException.getMessage();
	          else
	            message = "Abort after " + (maxRetries - retries) + " retries";
	          // Non-retried RemoteExceptions surface as EjbClientInitException with the root cause
	          // message.
	          throw new EjbClientInitException(message);
	        }
	      }
	    }
	    while (true);
	  }

	  private String serviceNames(GenericService[] services)
	  {
	    StringBuffer result = new StringBuffer();
	    for (int i = 0; i < services.length; i++)
	    {
	      result.append(services[i].getServiceName());
	      if (i < services.length - 1) result.append(",");
	    }
	    return result.toString();
	  }

	  public String ping() throws RemoteException, EjbClientInitException
	  {
	    refreshIfPending();
	    return ((DispatcherGateway) getNewRemote()).ping();
	  }

	  /**
	   * An interruption ends the pause early and is set again on the thread, for the caller to see.
	   */
	  private void pause(long millis)
	  {
	    try
	    {
	      Thread.sleep(millis);
	    }
	    catch (InterruptedException e)
	    {
	      Thread.currentThread().interrupt();
	    }
	  }

	  public String exec(String command) throws RemoteException, EjbClientInitException
	  {
	    refreshIfPending();
	    return ((DispatcherGateway) getNewRemote()).exec(command);

	  }

	  public String dumpConfig() throws RemoteException, EjbClientInitException
	  {
		refreshIfPending();
	    return ((DispatcherGateway) getNewRemote()).dumpConfig();
	  }


	  /*
	   * ************************************************************************************
	   * EJB Connection lifecycle*
	   * ************************************************************************************
	   */
	  public synchronized void setPendingRefresh(boolean refresh) {
		  pendingRefresh = refresh;
	  }
	  
	  /**
	   * Suppose that something could be wrong with the connection.
	   * If so, flush all references and refresh.
	   * Otherwise does nothing.
	   * @return true if something was done
	   * @throws EjbClientInitException 
	   */
	  protected synchronized boolean refreshIfPending() throws EjbClientInitException {
	  	// The flag is cleared before refreshing. If refreshAll fails, its failure paths set it
	  	// again, so the next call retries the rebuild.
	  	if(pendingRefresh) {
	  		pendingRefresh = false;
	  		refreshAll();
	  		return true;
	  	}
	  	return false;
	  }
	  
	  /**
	   * Refresh all references to EJB server
	   * @throws EjbClientInitException 
	   */
	  protected synchronized void refreshAll() throws EjbClientInitException {
	  	log.debug("Refreshing all EJB references for "+ejbJndiName);
	  	try {
	  		refreshContext();
	  		refreshHome();
	  	} catch(LoggedException e) {
	  		// Keeps the rebuild pending and hides the LoggedException type from callers.
	  		setPendingRefresh(true);
	  		throw new EjbClientInitException(e.getMessage());
	  	}
	  }
	  
	  /**
	   * Refresh context for JNDI lookup.
	   * Clean up and recreate. 
	   * @throws EjbClientInitException 
	   */
	  private void refreshContext() throws EjbClientInitException {
		try {
			// The earlier context is closed before it is replaced.
			if (this.initialContext != null)
				this.initialContext.close();
			this.initialContext = JndiUtil.getWebsphereContext(jndiUrl, jndiUser, jndiPwd, os390);
		} catch (NamingException e) {
			log.error("Can't initialize connection to EJB server", e);
	  		setPendingRefresh(true);
			throw new EjbClientInitException(e.getMessage());
		}		
	  }
	  
	  /**
	   * Refresh EJB Home lookup
	   * Clean up and recreate. 
	   * @throws EjbClientInitException 
	   */
	  private void refreshHome() throws EjbClientInitException {
	  	try {
		    // Cleared first so a failed lookup leaves no stale home behind.
		    this.home = null;
		    log.debug("Looking for " + ejbJndiName + " home");
		    log.debug("With timeout  " + this.homeLookupTimeoutMillis + " msec");

		    // The create method is found by reflection because the home field is typed as a plain
		    // EJBHome.
		    createMethod = DispatcherGatewayHome.class.getMethod("create", null);

		    Object objHome = this.initialContext.lookup(ejbJndiName);
		    
		    // An RMI-IIOP lookup result needs narrow instead of a plain cast.
		    home = (DispatcherGatewayHome) PortableRemoteObject.narrow(objHome, DispatcherGatewayHome.class);
		    log.debug("Narrow is ok");
	  	} catch (Throwable e) {
			log.error("Can't refresh home of " + getFullUrl() + ": " + e.getMessage(), e);
			setPendingRefresh(true);
	  		throw new EjbClientInitException(e.getMessage());
		}
	  }

	  protected EJBHome getHome()
	  {
	    return home;
	  }

	  protected EJBObject getNewRemote() throws EjbClientInitException
	  {
	  	String message = null;
		try {
			// Checked again because another thread may have flagged a failure since the caller's
			// own check.
			// home and createMethod are read under the refresh lock, so a refresh running on
			// another thread is never seen half done.
			final EJBHome theHome;
			final Method theCreateMethod;
			synchronized (this) {
				refreshIfPending();
				theHome = home;
				theCreateMethod = createMethod;
			}
			// Each call creates a fresh remote from the shared home; remotes are never cached.
			return (EJBObject) theCreateMethod.invoke(theHome, null);
		} catch (IllegalArgumentException e) {
			message = "Can't invoke create method on " + getFullUrl();
			log.error(message, e);
			setPendingRefresh(true);
			throw new EjbClientInitException(message);
		} catch (IllegalAccessException e) {
			message ="Internal error: can't access create method for security reasons";
	    	log.error(message, e);
	  		setPendingRefresh(true);
			throw new EjbClientInitException(message);
		} catch (InvocationTargetException e) {
			message ="Can't create remote interface for " + getFullUrl();
			// Logs the exception thrown by create itself, not the reflection wrapper.
			log.error(message, e.getCause());
	  		setPendingRefresh(true);
			throw new EjbClientInitException(message);
		}
	 }

	// GETTERS AND SETTERS
	/**
	 * @return the Name of EJB in the directory
	 */
	public String getEjbJndiName() {
		return ejbJndiName;
	}

	/**
	 * Set the URL of JNDI server
	 * @param jndiUrl 
	 */
	public void setJndiUrl(String jndiUrl) {
	    this.jndiUrl = jndiUrl;
		// The new URL takes effect at the next refresh, which this flag forces.
		setPendingRefresh(true);
	}

	/**
	 * Set the name of EJB in the JNDI directory
	 * @param ejbJndiName 
	 */
	public void setEjbJndiName(String ejbJndiName) {
	    this.ejbJndiName = ejbJndiName;
		setPendingRefresh(true);
	}
	
	/**
	 * @param jndiUser The jndiUser to set.
	 */
	public void setJndiUser(String jndiUser) {
		// Unlike the URL and name setters, this does not flag a refresh. The value is used only at
		// the next refresh from another cause.
		this.jndiUser = jndiUser;
	}
	
	/**
	 * @return Returns the jndiUser.
	 */
	public String getJndiUser() {
		return jndiUser;
	}
	
	/**
	 * @param jndiPwd The jndiPwd to set.
	 */
	public void setJndiPwd(String jndiPwd) {
		this.jndiPwd = jndiPwd;
	}
	
	/**
	 * @return Returns the jndiPwd.
	 */
	public String getJndiPwd() {
		return jndiPwd;
	}
	
	/**
	 * @param os390 The os390 to set.
	 */
	public void setOs390(boolean os390) {
		this.os390 = os390;
	}
	
	/**
	 * @return Returns the os390.
	 */
	public boolean isOs390() {
		return os390;
	}
	
	/**
	 * @param timeoutMillis The homeLookupTimeoutMillis to set.
	 */
	public void setHomeLookupTimeoutMillis(int timeoutMillis) {
		this.homeLookupTimeoutMillis = timeoutMillis;
	}
	
	public void close() {
		// Flags a refresh so any later use reopens the context. The field is cleared only if
		// closing succeeds.
		setPendingRefresh(true);
		if(initialContext != null) {
			try {
				initialContext.close();
				initialContext = null;
			} catch (NamingException e) {
				log.error("Error while closing JNDI Context: "+e.getMessage());
			} 
		}
	}

	public String getFullUrl() {
	  return jndiUrl + "/" + ejbJndiName;
	}

	public String getJndiUrl() {
		return jndiUrl;
	}
}
