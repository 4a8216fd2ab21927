package it.reply.soa.servicebeans.skeleton.servicedto;

import it.reply.soa.mt.service.SkeletonServiceHeader;

import java.io.Serializable;

/** 
 * DTO for Service.
 * 
 */
public class OutputSRV1 extends SkeletonServiceHeader implements Serializable{

   /**
    * May be null; setOutputData passes it to the service unchanged.
    */
   private java.util.Date par1out;
   private String par2out;


   
   /** 
    * @return a string.
    */
   @Override
   public String toString() {
      // Only the header is printed; par1out and par2out are left out.
      return super.toString();
   }

   /** Getter.
    * @return Date
    */
   public java.util.Date getPar1out() {
      return par1out;
   }

   /** Getter.
    * @return String
    */
   public String getPar2out() {
      return par2out;
   }

   /** Setter.
    * @param date
    */
   public void setPar1out( java.util.Date date ) {
      par1out = date;
   }

   /** Setter.
    * @param string
    */
   public void setPar2out( String string ) {
      par2out = string;
   }

}
