/*
 * Keeps two tables keyed by category name, one for the priority as text and one for the
 * AppenderCollection passed in. A null priority is stored as "not specifed", and a repeated name
 * overwrites both entries.
 */
package it.sai.nss.framework.service.common;

import java.util.Hashtable;

import org.apache.log4j.Priority;

public class CategoryCollection
 {
  private Hashtable itsPriority = new Hashtable();

  private Hashtable itsAppender = new Hashtable();

  public CategoryCollection()
   {
   }

  public void add(String categoryName, Priority priority, AppenderCollection appenders)
   {
    if (priority != null)
      itsPriority.put(categoryName, priority.toString());
    else
      itsPriority.put(categoryName, "not specifed");
    itsAppender.put(categoryName, appenders);
   }

 }
