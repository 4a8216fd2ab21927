/*
 * Logger that extends JeffsLog4JLogger, with static helpers around it. get() creates a new Log on
 * every call, for a class or a category name. The trace and getInstance helpers always use the
 * fixed "Appl" category, whatever class is passed in. reportAllStatistics writes TimerFactory
 * names to "StatisticCategory" when isTimerEnabled() is true.
 */
package it.sai.nss.framework.service.common;

import it.quabefen.jeffs.srv.log.JeffsLog4JLogger;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

public class Log extends JeffsLog4JLogger
 {
  public Log(String name)
   {
    super(name);
   }

  public static Log get(Class classe)
   {
    return get(classe.getName());
   }
    
  public static Log get(String category)
   {
    return new Log(category);
   }

  public static void trace(String s, Throwable t) 
   { Logger.getLogger("Appl").debug(s + ": " + t.getMessage()); }

  public static void trace(String s) 
   { Logger.getLogger("Appl").debug(s); }

  public static Category getInstance(Class cls)
    { return Category.getInstance("Appl"); }

  public static void reportAllStatistics(double key)
   {
    if (isTimerEnabled()) 
      Category.getInstance("StatisticCategory").info(TimerFactory.reportNames());
   }

  public static boolean resetKey(double key)
   { return true; }

 }
