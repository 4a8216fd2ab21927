package it.reply.soa.servicebeans;

import it.sai.nss.framework.hc.online.CobolService;

/**
 * Wrapper for CobolService.
 */
public abstract class CobolServiceBean extends GenericServiceBean {

   /**
    * Constructor.
    * @param newService 
    */
   public CobolServiceBean(CobolService newService) {
      super(newService);
   }

   /** 
    * @param serviceCode 
    * Configuration Service Constructor.
    */
   public CobolServiceBean(String serviceCode) {
      // Creates a fresh CobolService, so a service is always present here. The base setter is
      // called directly rather than the override.
      super(new CobolService());
      super.setServiceCode(serviceCode);
   }

   public CobolService getCobolService() {
      // Throws ClassCastException if setService installed something other than a CobolService.
      return ( CobolService) super.getService();
   }

   @Override
   public void setServiceCode(String newServiceCode) {
      // Unlike the base version, this has no null check, so it needs a service to be set.
      getService().setServiceName(newServiceCode);
   }

   /**
    * @param business the business to set
    */
   public void setBusiness(String business) {
      ((CobolService) getService()).setBusiness(business);
   }

   /**
    * @return the business
    */
   public String getBusiness() {
      return ((CobolService) getService()).getBusiness();
   }

   /**
    * @param canale the canale to set
    */
   public void setCanale(String canale) {
      ((CobolService) getService()).setCanale(canale);
   }

   /**
    * @return the canale
    */
   public String getCanale() {
      return ((CobolService) getService()).getCanale();
   }
}
