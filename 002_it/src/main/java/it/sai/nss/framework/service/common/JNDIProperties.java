/*
 * Extends Properties so that a key missing from the local table and its defaults is looked up in a
 * JNDI namespace, and whole property sets can be bound into that namespace. connect() builds an
 * InitialContext from contextProperties, which the setters fill beforehand with the URL, factory,
 * cache, login and namespace-root settings, and then sets both the root and the current context to
 * "/". setCurrentContext moves a cursor through subcontexts, creating any that are missing, and
 * publish and setJNDIProperty prefix its name to every key they bind. Reads and listings work
 * relative to that current context, and contextClassNames decides which listed class names count
 * as subcontexts.
 */
package it.sai.nss.framework.service.common;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;

import javax.naming.CommunicationException;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.InvalidNameException;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.NotContextException;

public class JNDIProperties extends Properties
 {
  private static final long serialVersionUID = -3518623289814147304L;

	private static final Log log = Log.get(JNDIProperties.class);
  /**
   * Root of the namespace after connect(). isConnected tests only this field, and disconnect()
   * sets it back to null.
   */
  private Context rootContext = null;

  /**
   * Absolute name of the current context, starting with "/"; after setCurrentContext it also ends
   * with "/", so a key can be appended to it directly. It stays null until the first connect().
   */
  private String currentContextName = null;

  private Context currentContext = null;

  private static final String ROOTCTX = "/";

  public static final String LOCALURL = "iiop:///";

  private String connectionURL = LOCALURL;

  /**
   * Environment handed to InitialContext. The setters only change this table, so their changes
   * take effect at the next connect().
   */
  Properties contextProperties = new Properties();

  /**
   * Added once per nesting level to the indent used by listSubContext.
   */
  private static String INDENTCHARS = "...";



  public static final String WEBLOGIC_FACTORY = "weblogic.jndi.WLInitialContextFactory";

  /**
   * Context class names of each provider, which initContextClassNames registers so that isContext
   * can recognise subcontexts in listings.
   */
  private static final String WEBLOGIC_CONTEXTCLASS = "javax.naming.Context";

  public static final String WEBSPHERE_FACTORY = "com.ibm.websphere.naming.WsnInitialContextFactory";

  private static final String WEBSPHERE_CONTEXTCLASS = "javax.naming.Context";

  public static final String VISUALAGE_FACTORY = "com.ibm.ejs.ns.jndi.CNInitialContextFactory";

  private static final String VISUALAGE_CONTEXTCLASS = "com.ibm.ejs.ns.jndi.CNContextImpl";

  public static final String COSNAMING_FACTORY = "com.sun.jndi.cosnaming.CNCtxFactory";

  private static final String COSNAMING_CONTEXTCLASS = "com.sun.jndi.cosnaming.CNCtx";

  /**
   * When null, connect() removes java.naming.factory.initial, so InitialContext falls back to its
   * default environment.
   */
  private String initialFactory = null;




  /**
   * Class names that isContext treats as subcontexts. initContextClassNames seeds it, and
   * setCurrentContext adds the class of each context it reaches.
   */
  private Vector contextClassNames = new Vector();

  private Context initialContext = null;


  public static final String LDAP_FACTORY = "com.sun.jndi.ldap.LdapCtxFactory";

  /**
   * Same string as COSNAMING_CONTEXTCLASS, so that name ends up in contextClassNames twice;
   * contains() is unaffected.
   */
  private static final String LDAP_CONTEXTCLASS = COSNAMING_CONTEXTCLASS;


  private boolean os390 = false;

  private String jndiUser = null;

  private String jndiPassword = null;

  public JNDIProperties()
   {
    initContextClassNames();
   }

  public JNDIProperties(String url)
   {
    connectionURL = url;
    initContextClassNames();
   }

  /**
   * defaultProp becomes the Properties defaults, so getProperty checks it before going to JNDI.
   */
  public JNDIProperties(Properties defaultProp)
   {
    super(defaultProp);
    initContextClassNames();
   }

  /**
   * Creates the path below the current context one component at a time, reusing components that
   * already exist; the current context itself does not move. It expects connect() to have run, and
   * naming errors are only logged.
   */
  public void addContext(String name)
   {
    if ((name == null) || (name.length() == 0))
      return;
    try
     {
      safeNewContext(name, getCurrentContext());
     }
    catch (NamingException e)
     {
      log.error("JNDI: " + e.toString());
     }
   }

  public Context connect() throws NamingException
   {

    // The cache name and timeout are logged only when the cache is not disabled, matching the
    // settings that matter for this connection.
    log.info("JNDI Provider URL = " + connectionURL);
    log.debug("JNDI Context factory = ", initialFactory == null ? "default" : initialFactory);
    log.info("JNDI Cache enabled = " + contextProperties.getProperty("com.ibm.websphere.naming.jndicache.cacheobject", "<default>"));
    if (!isDisableCache())
     {
      log.info("JNDI Cache name = " + contextProperties.getProperty("com.ibm.websphere.naming.jndicache.cachename", "<default>"));
      log.info("JNDI Cache timeout = " + getCacheGlobalTimeout());
     }
    // These keys are written on every call, so a URL or factory changed since an earlier connect()
    // replaces the old value.
    contextProperties.put("java.naming.provider.url", connectionURL);
    if (initialFactory != null)
      contextProperties.put("java.naming.factory.initial", initialFactory);
    else
      contextProperties.remove("java.naming.factory.initial");
    contextProperties.put("com.ibm.websphere.naming.name.syntax", "jndi");
    try
     {
      initialContext = new InitialContext(contextProperties);
    }
    catch (Exception e)
     {
      // Only the WebSphere factory falls back to the VisualAge one
      if (!WEBSPHERE_FACTORY.equals(initialFactory))
        throw new NamingException("Impossibile creare l'InitialContext");
      // Fallback path: setVisualage() changes initialFactory for good, so later connect() calls
      // start with VISUALAGE_FACTORY. A CommunicationException from the second attempt is logged
      // and rethrown, and other NamingExceptions propagate unchanged.
      log.warn(e.getMessage());
      log.warn("Reverting to " + VISUALAGE_FACTORY);
      setVisualage();
      contextProperties.put("java.naming.factory.initial", initialFactory);
      try
       {
        initialContext = new InitialContext(contextProperties);
      }
      catch (CommunicationException e2)
       {
        log.error("Impossibile contattare il JNDI server su " + connectionURL + " - e' attivo?");
        throw e2;
      }
    }
    try
     {
      // If looking up "/" fails, the root is built with safeNewContext("/", initialContext). That
      // string has no tokens, so the call returns initialContext itself.
      rootContext = (Context) initialContext.lookup(ROOTCTX);
    }
    catch (NamingException e)
     {
      rootContext = safeNewContext(ROOTCTX, initialContext);
    }
    // Every connect resets the cursor to the root, which is why reconnect() saves the previous
    // context name and restores it afterwards.
    currentContext = rootContext;
    currentContextName = ROOTCTX;
    log.debug("JNDI: connected");
    return rootContext;
   }

  /**
   * The URL is kept in the field, so later connect() and reconnect() calls use it as well.
   */
  public Context connect(String url) throws NamingException
   {
    connectionURL = url;
    return connect();
   }

  /**
   * Builds a new Properties with oldChar replaced by newChar in every key and the values left as
   * they are; prop is not modified. Only the table's own keys are copied, not its defaults. Two
   * keys that map to the same name keep whichever is iterated last: with '.' mapped to '/', both
   * "a.b" and "a/b" become "a/b".
   */
  public static final Properties convertNames(Properties prop, char oldChar, char newChar)
   {
    Properties result = new Properties();
    for (Iterator iter = prop.keySet().iterator(); iter.hasNext();)
     {
      String name = (String) iter.next();
      String value = prop.getProperty(name);
      name = name.replace(oldChar, newChar);
      result.setProperty(name, value);
    }
    return result;
   }

  /**
   * Exact match on "/", which is the only form connect() and setCurrentContext use for the root.
   */
  private boolean currentIsRoot()
   {
    return getCurrentContextName().equals(ROOTCTX);
   }

  /**
   * isDisableCache tests for the value "none". Like the other cache settings, it applies from the
   * next connect().
   */
  public void disableCache()
   {
    contextProperties.put("com.ibm.websphere.naming.jndicache.cacheobject", "none");
   }

  /**
   * Closes the root context and then clears it. currentContext and its name are kept. If close
   * throws, the exception is swallowed and rootContext stays set, so isConnected still reports
   * true.
   */
  public void disconnect()
   {
    if (!isConnected())
      return;
    try
     {
      getRootContext().close();
      rootContext = null;
    }
    catch (Exception e)
     {
    }
   }

  public void enableCache()
   {
    contextProperties.put("com.ibm.websphere.naming.jndicache.cacheobject", "populated");
   }

  /**
   * A null name removes any earlier cache name, then caching is switched on as in enableCache().
   */
  public void enableCache(String cacheName)
   {
    if (cacheName != null)
      contextProperties.put("com.ibm.websphere.naming.jndicache.cachename", cacheName);
    else
      contextProperties.remove("com.ibm.websphere.naming.jndicache.cachename");
    enableCache();
   }

  public void ensureConnected() throws NamingException
   {
    if (isConnected())
      return;
    connect();
   }

  @Override
  public void finalize() throws Throwable
   {
    // Closes the root context when the object is garbage-collected, if it is still connected.
    disconnect();
    super.finalize();
   }

  /**
   * Drops one trailing slash, then keeps everything up to and including the last slash. For
   * example "/a/b/" gives "/a/", "/a/" gives "/", and a name without any slash gives "".
   */
  private String findParentContextName(String name)
   {
    String parent = "";
    if (name.endsWith("/"))
      name = name.substring(0, name.length() - 1);
    int slashIdx = name.lastIndexOf('/');
    if (slashIdx > -1)
      parent = name.substring(0, slashIdx + 1);
    return parent;
   }

  /**
   * Reads back the value stored by setCacheGlobalTimeout; a missing or non-numeric value gives 0.
   */
  public int getCacheGlobalTimeout()
   {
    String s = contextProperties.getProperty("com.ibm.websphere.naming.jndicache.maxcachelife", "0");
    try
     {
      return Integer.parseInt(s);
    }
    catch (Exception e)
     {
      return 0;
    }
   }

  public String getCompleteContextName(String relativeContextName)
   {
    String name = null;
    try
     {
      // The root context joins the relative name to the current context name, and "/" is prefixed
      // to the result. How the two are joined depends on the provider's composeName.
      name = getRootContext().composeName(relativeContextName, getCurrentContextName());
    }
    catch (Exception e)
     {
    }
    return ROOTCTX + name;
   }

  public Context getCurrentContext()
   {
    return currentContext;
   }

  public TreeSet getCurrentContextChildren() throws NamingException
   {
    TreeSet children = new TreeSet();
    String curCtxName = currentContextName;
    // list() is called on the root context with a relative name, so the leading and trailing
    // slashes are stripped: "/a/b/" becomes "a/b" and "/" becomes "", which lists the root. Only
    // entries whose class isContext accepts are kept, and TreeSet sorts them by name.
    if (curCtxName.startsWith("/"))
      curCtxName = curCtxName.substring(1);
    if (curCtxName.endsWith("/"))
      curCtxName = curCtxName.substring(0, curCtxName.length() - 1);
    NamingEnumeration items = rootContext.list(curCtxName);
    while (items.hasMore())
     {
      NameClassPair item = (NameClassPair) items.next();
      if (isContext(item.getClassName()))
        children.add(item.getName());
    }
    return children;
   }

  /**
   * Complement of getCurrentContextChildren: it normalises the name the same way but keeps only
   * entries that isContext rejects, that is the plain bindings.
   */
  public TreeSet getCurrentContextItems() throws NamingException
   {
    TreeSet list = new TreeSet();
    String curCtxName = currentContextName;
    if (curCtxName.startsWith("/"))
      curCtxName = curCtxName.substring(1);
    if (curCtxName.endsWith("/"))
      curCtxName = curCtxName.substring(0, curCtxName.length() - 1);
    NamingEnumeration items = rootContext.list(curCtxName);
    while (items.hasMore())
     {
      NameClassPair item = (NameClassPair) items.next();
      if (!isContext(item.getClassName()))
        list.add(item.getName());
    }
    return list;
   }

  public String getCurrentContextName()
   {
    return currentContextName;
   }

  /**
   * Last component of the current name, ignoring a trailing slash: "/a/b/" gives "b", and "/"
   * gives "".
   */
  public String getCurrentContextNameTail()
   {
    String tailName = currentContextName;
    if (tailName.endsWith("/"))
      tailName = tailName.substring(0, tailName.length() - 1);
    return tailName.substring(tailName.lastIndexOf('/') + 1);
   }

  public String getInitialFactory()
   {
    return initialFactory;
   }

  /**
   * Collects only the bindings whose class is java.lang.String, each looked up again from the root
   * by its relative path; entries inside subcontexts are not included. A naming error is logged,
   * and whatever was gathered up to that point is returned.
   */
  public Properties getJNDIContextProperties()
   {
    Properties result = new Properties();
    try
     {
      String curCtxName = currentContextName;
      if (curCtxName.startsWith("/"))
        curCtxName = curCtxName.substring(1);
      if (curCtxName.endsWith("/"))
        curCtxName = curCtxName.substring(0, curCtxName.length() - 1);
      NamingEnumeration items = rootContext.list(curCtxName);
      while (items.hasMore())
       {
        NameClassPair item = (NameClassPair) items.next();
        if (item.getClassName().equals("java.lang.String"))
         {
          String name = item.getName();
          String itemName = curCtxName + "/" + name;
          // At the root curCtxName is "", so "/x" is trimmed to "x" before the lookup.
          if (itemName.startsWith("/"))
            itemName = itemName.substring(1);
          String value = (String) rootContext.lookup(itemName);
          result.setProperty(name, value);
        }
      }
    }
    catch (NamingException e)
     {
      log.error("Impossibile recuperare le properties", e);
    }
    return result;
   }

  public String getJNDIProperty(String name)
   {
    return getJNDIProperty(name, null);
   }

  /**
   * Looks the name up relative to the current context and trims the value. A null value, any
   * naming error or no connection yet gives the default; a binding that is not a String throws
   * ClassCastException.
   */
  public String getJNDIProperty(String name, String defaultValue)
   {
    if (getCurrentContext() == null)
      return defaultValue;
    try
     {
      String result = (String) getCurrentContext().lookup(name);
      if (result == null)
        return defaultValue;
      return result.trim();
    }
    catch (NamingException e)
     {
      return defaultValue;
    }
   }

  /**
   * Resolves the parent path from the initial context, creating any missing components, without
   * moving the current context.
   */
  public Context getParentContext() throws NamingException
   {
    return safeNewContext(getParentContextName(), initialContext);
   }

  public String getParentContextName()
   {
    return findParentContextName(getCurrentContextName());
   }

  public String getPassword()
   {
    return jndiPassword;
   }

  @Override
  public String getProperty(String name)
   {
    return getProperty(name, null);
   }

  @Override
  public String getProperty(String name, String defaultValue)
   {
    String value = super.getProperty(name);
    if (value != null)
      return value;
    value = getJNDIProperty(name, defaultValue);
    return value;
   }

  public Context getRootContext()
   {
    return rootContext;
   }

  public String getServerURL()
   {
    return connectionURL;
   }

  public String getUser()
   {
    return jndiUser;
   }

  private void initContextClassNames()
   {
    contextClassNames.add(WEBLOGIC_CONTEXTCLASS);
    contextClassNames.add(VISUALAGE_CONTEXTCLASS);
    contextClassNames.add(COSNAMING_CONTEXTCLASS);
    contextClassNames.add(LDAP_CONTEXTCLASS);
    contextClassNames.add("com.ibm.ws.naming.ldap.WsnLdapContextImpl");
   }

  public boolean isConnected()
   {
    return rootContext != null;
   }

  /**
   * Exact string match against contextClassNames; a null class name is never a context.
   */
  public boolean isContext(String className)
   {
    if (className == null)
      return false;
    return contextClassNames.contains(className);
   }

  /**
   * True only when cacheobject was set to "none"; a missing value or "populated" both count as
   * enabled.
   */
  public boolean isDisableCache()
   {
    return contextProperties.getProperty("com.ibm.websphere.naming.jndicache.cacheobject", "").equals("none");
   }

  public boolean isOS390()
   {
    return os390;
   }

  /**
   * Logs each binding under ctx/sub with the given indent, as "name = value" for strings and
   * "name: class" for everything else. With recurse set, every non-string entry whose class
   * isContext accepts is listed again with INDENTCHARS added to the indent.
   */
  public void listSubContext(Context ctx, String sub, String indent, boolean recurse) throws NamingException
   {
    NamingEnumeration list;
    try
     {
      list = ctx.list(sub);
    }
    catch (NotContextException e)
     {
      // sub names something that is not a context, so there is nothing to list.
      return;
    }
    catch (NameNotFoundException e)
     {
      // Retries once without the leading slash, for example "/a" as "a"; a name that does not
      // start with "/" is rethrown.
      if (!sub.startsWith("/"))
        throw e;
      sub = sub.substring(1);
      list = ctx.list(sub);
    }
    try
     {
      // Counts consecutive InvalidNameExceptions from next(). A good entry resets it to 0, and the
      // 51st failure in a row aborts the listing by rethrowing.
      int nextErrors = 0;
      while (list.hasMore())
       {
        NameClassPair ncp;
        try
         {
          ncp = (NameClassPair) list.next();
        }
        catch (InvalidNameException e)
         {
          ++nextErrors;
          log.error(e.toString());
          if (nextErrors > 50)
           {
            log.error("Too many exceptions: aborting list operation");
            throw e;
          }
          continue;
        }
        nextErrors = 0;
        String line = ncp.getName();
        String value = null;
        if (ncp.getClassName().equals("java.lang.String"))
         {
          try
           {
            String slash = "";
            // Adds a separator only when needed: sub "" gives "x", while both "a" and "a/" give
            // "a/x".
            if ((sub.length() != 0) && !sub.endsWith("/"))
              slash = "/";
            value = (String)ctx.lookup(sub + slash + ncp.getName()); 
          }
          catch (NameNotFoundException e)
           {
            // A string binding that has disappeared is shown with the exception text as its value.
            value = e.toString();
          }
          line += " = " + value;
        }
        else
         {
          line += ": " + ncp.getClassName();
        }
        log.info(indent + line);
        // value is non-null only for String entries, so recursion happens only for non-string
        // bindings whose class isContext accepts.
        if (recurse && (value == null) && isContext(ncp.getClassName()))
         {
          Context subContext = (Context)ctx.lookup(sub);
          listSubContext(subContext, ncp.getName(), indent + INDENTCHARS, recurse);
        }
      }
    }
    catch (NullPointerException e)
     {
      log.error(e.toString());
    }
   }

  /**
   * Parses the stream as a properties file and binds every entry under the current context. This
   * method does not close the stream; the caller must.
   */
  public void load(FileInputStream propertyFile) throws IOException, NamingException
   {
    Properties prop = new Properties();
    prop.load(propertyFile);
    publish(prop);
   }

  /**
   * Renames the keys the same way as convertNames before binding them.
   */
  public void load(FileInputStream propertyFile, char oldChar, char newChar) throws IOException, NamingException
   {
    Properties prop = new Properties();
    Properties correct = new Properties();
    prop.load(propertyFile);
    for (Iterator iter = prop.keySet().iterator(); iter.hasNext();)
     {
      String name = (String) iter.next();
      String value = prop.getProperty(name);
      name = name.replace(oldChar, newChar);
      correct.setProperty(name, value);
    }
    publish(correct);
   }

  public void load(String propertyFile) throws IOException, NamingException
   {
    // The stream is closed in the finally block even when loading or binding throws.
    FileInputStream in = new FileInputStream(propertyFile);
    try
     { load(in); }
    finally
     { in.close(); }
   }

  public void load(String propertyFile, char oldChar, char newChar) throws IOException, NamingException
   {
    FileInputStream in = new FileInputStream(propertyFile);
    try
     { load(in, oldChar, newChar); }
    finally
     { in.close(); }
   }

  public static void main(String args[])
   {
    if (args.length == 0)
     {
      return;
    }
    int argIdx = 0;
    String file = args.length > argIdx ? args[argIdx++] : "";
    String subctx = args.length > argIdx ? args[argIdx++] : "";
    String host = args.length > argIdx ? args[argIdx++] : "";
    String port = args.length > argIdx ? ":" + args[argIdx++] : "";
    String url = "iiop://" + host + port + "/";
    try
     {
      JNDIProperties prop = new JNDIProperties(url);
      try
       {
        prop.connect();
        prop.setCurrentContext(subctx);
        prop.load(file);
    }
      catch (FileNotFoundException fnfe)
       { log.error("File not found: " + file); }
    }
    catch (Exception e) 
     { log.error(e); }
   }

  /**
   * propertyNames() also returns the keys of the defaults, so inherited entries are bound too.
   */
  public void publish() throws NamingException
   {
    publish(this);
   }

  /**
   * Connects if needed, then binds each key under the current context name starting from the root.
   * For example, with current "/cfg/" and key "db/url", "url" is rebound in "cfg/db", creating
   * "cfg" and "db" as needed. A failed binding is logged and the loop moves on to the next key.
   */
  public void publish(Properties prop) throws NamingException
   {
    ensureConnected();
    Enumeration keys = prop.propertyNames();
    while (keys.hasMoreElements())
     {
      try
       {
        String key = (String) keys.nextElement();
        // Right after connect() the name is "/", so keys land at the root.
        String name = getCurrentContextName() + key;
        String value = prop.getProperty(key);
        log.debug("JNDI: Binding Property [", name, "] to value [", value, "]");
        safeRebind(name, value);
      }
      catch (NamingException e) 
       { log.error("Errore durante il binding", e); }
     }
   }

  /**
   * The context name is saved first because connect() resets it to "/"; setCurrentContext then
   * resolves it again, creating it if it is missing.
   */
  public void reconnect() throws NamingException
   {
    String prevContextName = getCurrentContextName();
    disconnect();
    connect();
    setCurrentContext(prevContextName);
   }  

  /**
   * Unbinds every non-context entry of the current context and returns how many unbinds succeeded;
   * subcontexts are kept. A single failure is logged and skipped, while a failure to list logs a
   * warning and returns 0.
   */
  public int removeAllElements()
   {
    int tot = 0;
    Context curContext = null;
    try
     {
      curContext = getCurrentContext();
      TreeSet items = getCurrentContextItems();
      for (Iterator iter = items.iterator(); iter.hasNext(); )
       {
        String name = (String) iter.next();
        try
         {
          curContext.unbind(name);
          tot++;
        }
        catch (NamingException e) 
         { log.warn("Impossibile rimuovere " + name + ": " + e.getMessage()); }
       }
    }
    catch (NamingException e)
     { log.warn("Impossibile rimuovere elementi: " + e.getMessage()); }
    return tot;
   } 

   /**
    * Returns the object that was bound, or null when the binding is null. If the lookup throws,
    * the unbind is still attempted and null is returned.
    */
   public Object removeJNDIProperty(String name)
   {
    Object old = null;
    try
     {
      if ((old = getCurrentContext().lookup(name)) == null)
        return null;
    }
    catch (NamingException e) 
     {}
    try
     { getCurrentContext().unbind(name); }
    catch (NamingException e) 
     { log.warn("Impossibile rimuovere " + name + ": " + e.getMessage()); }
    return old;
   }

  @Deprecated
  public void removeSubContext(String name)
   {
    // The current context itself is left alone, whether or not a trailing slash is given. A name
    // without a leading "/" is placed under the current context name, so current "/a/" with "b"
    // gives "/a/b".
    if (name.equals(getCurrentContextName()) || (name + "/").equals(getCurrentContextName()))
      return;
    if (!name.startsWith(ROOTCTX))
      name = getCurrentContextName() + name;
    try
     {
      getRootContext().destroySubcontext(name);
    }
    catch (NamingException e)
     {
      log.error("", e);
    }
   }

  /**
   * Walks contextPath one slash-separated component at a time from parentContext, creating each
   * component whenever its lookup fails for any reason. Empty components are skipped, so "/a//b/"
   * walks a then b, and "/" or "" returns parentContext unchanged.
   */
  private Context safeNewContext(String contextPath, Context parentContext) throws NamingException
   {
    StringTokenizer st = new StringTokenizer(contextPath, "/");
    while (st.hasMoreTokens())
     {
      String nameComponent = st.nextToken();
      try
       { parentContext = (Context) parentContext.lookup(nameComponent); }
      catch (NamingException e)
       { parentContext = (Context) parentContext.createSubcontext(nameComponent); }
    }
    return parentContext;
   }

  /**
   * Starts from the root whatever the current context is. Every component except the last is
   * looked up or created as a subcontext, and the last one is rebound to value. A
   * NameAlreadyBoundException is retried once and then only logged, while other NamingExceptions
   * propagate to the caller.
   */
  private void safeRebind(String name, Object value) throws NamingException
   {
    StringTokenizer st = new StringTokenizer(name, "/");
    Context curContext = rootContext;
    while (st.hasMoreTokens())
     {
      String nameComponent = st.nextToken();
      if (st.hasMoreTokens())
       {
        try
         { curContext = (Context) curContext.lookup(nameComponent); }
        catch (NamingException e)
         { curContext = (Context) curContext.createSubcontext(nameComponent); }
      }
      else
       {
        try
         {
          curContext.rebind(nameComponent, value);
        }
        catch (NameAlreadyBoundException e)
         {
          log.warn("Rebind fallito per " + nameComponent + "=" + value + "; Riprovo...");
          try
           {
            curContext.rebind(nameComponent, value);
            log.warn("Rebind riuscito per " + nameComponent + "=" + value);
          }
          catch (NameAlreadyBoundException e2)
           {
            log.error("Rebind impossibile per " + nameComponent + "=" + value, e2);
          }
        }
      }
    }
   }

  /**
   * Stored as decimal text under maxcachelife, which getCacheGlobalTimeout parses back and
   * connect() logs.
   */
  public void setCacheGlobalTimeout(int minuti)
   {
    String s = String.valueOf(minuti);
    contextProperties.put("com.ibm.websphere.naming.jndicache.maxcachelife", s);
   }

  /**
   * Returns the previous name; null or empty input changes nothing, and being disconnected throws.
   * A "/" is added to the end if missing. A name starting with "/" is resolved from the root and
   * replaces the current name, while any other is resolved from the current context and appended,
   * so "/a/" followed by "b" gives "/a/b/". Missing components are created.
   */
  public String setCurrentContext(String newSubCtx) throws NamingException
   {
    String oldCtx = getCurrentContextName();
    if (!isConnected())
      throw new NamingException("Can't change context: not connected");
    if ((newSubCtx == null) || (newSubCtx.length() == 0))
      return oldCtx;
    if (!newSubCtx.endsWith("/"))
      newSubCtx += "/";
    // The name changes only once its context is resolved.
    if (newSubCtx.startsWith(ROOTCTX))
     {
      currentContext = safeNewContext(newSubCtx, rootContext);
      currentContextName = newSubCtx;
     }
    else
     {
      currentContext = safeNewContext(newSubCtx, currentContext);
      currentContextName += newSubCtx;
    }
    // Registers the class of the context just reached, so that listings recognise the provider's
    // own context class as a subcontext.
    String ctxClassName = getCurrentContext().getClass().getName();
    if (!isContext(ctxClassName))
     {
      log.debug("Adding ", ctxClassName, " to contextClassNames");
      contextClassNames.add(ctxClassName);
      log.debug("isContext(ctxClassName) = " + isContext(ctxClassName));
    }
    return oldCtx;
   }

  public void setInitialFactory(String newInitialFactory)
   {
    initialFactory = newInitialFactory;
   }

  /**
   * Returns the previous string value, which is null when there is none or no connection, then
   * rebinds the name under the current context name starting from the root. Errors are only
   * logged, and a null or empty name returns null without binding anything.
   */
  public Object setJNDIProperty(String name, String value)
   {
    if ((name == null) || (name.length() == 0))
      return null;
    Object old = getJNDIProperty(name, null);
    try
     {
      safeRebind(getCurrentContextName() + name, value);
    }
    catch (NamingException e)
     {
      log.error("JNDI: " + e.toString());
    }
    return old;
   }

  public void setLDAP()
   {
    initialFactory = LDAP_FACTORY;
   }

  /**
   * Nothing changes unless both values are non-null. Simple authentication with these credentials
   * is used from the next connect().
   */
  public void setLogin(String user, String password)
   {
    if ((user == null) || (password == null))
      return;
    contextProperties.put("java.naming.security.principal", user);
    contextProperties.put("java.naming.security.credentials", password);
    contextProperties.put("java.naming.security.authentication", "simple");
    jndiUser = user;
    jndiPassword = password;
   }

  /**
   * Sets namespaceroot to bootstraphostroot for the next connect(); unsetOS390 removes it again.
   */
  public void setOS390()
   {
    contextProperties.put("com.ibm.websphere.naming.namespaceroot", "bootstraphostroot");
    os390 = true;
   }

  /**
   * Moves up one level, so "/a/b/" becomes "/a/". At "/" it does nothing.
   */
  public void setParentContext() throws NamingException
   {
    if (!currentIsRoot())
      setCurrentContext(getParentContextName());
   }

  public void setURL(String url)
   {
    connectionURL = url;
   }

  public void setVisibroker()
   {
    setVisibroker("NameService");
   }

  /**
   * Unlike the other provider setters, this one also writes the factory key, the ORB classes and
   * SVCnameroot into contextProperties. Those entries stay there even if another factory is chosen
   * later.
   */
  public void setVisibroker(String nameRoot)
   {
    initialFactory = COSNAMING_FACTORY;
    contextProperties.setProperty("org.omg.CORBA.ORBClass", "com.inprise.vbroker.orb.ORB");
    contextProperties.setProperty("org.omg.CORBA.ORBSingletonClass", "com.inprise.vbroker.orb.ORBSingleton");
    contextProperties.setProperty("java.naming.factory.initial", COSNAMING_FACTORY);
    contextProperties.setProperty("SVCnameroot", nameRoot);
   }

  public void setVisualage()
   {
    initialFactory = VISUALAGE_FACTORY;
   }

  public void setWebsphere()
   {
    // Only WEBSPHERE_FACTORY gets the fallback to VISUALAGE_FACTORY in connect().
    initialFactory = WEBSPHERE_FACTORY;
   }

  public void setWeblogic()
   {
    initialFactory = WEBLOGIC_FACTORY;
   }

  public void unsetOS390()
   {
    contextProperties.remove("com.ibm.websphere.naming.namespaceroot");
    os390 = false;
   }

 }
