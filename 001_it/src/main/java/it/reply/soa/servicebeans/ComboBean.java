package it.reply.soa.servicebeans;

import it.sai.nss.framework.hc.online.CobolServiceData;

/** 
 * 
 * Wrapper for combos.
 * 
 */
public abstract class ComboBean {

   /** Holds value of property data. */
   private CobolServiceData data  = null;

/** Constructor. */
   public ComboBean() {
      
      // The data starts empty rather than null; it is null only after setData(null).
      data = new CobolServiceData();
   }

   /**
    * Each subclass supplies its own creation date.
    */
   abstract public String creationDate();

/** Getter for property data.
    * @return value of property data.
    */
   public CobolServiceData getData() {

      return data;
   }

   /** Setter for property data.
    * @param curData
    */
   public void setData( CobolServiceData curData ) {

      data = curData;
   }
}
