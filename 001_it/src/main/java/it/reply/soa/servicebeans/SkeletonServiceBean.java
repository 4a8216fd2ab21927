package it.reply.soa.servicebeans;

import it.reply.soa.mt.service.SkeletonService;

/**
 * Wrapper for skeleton services.
 * 
 */
public abstract class SkeletonServiceBean extends GenericServiceBean {

   
   /** Constructor.
    * @param serviceCode
    */
   public SkeletonServiceBean ( String serviceCode ) {
      
      // The bean owns a new SkeletonService identified by the given code.
      super(  new SkeletonService( serviceCode ));
      
   }
   
   /** Constructor.
    * @param service
    */
   public SkeletonServiceBean (SkeletonService service) {
     
      super ( service );
      
   }

   /** Getter.
    * @return SkeletonService
    */
   public SkeletonService getSkeletonService() {

      // Throws ClassCastException if setService installed a different service type.
      return ( SkeletonService) getService();
   }

}
