package it.reply.soa.servicebeans.skeleton.servicedto;

import it.reply.soa.mt.service.SkeletonServiceHeader;

import java.io.Serializable;

/** 
 * DTO for Service.
 */
public class InputSRV1 extends SkeletonServiceHeader implements Serializable{
   private String par1in;
   /**
    * As a primitive it defaults to 0 and is never null, so it can always be boxed.
    */
   private int par2in;


   @Override
   public String toString() {
      // Only the header is printed; par1in and par2in are left out.
      return super.toString();
   }

   /** Getter.
    * @return String
    */
   public String getPar1in() {
      return par1in;
   }

   /** Getter.
    * @return int
    */
   public int getPar2in() {
      return par2in;
   }

   /** Setter.
    * @param string
    */
   public void setPar1in( String string ) {
      par1in = string;
   }

   /** Setter.
    * @param i
    */
   public void setPar2in( int i ) {
      par2in = i;
   }

}
