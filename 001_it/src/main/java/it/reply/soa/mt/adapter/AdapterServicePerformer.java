package it.reply.soa.mt.adapter;

import it.reply.soa.be.JeffsServiceContext;
import it.reply.soa.mt.foundation.ws.WsHandler;
import it.reply.soa.mt.foundation.wslm.constants.HeaderFields;
import it.reply.soa.mt.service.AppServiceException;
import it.reply.soa.mt.service.AuthException;
import it.reply.soa.mt.service.GenericService;
import it.reply.soa.mt.service.GenericServiceException;
import it.reply.soa.mt.service.JavaService;
import it.reply.soa.mt.service.RollbackServiceException;
import it.reply.soa.mt.service.ServicePerformer;
import it.reply.soa.mt.service.WSService;
import it.reply.soa.mt.util.EjbClientInitException;
import it.reply.soa.mt.util.ObjectSerializer;
import it.reply.soa.mt.wslm.WslmMessageConstants;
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
import java.rmi.Remote;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.xml.namespace.QName;
import javax.xml.rpc.Service;
import javax.xml.rpc.Stub;
import javax.xml.rpc.handler.HandlerInfo;

import org.apache.axis.message.SOAPHeaderElement;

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
         else if (request instanceof WSService)
            performWSService ((WSService) request, (WSService) answer);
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
         final Class serviceClass = Class.forName (request.getClassName());
         log.debug ("Invoking " + request.getClassName() + "." + request.getMethodName());
         final Object output = serviceClass.getMethod (request.getMethodName(), types (request.getParametersClasses()))
               .invoke (serviceClass.newInstance(), arguments (request.getParameters()));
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
    * Chiama il web service (JAX-RPC) con l'header SOAP riempito dagli attributi di header del
    * servizio; <code>WsHandler</code> riporta la chiamata al WSLM. Un errore della chiamata
    * passa da <code>WsHandler.handleException</code> e torna come errore nella risposta.
    */
   private void performWSService (WSService request, WSService answer) {
      final Map header = new HashMap();
      final String[] fields = HeaderFields.values();
      for (int i = 0; i < fields.length; i++) {
         final String value = request.getHeaderAttribute (fields[i]);
         header.put (fields[i], value == null ? "" : value);
      }
      final Map handlerConfig = new HashMap();
      for (Iterator keys = config.keySet().iterator(); keys.hasNext();) {
         final String key = (String) keys.next();
         if (key.startsWith ("wslm."))
            handlerConfig.put (key, config.getProperty (key));
      }
      handlerConfig.put (WslmMessageConstants.WS_INOUT, request);
      try {
         final Service locator = (Service) Class.forName (request.getServiceLocator()).newInstance();
         locator.getHandlerRegistry().getHandlerChain (new QName (request.getPortName()))
               .add (new HandlerInfo (WsHandler.class, handlerConfig, null));
         final Remote port = locator.getPort (Class.forName (request.getServiceInterface()));
         ((Stub) port)._setProperty (Stub.ENDPOINT_ADDRESS_PROPERTY, request.getEndPoint());
         final SOAPHeaderElement soapHeader = new SOAPHeaderElement (request.getHeaderNamespace(), request.getHeaderClassName());
         for (int i = 0; i < fields.length; i++)
            soapHeader.addChildElement (fields[i]).addTextNode ((String) header.get (fields[i]));
         ((org.apache.axis.client.Stub) port).setHeader (soapHeader);
         log.debug ("Invoking " + request.getServiceMethod() + " at " + request.getEndPoint());
         final Object output = port.getClass().getMethod (request.getServiceMethod(), types (request.getParametersClasses()))
               .invoke (port, arguments (request.getParameters()));
         answer.setOutput (ObjectSerializer.fromObjectToBytes (output));
      } catch (Exception e) {
         final Throwable cause = (e instanceof InvocationTargetException ? e.getCause() : e);
         final WsHandler handler = new WsHandler();
         handler.init (handlerConfig);
         handler.handleException (header, cause);
         setError (answer, cause);
      }
   }

   private static Class[] types (String[] classNames) throws ClassNotFoundException {
      final Class[] types = new Class[classNames.length];
      for (int i = 0; i < classNames.length; i++)
         types[i] = classForName (classNames[i]);
      return types;
   }

   private static Object[] arguments (byte[][] parameters) {
      final Object[] args = new Object[parameters.length];
      for (int i = 0; i < parameters.length; i++)
         args[i] = ObjectSerializer.fromBytesToObject (parameters[i]);
      return args;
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
