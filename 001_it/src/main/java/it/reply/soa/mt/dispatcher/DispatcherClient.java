/*
 * Sends GenericService requests to a remote DispatcherGateway obtained through the inherited
 * getNewRemote, retrying on RemoteException. Every performService overload funnels into the
 * two-array form, which makes each attempt. A single request goes to the gateway's one-service
 * call, and a RollbackServiceException from it becomes an error set on the returned service. A
 * longer array goes to the gateway's array call. Retrying depends on the three fields set by
 * setMaxRetries, which all default to zero, meaning one attempt. ping, exec and dumpConfig call
 * refreshIfPending and then forward to a new remote once, without retrying.
 */
package it.reply.soa.mt.dispatcher;

import it.reply.soa.mt.dispatcher.gateway.DispatcherGateway;
import it.reply.soa.mt.service.AuthException;
import it.reply.soa.mt.service.GenericService;
import it.reply.soa.mt.service.GenericServiceException;
import it.reply.soa.mt.service.InvalidServiceRequestException;
import it.reply.soa.mt.service.JavaService;
import it.reply.soa.mt.service.Rollback2pcException;
import it.reply.soa.mt.service.RollbackServiceException;
import it.reply.soa.mt.service.WSService;
import it.reply.soa.mt.util.EjbClientInitException;
import it.reply.soa.mt.util.StatelessEjbClient;
import it.sai.nss.framework.service.common.Log;

import java.rmi.RemoteException;

public class DispatcherClient extends StatelessEjbClient
{
  private static final Log log = Log.get(DispatcherClient.class);

  /**
   * Number of further attempts allowed after a failure; zero or less means the first
   * RemoteException is rethrown at once.
   */
  private int maxRetries = 0;

  /**
   * Bound in milliseconds, measured from the first attempt, on when a retry may still start; with
   * the default zero no retry ever starts, since elapsed plus a zero pause is never below zero.
   */
  private int retryTimeout = 0;

  /**
   * Sleep in milliseconds between attempts, also counted against retryTimeout before a retry is
   * allowed.
   */
  private int retryPause = 0;

  public DispatcherClient()
  {
    super();
  }

  public DispatcherClient(String fullEjbUrl) throws EjbClientInitException
  {
    super(fullEjbUrl);
  }

  public DispatcherClient(String jndiUrl, String ejbJndiName) throws EjbClientInitException
  {
    this(jndiUrl, ejbJndiName, null, null, false, 0);
  }

  public DispatcherClient(String jndiUrl, String ejbJndiName, String jndiUser, String jndiPwd, boolean os390, int jndiTimeoutMillis) throws EjbClientInitException
  {
    super(jndiUrl, ejbJndiName, jndiUser, jndiPwd, os390, jndiTimeoutMillis);
  }

  /**
   * Only the two-array performService reads these values; a timeout no larger than the pause
   * leaves retrying disabled even when maxRetries is positive.
   */
  public void setMaxRetries(int maxRetries, int timeoutMillis, int pauseMillis)
  {
    this.maxRetries = maxRetries;
    this.retryTimeout = timeoutMillis;
    this.retryPause = pauseMillis;
  }

