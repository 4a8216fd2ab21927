package it.reply.soa.mt.adapter;

import it.reply.soa.be.JeffsServiceContext;
import it.reply.soa.mt.service.AppServiceException;
import it.reply.soa.mt.service.AuthException;
import it.reply.soa.mt.service.GenericService;
import it.reply.soa.mt.service.GenericServiceException;
import it.reply.soa.mt.service.JavaService;
import it.reply.soa.mt.service.RollbackServiceException;
import it.reply.soa.mt.service.ServicePerformer;
import it.reply.soa.mt.util.EjbClientInitException;
import it.reply.soa.mt.util.ObjectSerializer;
import it.sai.nss.framework.hc.commarea.CommareaHeaderFactory;
import it.sai.nss.framework.hc.commarea.CommareaManager;
import it.sai.nss.framework.hc.core.CoreException;
import it.sai.nss.framework.hc.online.ArchParamNames;
import it.sai.nss.framework.hc.online.CobolService;
import it.sai.nss.framework.hc.online.OnlineMessageCodes;
import it.sai.nss.framework.service.common.Log;

import com.ibm.ctg.client.ECIRequest;
import com.ibm.ctg.client.JavaGateway;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.util.Properties;

/**
 * Esegue i servizi dell'adapter. Durante la chiamata il <code>JeffsServiceContext</code>
 * contiene gli attributi di header della richiesta.
 */
public class AdapterServicePerformer implements ServicePerformer {

   private static final Log log = Log.get (AdapterServicePerformer.class);

   /**
    * Configurazione dell'adapter (adapter.properties).
    */
   private Properties config;

   public AdapterServicePerformer (Properties config) {
      this.config = config;
   }

   /**
    * Senza oggetto di risposta viene riempita e ritornata la richiesta stessa.
    */
   public GenericService performService (GenericService request, GenericService response)
         throws RollbackServiceException, GenericServiceException, EjbClientInitException, AuthException {
      final GenericService answer = (response == null ? request : response);
      JeffsServiceContext.addProperties (request.getHeaderAttributes());
      try {
         if (request instanceof JavaService)
            performJavaService ((JavaService) request, (JavaService) answer);
         else if (request instanceof CobolService)
            performCobolService ((CobolService) request, (CobolService) answer);
         else
            return configuredPerformer (request.getServiceName()).performService (request, answer);
         return answer;
      } finally {
         JeffsServiceContext.remove();
      }
   }

   /**
    * Chiama per reflection <code>className.methodName</code> con i parametri deserializzati
    * e serializza l'output nella risposta.
    */
   private void performJavaService (JavaService request, JavaService answer) throws RollbackServiceException {
      try {
         final String[] classNames = request.getParametersClasses();
         final Class[] types = new Class[classNames.length];
         final Object[] args = new Object[classNames.length];
         for (int i = 0; i < classNames.length; i++) {
            types[i] = classForName (classNames[i]);
            args[i] = ObjectSerializer.fromBytesToObject (request.getParameters()[i]);
         }
         final Class serviceClass = Class.forName (request.getClassName());
         log.debug ("Invoking " + request.getClassName() + "." + request.getMethodName());
         final Object output = serviceClass.getMethod (request.getMethodName(), types).invoke (serviceClass.newInstance(), args);
         answer.setOutput (ObjectSerializer.fromObjectToBytes (output));
      } catch (InvocationTargetException e) {
         if (e.getCause() instanceof RollbackServiceException)
            throw (RollbackServiceException) e.getCause();
         if (e.getCause() instanceof AppServiceException)
            setError (answer, (AppServiceException) e.getCause());
         else
            setError (answer, e.getCause());
      } catch (Exception e) {
         setError (answer, e);
      }
   }

   /**
    * Costruisce la commarea, chiama il programma CICS del servizio e ne parsifica la
    * risposta nel servizio di output.
    */
   private void performCobolService (CobolService request, CobolService answer) {
      final String encoding = config.getProperty ("cics.encoding");
      try {
         final ECIRequest eci = new ECIRequest (request.getServiceName(),
               (String) request.getArchParameter (ArchParamNames.AUTH_USER_PARAM),
               (String) request.getArchParameter (ArchParamNames.AUTH_PASSWORD_PARAM),
               request.buildCommarea().getBytes (encoding), answer.getServiceCommareaLength());
         final JavaGateway gateway = new JavaGateway (config.getProperty ("cics.gateway"));
         final int rc;
         try {
            rc = gateway.flow (eci);
         } finally {
            gateway.close();
         }
         if (rc != 0) {
            answer.setError (OnlineMessageCodes.MC_CONNECTION_FAILED, "CICS return code " + rc);
            answer.setReturnCode (OnlineMessageCodes.RC_SERVICE_ERROR);
            return;
         }
         final byte[] reply = eci.getCommarea();
         answer.parseCommarea (CommareaManager.byteToString (reply, 0,
               CommareaHeaderFactory.extractOutputLength (reply, encoding), encoding));
      } catch (CoreException e) {
         log.error ("Service " + request.getServiceName() + " failed: " + e.getMessage());
         answer.setError (e.getErrorCode(), e.getMessage());
         answer.setReturnCode (OnlineMessageCodes.RC_ERROR);
      } catch (Exception e) {
         log.error ("Service " + request.getServiceName() + " failed", e);
         answer.setError (OnlineMessageCodes.MC_TRANSACTION_FAILED, e.toString());
         answer.setReturnCode (OnlineMessageCodes.RC_SERVICE_ERROR);
      }
   }

   /**
    * Il <code>ServicePerformer</code> che la configurazione (<code>performer.NOME</code>)
    * indica per il servizio.
    */
   private ServicePerformer configuredPerformer (String serviceName) throws GenericServiceException {
      final String className = config.getProperty ("performer." + serviceName);
      if (className == null)
         throw new GenericServiceException ("No performer configured for service " + serviceName);
      try {
         return (ServicePerformer) Class.forName (className).newInstance();
      } catch (Exception e) {
         throw new GenericServiceException ("Can't create performer " + className, e);
      }
   }

   /**
    * Classe per nome, anche di array (es. <code>java.lang.String[]</code>).
    */
   private static Class classForName (String name) throws ClassNotFoundException {
      if (name.endsWith ("[]"))
         return Array.newInstance (classForName (name.substring (0, name.length() - 2)), 0).getClass();
      return Class.forName (name);
   }

   private static void setError (GenericService answer, AppServiceException e) {
      log.warn ("Service " + answer.getServiceName() + " answered " + e.getErrorCode() + ": " + e.getErrorDescription());
      answer.setError (e.getErrorCode(), e.getErrorDescription());
      answer.setReturnCode (e.getReturnCode());
   }

   private static void setError (GenericService answer, Throwable t) {
      log.error ("Service " + answer.getServiceName() + " failed", t);
      answer.setError (OnlineMessageCodes.MC_GENERIC_ERR, t.toString());
      answer.setReturnCode (OnlineMessageCodes.RC_ERROR);
   }
}
