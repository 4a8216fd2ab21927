/*
 * Binds the skeleton service "SRV1" to typed DTOs. setInputData and setOutputData copy DTO fields
 * into the service's input or output map under fixed keys, and copy the header fields onto the
 * service. getInputData and getOutputData build new DTOs from those same maps and header values.
 * Each key string must match between its put and get calls.
 */
package it.reply.soa.servicebeans.skeleton.servicebean;

import it.reply.soa.servicebeans.SkeletonServiceBean;
import it.reply.soa.servicebeans.skeleton.servicedto.InputSRV1;
import it.reply.soa.servicebeans.skeleton.servicedto.OutputSRV1;

import java.io.Serializable;

/**
 * Service.
 * 
 */
public class InOutSRV1 extends SkeletonServiceBean implements Serializable{

   /** Constructor. */
   public InOutSRV1 () {

      super( "SRV1" );
      getService().setDescription( "Un servizio da chiamare" );
   }
   
   /** Constructor.
    * @param input
    */
   public InOutSRV1( InputSRV1 input ) {
   
      // this() must run first so the SRV1 service exists before setInputData writes to it.
      this();
      
      setInputData(input);
   }
   
   /** 
    * @param input
    */
   public void setInputData( InputSRV1 input ) {
      
      getSkeletonService().putInput( "par1in", input.getPar1in() );
      // par2in is stored boxed as an Integer, which is the type getInputData and setPar2In also
      // rely on.
      getSkeletonService().putInput( "par2in", new Integer( input.getPar2in()) );
      setSessionId( input.getSessionId() );
      setUser( input.getUser() );
      setEnvironment( input.getEnvironment() );
      setTimestamp( input.getTimestamp() );
      setLogFlag( input.getLogFlag() );
   }
   
   /** Getter.
    * @return InputSRV1
    */
   public InputSRV1 getInputData() {
   
      InputSRV1 inputData = new InputSRV1();
   
      inputData.setPar1in((String) getSkeletonService().getInput("par1in"));
      // The cast to Integer requires that "par2in" was stored as an Integer, as setInputData and
      // setPar2In do.
      inputData.setPar2in(((Integer) getSkeletonService().getInput("par2in")).intValue());
      inputData.setSessionId( getSessionId() );
      inputData.setUser( getUser() );
      inputData.setEnvironment( getEnvironment() );
      inputData.setTimestamp( getTimestamp() );
      inputData.setLogFlag( getLogFlag() );
      
      return inputData;
   }

   /** 
    * @param output
    */
   public void setOutputData( OutputSRV1 output ) {
      
      // par1out is stored as a Date and par2out as a String, matching the casts in getOutputData,
      // getPar1Out and getPar2Out.
      getSkeletonService().putOutput( "par1out", output.getPar1out() );
      getSkeletonService().putOutput( "par2out", output.getPar2out() );
      setSessionId( output.getSessionId() );
      setUser( output.getUser() );
      setEnvironment( output.getEnvironment() );
      setTimestamp( output.getTimestamp() );
      setLogFlag( output.getLogFlag() );
   }
   
   /** Getter.
    * @return OutputSRV1
    */
   public OutputSRV1 getOutputData() {
   
      OutputSRV1 outputData = new OutputSRV1();
   
      outputData.setPar1out((java.util.Date) getSkeletonService().getOutput("par1out"));
      outputData.setPar2out((String) getSkeletonService().getOutput("par2out"));
      outputData.setSessionId( getSessionId() );
      outputData.setUser( getUser() );
      outputData.setEnvironment( getEnvironment() );
      outputData.setTimestamp( getTimestamp() );
      outputData.setLogFlag( getLogFlag() );
      // The return code and error lists are read from the service itself, since setOutputData
      // never copies them in.
      outputData.setReturnCode( getReturnCode() );
      outputData.setErrorCodes( getService().getErrorCodes() );
      outputData.setErrorDescriptions( getService().getErrorDescriptions() );

      return outputData;
   }

   
   /** Setter.
    * @param value
    */
   public void setPar1In( String value ) {
      // Uses the same key as setInputData, so a later getInputData returns this value.
      getSkeletonService().putInput( "par1in", value );
   }

   /** Setter.
    * @param value
    */
   public void setPar2In( int value ) {
      getSkeletonService().putInput( "par2in", new Integer(value) );
   }

   /** Getter.
    * @return par1out
    */
   public java.util.Date getPar1Out()

   {
      return (java.util.Date) getSkeletonService().getOutput( "par1out" );
   }

   /** Getter.
    * @return String
    */
   public String getPar2Out() {
      return (String) getSkeletonService().getOutput( "par2out" );
   }

}
