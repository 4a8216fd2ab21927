/*
 * Log4j factory that wraps each requested name in a new Log and returns that Log's getLogger().
 */
package it.sai.nss.framework.service.common;

import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggerFactory;

public class LogFactory implements LoggerFactory
 {
  public Logger makeNewLoggerInstance(String name)
   { return new Log(name).getLogger(); }
 }
