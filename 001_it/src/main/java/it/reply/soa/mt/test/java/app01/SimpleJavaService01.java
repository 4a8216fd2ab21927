package it.reply.soa.mt.test.java.app01;

/**
 * Servizio Java di test chiamato da <code>CallSimpleJavaService01</code>.
 */
public class SimpleJavaService01 {

   public String ping (String caller) {
      return "Pong to " + caller;
   }
}
