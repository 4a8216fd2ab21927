/*
 * Keeps two tables keyed by appender name, one for its file name and one for its threshold as
 * text. A null threshold is stored as "not specified", and adding the same name again replaces
 * both entries.
 */
package it.sai.nss.framework.service.common;

import java.util.Hashtable;

import org.apache.log4j.Priority;

public class AppenderCollection
 {
  private Hashtable itsFileName = new Hashtable();

  private Hashtable itsThreshold = new Hashtable();

  public AppenderCollection()
   {
   }

  public void add(String appenderName, String fileName, Priority threshold)
   {
    itsFileName.put(appenderName, fileName);
    if (threshold != null)
      itsThreshold.put(appenderName, threshold.toString());
    else
      itsThreshold.put(appenderName, "not specified");
   }

 }
