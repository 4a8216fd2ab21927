package it.reply.soa.servicebeans;

import it.reply.soa.mt.service.GenericService;
import it.sai.nss.framework.service.common.Log;

import java.io.Serializable;

/**
 * Generic wrapper for service required by the wrapper.
 * 
 */
public class GenericServiceBean implements Serializable {
   
   /**
    * Static, so it is never part of the serialized bean state.
    */
   private static final transient Log log =
      Log.get( GenericServiceBean.class );
      
   /**
    * All state except the creation date and time lives in this service. It is serialized with the
    * bean, so writing the bean fails with NotSerializableException unless the service object is
    * Serializable.
    */
   private GenericService theService;
   
   /** Holds value of property creationDate. */
   private String creationDate = "";
   
   /** Holds value of property creationTime. */
   private String creationTime = "";
      
   /** Constructor.
    * @param someService
    */
   protected GenericServiceBean ( GenericService someService ) {
      
      // May be null; only getServiceCode and setServiceCode tolerate that.
      theService = someService;
      
   }
   
   /** 
    * Getter.
    * @return the Service object
    */
   public GenericService getService() {
      
      return theService;
      
   }
   
   /** 
    * Setter.
    * @param newService
    */
   public void setService ( GenericService newService ) {
      
      // Replacing the service means every delegating getter now reads the new service's values.
      theService = newService;
      
   }
   
    /**
    * Getter.
    * @return the service code
    */
   public String getServiceCode() {
      // Only this getter and its setter guard against a missing service. The placeholder
      // "<noservice>" is returned instead of null.
      if ( theService != null ) {
         return theService.getServiceName();
      } else {
         log.error( "Getting serviceCode but no service defined yet" );
         return "<noservice>";
      }
   }
   
   /** Setter.
    * @param newServiceCode
    */
   public void setServiceCode ( String newServiceCode ) {
      if ( theService != null ) {
         theService.setServiceName( newServiceCode );
      } else {
         // With no service, the code is logged and discarded, not kept for later.
         log.error( "Setting serviceCode but no service defined yet" );
      }
   }
   
   /** Getter for property environment.
    * @return Value of property environment.
    */
   public String getEnvironment() {
      
      // This and the other delegating accessors dereference the service unchecked, so they throw
      // NullPointerException when none is set.
      return getService().getEnvironment();
   }
   
   /** Getter for property returnCode.
    * @return Value of property returnCode.
    */
   public short getReturnCode() {
      
      return getService().getReturnCode();
   }
   
   /** Getter for property sessionID.
    * @return Value of property sessionID.
    */
   public String getSessionId() {
      
      return getService().getSessionId();
   }
   
   /** Getter for property user.
    * @return Value of property user.
    */
   public String getUser() {
      
      return getService().getUser();
   }
   
   /** Getter for property auditLog.
    * @return auditLog.
    */
   public String getAuditLog() {
      
      return getService().getAuditLog();
   }
   
    
   /** Setter for property environment.
    * @param newEnvironment
    */
   public void setEnvironment( String newEnvironment ) {
      
      getService().setEnvironment( newEnvironment );
   }
  
   /** Setter for property sessionId.
    * @param sessionId
    */
   public void setSessionId( String sessionId ) {
      
      getService().setSessionId( sessionId );
   }
   
   /** Setter for property user.
    * @param newUser
    */
   public void setUser( String newUser ) {
      
      getService().setUser( newUser );
      
   }
 
   /** Setter for property auditLog.
    * @param auditLog
    */
   public void setAuditLog( String auditLog ) {
      
      getService().setAuditLog( auditLog );
      
   }
 
   /** Setter for property timestamp.
    * @param timestamp
    */
   public void setTimestamp( String timestamp ) {
    
      getService().setTimeStamp( timestamp );
       
   }
   
   /** Getter for property timestamp.
    * @return timestamp
    */
   public String getTimestamp() {
         
      return getService().getTimeStamp();
      
   }
   
   /** Setter for property logFlag.
    * @param logFlag
    */
   public void setLogFlag( String logFlag ) {

      getService().setLogFlag( logFlag );
      
   }
   
   /** Getter for property logFlag.
    * @return logFlag
    */
   public String getLogFlag() {
      
      return getService().getLogFlag();
   }
   
   /** String representation of the service.
    * @return String
    */
   @Override
   public String toString() {
      // Also throws NullPointerException when no service is set.
      return theService.toString();
   }

   /** Getter for property creationDate.
    * @return Value of property creationDate.
    */
   public String getCreationDate() {

      return this.creationDate;
   }

   /** Getter for property creationTime.
    * @return Value of property creationTime.
    */
   public String getCreationTime() {

      return this.creationTime;
   }

   /** Setter for property creationDate.
    * @param string Value to assign to property creationDate.
    */
   public void setCreationDate( String string ) {

      // Creation date and time are held by the bean itself and start as "" rather than null.
      this.creationDate = string;
   }

   /** Setter for property creationTime.
    * @param string Value to assign to property creationTime.
    */
   public void setCreationTime( String string ) {

      this.creationTime = string;
   }
   
   /** Getter for property description.
    * @return Value of property description.
    */
   public String getDescription() {

      return getService().getDescription();
   }
   
   /** Getter for property majorVersion.
    * @return Value of property majorVersion.
    */
   public String getMajorVersion() {

      return getService().getMajorVersion();
   }
   
   /** Getter for property minorVersion.
    * @return Value of property minorVersion.
    */
   public String getMinorVersion() {

      return getService().getMinorVersion();
   }
   
   /** Getter for property service name.
    * @return Value of property service name.
    */
   public String getServiceName() {

      // Same value as getServiceCode, but without its null guard.
      return getService().getServiceName();
   }

   /** Setter for property Description.
    * @param string Value to assign to property Description.
    */
   public void setDescription( String string ) {

      getService().setDescription( string );
   }

   /** Setter for property majorVersion.
    * @param string Value to assign to property majorVersion.
    */
   public void setMajorVersion( String string ) {

      getService().setMajorVersion( string );
   }

   /** Setter for property minorVersion.
    * @param string Value to assign to property minorVersion.
    */
   public void setMinorVersion( String string ) {

      getService().setMinorVersion( string );
   }
}
