package it.reply.soa.servicebeans;

import it.reply.soa.mt.service.WSService;

/** 
 * Wrapper for WSService.
 */
public abstract class WSServiceBean extends GenericServiceBean {

   /** 
    * @param service
    */
   public WSServiceBean ( WSService service ) {
     
      super ( service );
      
   }

   /** Constructor.
    * @param serviceCode
    * @param serviceLocator
    * @param serviceSoap
    * @param serviceMethod
    * @param endPoint
    * @param headerClassName
    * @param headerNamespace
    * @param portName
    */
   public WSServiceBean(
      String serviceCode,
      String serviceLocator,
      String serviceSoap,
      String serviceMethod,
      String endPoint,
      String headerClassName,
      String headerNamespace,
      String portName ) {
      
      // The arguments are positional and all Strings, so swapping two still compiles. Keep the
      // order the same as the WSService constructor.
      super( new WSService( serviceCode,
                            serviceLocator,
                            serviceSoap,
                            serviceMethod,
                            endPoint,
                            headerClassName,
                            headerNamespace,
                            portName ));
        
   }

   /** Getter.
    * @return WSService
    */
   public WSService getWSService() {
    
      // Throws ClassCastException if setService installed a different service type.
      return ( WSService ) getService();
   }

}
