package it.quabefen.jeffs.srv.log;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * Base dei Log: incapsula un Logger log4j della categoria data e ne tiene la configurazione.
 * La chiave (double) dei metodi configure non e' usata.
 */
public class JeffsLog4JLogger
 {
  private static boolean configured = false;

  private Logger logger;

  public JeffsLog4JLogger(String name)
   {
    logger = Logger.getLogger(name);
   }

  public Logger getLogger()
   { return logger; }

  public boolean isDebugEnabled()
   { return logger.isDebugEnabled(); }

  public void debug(Object message)
   { logger.debug(message); }

  public void debug(Object message, Throwable t)
   { logger.debug(message, t); }

  /**
   * Le parti sono unite solo se il debug e' abilitato.
   */
  public void debug(String first, String... more)
   {
    if (!logger.isDebugEnabled())
      return;
    StringBuffer message = new StringBuffer(first);
    for (int i = 0; i < more.length; i++)
      message.append(more[i]);
    logger.debug(message.toString());
   }

  public void info(Object message)
   { logger.info(message); }

  public void info(Object message, Throwable t)
   { logger.info(message, t); }

  public void warn(Object message)
   { logger.warn(message); }

  public void warn(Object message, Throwable t)
   { logger.warn(message, t); }

  public void error(Object message)
   { logger.error(message); }

  public void error(Object message, Throwable t)
   { logger.error(message, t); }

  /**
   * Un Throwable da solo e' registrato con il suo stack trace.
   */
  public void error(Throwable t)
   { logger.error(t.toString(), t); }

  public void fatal(Object message, Throwable t)
   { logger.fatal(message, t); }

  public static boolean isConfigured()
   { return configured; }

  /**
   * Configurazione di default di log4j (console).
   */
  public static void configure()
   {
    BasicConfigurator.configure();
    configured = true;
   }

  public static void configure(double key, Properties properties)
   {
    PropertyConfigurator.configure(properties);
    configured = true;
   }

  public static void configureWithFile(double key, String fileName) throws IOException
   {
    Properties properties = new Properties();
    FileInputStream in = new FileInputStream(fileName);
    try
     { properties.load(in); }
    finally
     { in.close(); }
    configure(key, properties);
   }

  /**
   * I tempi sono riportati quando la categoria "StatisticCategory" registra a livello INFO.
   */
  public static boolean isTimerEnabled()
   { return Logger.getLogger("StatisticCategory").isInfoEnabled(); }
 }