  public GenericService performService(GenericService serviceRequest)
      throws GenericServiceException, EjbClientInitException, AuthException
  {
    // Both JavaService and WSService are sent with a null response slot; any other subtype, and
    // null (for which instanceof is false), is rejected.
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
    // Only the first element's type is checked; a JavaService head sends the batch with an
    // all-null response array of the same length, while WSService batches are rejected here,
    // unlike the single-request form.
    if(serviceRequest.length > 0 && serviceRequest[0] instanceof JavaService)
    {
      GenericService[] dummy = new GenericService[serviceRequest.length];
      return performService(serviceRequest, dummy);
    }
    else if(serviceRequest.length == 0)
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
      // Wraps both arguments in one-element arrays so the array form takes its single-service
      // branch; a Rollback2pcException is not expected there, so it is logged and rethrown as a
      // GenericServiceException.
      GenericService[] result = performService(new GenericService[] {serviceRequest}, new GenericService[] {serviceResponse});
      return result[0];
    }
    catch (Rollback2pcException e)
    {
      log.error("Internal Error: unexpected exception \"Rollback2pcException\"", e);
      throw new GenericServiceException("Unexpected Rollback2pcException", e);
    }
  }

  /**
   * Returns as soon as an attempt succeeds; only RemoteException leads to a retry, and every other
   * exception goes straight to the caller.
   */
  public GenericService[] performService(GenericService[] serviceRequest, GenericService[] serviceResponse) throws Rollback2pcException,
      GenericServiceException, EjbClientInitException, AuthException
  {
    int retries = maxRetries;
    long startTime = System.currentTimeMillis();
    Throwable invocationException = null;

    do
    {
      // Runs before every attempt, the first included, and after a failed attempt it is the first
      // call on the next pass.
      refreshIfPending();

      boolean loop = false;

      try
      {
        // A single request uses the one-service call so its rollback can be reported on a service
        // object instead of as an exception.
        if (serviceRequest.length == 1)
        {
          try
          {
            return new GenericService[]
            {((DispatcherGateway) super.getNewRemote()).performService(serviceRequest[0], serviceResponse[0])};
          }
          catch (RollbackServiceException e)
          {
            log.warn("Rollback performed for "+serviceRequest[0].getServiceName()+" ("+serviceRequest[0].getSessionId()+")");
            // The error goes on the caller's response object when one was given, otherwise on the
            // request, and the caller's own array is returned with that object changed.
            GenericService[] result = (serviceResponse[0] == null ? serviceRequest
                : serviceResponse);
            result[0].setError(e.getErrorCode(), e.getErrorDescription());
            result[0].setReturnCode(e.getReturnCode());
            return result;
          }

        }
        else
        {
          return ((DispatcherGateway) super.getNewRemote()).performService(serviceRequest, serviceResponse);
        }
      }
      catch (RemoteException re)
      {
        invocationException = re;
        int i = 0;
        // log Root cause
        while (i < 10 && invocationException.getCause() != null)
        {
          invocationException = invocationException.getCause();
          i++;
        }

        // Called on every remote failure, whether or not a retry follows.
        setPendingRefresh(true);

        if (retries > 0)
        {
          log.warn("Exception while executing " + serviceNames(serviceRequest), invocationException);
          long elapsed = System.currentTimeMillis() - startTime;
          // For example, with maxRetries 3, timeout 10000 and pause 2000, failures at roughly 0,
          // 2000 and 4000 ms each retry, because 2000, 4000 and 6000 are all below 10000; the
          // fourth failure finds retries at zero and throws, after four attempts in all.
          if (elapsed + this.retryPause < this.retryTimeout)
          {
            // The logged count is the number of retries already used, so the first retry logs 0.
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
        // The exception thrown carries the root cause's message, which may itself be null.
        if (!loop)
        {
          String message;
          if (invocationException != null) message = invocationException.getMessage();
          else
            message = "Abort after " + (maxRetries - retries) + " retries";
          throw new EjbClientInitException(message);
        }
      }
    }
    while (true);
  }

  /**
   * Comma-joined service names for log text; a null element throws NullPointerException.
   */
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

  /**
   * A RemoteException here reaches the caller directly, with no retry and no call to
   * setPendingRefresh.
   */
  public String ping() throws RemoteException, EjbClientInitException
  {
    refreshIfPending();
    return ((DispatcherGateway) super.getNewRemote()).ping();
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
    return ((DispatcherGateway) super.getNewRemote()).exec(command);

  }

  public String dumpConfig() throws RemoteException, EjbClientInitException
  {
    refreshIfPending();
    return ((DispatcherGateway) super.getNewRemote()).dumpConfig();
  }
}
