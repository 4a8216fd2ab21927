package it.reply.soa.servicebeans;

import it.reply.soa.mt.service.JavaService;

/** 
 * Wrapper for JavaService.
 */
public abstract class JavaServiceBean extends GenericServiceBean {
   
   /** Costruttore per classi che utilizzano un servizio generico (vuoto)
     * @param service
     */
   public JavaServiceBean( JavaService service ) {
   
      super(service);
   }
   
   /** Constructor.
    * @param serviceCode
    * @param className
    * @param methodName
    */
   public JavaServiceBean(
      String serviceCode,
      String className,
      String methodName ) {
      
      // The bean owns a new JavaService built from the code, class name and method name.
      super( new JavaService( serviceCode,
                              className,
                              methodName));
        
   }
   
   /** 
    * Getter.
    * @return JavaService
    */
   public JavaService getJavaService() {
    
      // Throws ClassCastException if setService installed a different service type.
      return (JavaService) getService();
   }
   
}
