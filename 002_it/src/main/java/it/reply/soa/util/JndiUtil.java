package it.reply.soa.util;

import it.sai.nss.framework.service.common.Log;

import java.util.Properties;
import java.util.Stack;

import javax.naming.CommunicationException;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

import org.apache.log4j.NDC;

/**
 * Java Naming and Directory Interface support class
 */
public class JndiUtil
{
    private static final Log log = Log.get(JndiUtil.class);


	/**
	 * No credentials and no OS/390 namespace root.
	 */
	public static InitialContext getWebsphereContext (String jndiUrl) throws NamingException
	{
	    return getWebsphereContext(jndiUrl, null, null, false);
	}


    /**
     * Reperisce un InitialContext con il supporto completo per oggetti remoti di websphere
     * @param os390
     *        Se vero imposta la namespace root "bootstraphostroot"
     */
    public static InitialContext getWebsphereContext (
        String jndiUrl, String jndiUser, String jndiPwd, boolean os390
        ) throws NamingException
    {
        Properties properties = new Properties ();
        if (jndiUrl != null && !jndiUrl.equalsIgnoreCase ("iiop:///"))
            properties.put (Context.PROVIDER_URL, jndiUrl);

        if (os390)
        {
            properties.put ("com.ibm.websphere.naming.namespaceroot", "bootstraphostroot");
        }

        // Credentials are set only when both are non-null and the user is non-empty. An empty
        // password is still passed.
        if (jndiUser != null && jndiPwd != null && jndiUser.length () > 0)
        {
            log.info ("Logging onto JNDI as " + jndiUser);
            properties.put (Context.SECURITY_PRINCIPAL, jndiUser);
            properties.put (Context.SECURITY_CREDENTIALS, jndiPwd);
            properties.put (Context.SECURITY_AUTHENTICATION, "simple");
        }

        // Disabilita la cache degli oggetti JNDI
        properties.put ("com.ibm.websphere.naming.jndicache.cacheobject", "none");
        // CommunicationException is a NamingException subclass, so it must be caught first to log
        // its own message.
        try
        {
            return new InitialContext (properties);
        }
        catch (CommunicationException e)
        {
            log.error ("Can't connect to JNDI at \"" + jndiUrl + "\"; Is the naming service active?");
            throw e;
        }
        catch (NamingException e)
        {
            log.error ("Can't get initial context for \"" + jndiUrl + "\"");
            throw e;
        }
    }


	/**
	 * Thread addetto a trovare un oggetto tramite JNDI con un tempo massimo di attesa.
	 *
	 */
	private static class Looker extends Thread
	{
		/**
		 * Each lookup needs a new Looker, since a Thread can be started only once.
		 */
		private Object obj = null;
		private Stack ndcStack;
	    private Context context;
	    private String name;

		private Looker (Context context)
		{this.context = context;}

		public Object findObject (String anObjectName, int timeout) throws NameNotFoundException
		{
			// Copies the caller's log4j NDC so the lookup thread logs under the same context.
			ndcStack = NDC.cloneStack();
			name = anObjectName;
			start();
			// An interrupt of the waiting thread ends the wait and is set again on that thread; the
			// isAlive check below decides the outcome.
			try
			{join(timeout);}
			catch (InterruptedException e1)
			{Thread.currentThread().interrupt();}

			// Still running after the timeout: the result is abandoned. interrupt only requests a
			// stop, so the lookup may keep running.
			if (isAlive())
			{
				log.error ("JNDI Lookup Timeout");
				interrupt();
	            throw new NameNotFoundException ("JNDI Lookup Timeout (" + timeout + "ms)");
			}
			// Null when run caught a NamingException; findObject turns null into
			// NameNotFoundException.
			return obj;
		}

		@Override
		public void run()
		{
		    try
		    {
				NDC.inherit(ndcStack);
				obj = context.lookup (name);
				log.debug ("Looker: Trovato oggetto " + obj);
		    }
		    catch (NamingException e)
		    {log.error ("Not found: " + name, e);}
			finally
			{NDC.remove();}
		}
	}


	/**
	 * Timeout 0 means a direct lookup in the calling thread with no time limit.
	 */
	public static Object findObject (Context context, String anObjectName) throws NamingException
	{return findObject (context, anObjectName, 0);}


	/**
	 * @throws NameNotFoundException
	 *         Se il contesto e' null, l'oggetto non e' trovato o la ricerca va in timeout
	 */
	public static Object findObject (Context context, String anObjectName, int timeout) throws NamingException
	{
	    Object result = null;
	    if (context == null)
	    {
	        log.error ("Can't lookup '" + anObjectName + "' on null context");
	        throw new NameNotFoundException ();
	    }
	    // Only a positive timeout uses a separate thread. Zero or negative looks up directly.
	    if (timeout > 0)
	    {
	    	Looker looker = new Looker (context);
	    	result = looker.findObject (anObjectName, timeout);
	    }
	    else
	    {
	        result = context.lookup (anObjectName);
	        log.debug ("Trovato oggetto \"" + anObjectName + "\": " + result);
	    }

	    // A null from either path becomes NameNotFoundException, so callers never receive null.
	    if (result == null)
	      throw new NameNotFoundException ("Object not found: \"" + anObjectName + "\"");

	    return result;
	}
}
