package it.reply.soa.mt.adapter.test;

import it.reply.soa.mt.service.JavaServiceException;
import it.reply.soa.mt.service.RollbackServiceException;

/**
 * Servizi Java di test, chiamati dai client di test tramite dispatcher e adapter.
 */
public class JavaTestService {

   /**
    * Due righe: l'input e l'input in maiuscolo.
    */
   public String[][] srvTestService01 (String[] input) {
      final String[] upper = new String[input.length];
      for (int i = 0; i < input.length; i++)
         upper[i] = input[i].toUpperCase();
      return new String[][] {input, upper};
   }

   /**
    * Il messaggio rovesciato; un messaggio nullo e' un errore.
    */
   public String srvTestService02 (String message) throws JavaServiceException {
      if (message == null)
         throw new JavaServiceException ("JT001", "Messaggio nullo");
      return new StringBuffer (message).reverse().toString();
   }

   /**
    * Chiede sempre il rollback.
    */
   public String srvRollbackingService (String message) throws RollbackServiceException {
      throw new RollbackServiceException ("JT002", "Rollback richiesto da srvRollbackingService");
   }
}
