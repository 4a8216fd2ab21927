package it.reply.soa.mt.foundation.ws;

import it.reply.soa.mt.foundation.TimedLogger;
import it.reply.soa.mt.foundation.wslm.BaseWslm;
import it.reply.soa.mt.foundation.wslm.constants.HeaderFields;
import it.reply.soa.mt.foundation.wslm.constants.HeaderFlag;
import it.reply.soa.mt.service.WSService;
import it.reply.soa.mt.wslm.WslmMessageConstants;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.rpc.handler.Handler;
import javax.xml.rpc.handler.HandlerInfo;
import javax.xml.rpc.handler.MessageContext;
import javax.xml.rpc.handler.soap.SOAPMessageContext;
import javax.xml.soap.Node;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPMessage;
import javax.xml.soap.SOAPPart;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Web Service Handler utilizzato per configurazione WSLM
 * 
 * Il programma gestisce ed in base alla configurazione,
 * deve inserire nella chiave wslm.addheader.servicelist
 * 
 * un SOAPHeader con flagQualificatore settato a R (Request)
 * nella fase metodo hendleRequest
 * per poter fare un riscontro in fase di hendleResponse/Fault
 * inserendo flagQualificatore == O (OK)
 * 
 * I servizi che potranno usufruire dell'aggiunta del SOAPHeader
 * saranno configurati nelle properties
 * 
 * Ad esempio:
 *    wslm.addheader.servicelist = executeremotelogon,executeremotelogoff
 *
 */
public class WsHandler
      implements Handler {

   /**
    * Logger
    */
   protected static final Logger log = Logger.getLogger (WsHandler.class);
   
   protected long LOGTIMEOUT_DEFAULT = 0;
   
   protected TimedLogger tLogClassException = new TimedLogger (log, Level.ERROR, LOGTIMEOUT_DEFAULT);

   /**
    * Nome della classe del WSLM.
    */
   protected static final String WSLM_CLASS_NAME = "wslm.classname";

   /**
    * Abilitazione WSLM.
    */
   protected static final String WSLM_ENABLE = "wslm.enabled";
   
   /**
    * Lista servizi abilitati ad accodare il SOAPHeader
    */
   protected static final String WSLM_ADDHEADER_SERVICE_LIST = "wslm.addheader.servicelist";
   
   
   /**
    * Prefix of per-service helper keys: "ws.handlerhelper." plus the service name, e.g.
    * "ws.handlerhelper.executeremotelogon", names a WsHandlerHelper class.
    */
   protected static final String WSLM_HANDLER_HELPER = "ws.handlerhelper";

   /**
    * Proprieta' di configurazione
    */
   protected static Map properties = null;

   /**
    * WSLM abilitato.
    */
   protected boolean wslmEnabled = false;
   
   /**
    * Lista Servizi su cui accodare il SOAPHeader
    */
   protected List serviceList = null;

   /**
    * Logging module di base del WSLM.
    */
   protected BaseWslm wsLoggingModule;

   /**
    * Header
    */
   protected QName[] headers;

   /**
    * Costruttore
    */
   public WsHandler () {
   }

   /**
    * Inizializza l'handler.
    * 
    * @param handlerConfig handler data.
    */
   public void init (HandlerInfo handlerConfig) {
      init (handlerConfig.getHandlerConfig());
      headers = handlerConfig.getHeaders();
   }

   /**
    * Inizializza l'handler con le opportune property richieste
    * per il funzionamento.
    * 
    * @param config Properties di configurazione.
    */
   public void init (Map config) {
      // properties is static, so the most recent init replaces the map for every WsHandler
      // instance, and later puts into it are seen by all.
      properties = config;

      // Boolean of a String is true only for "true" in any letter case; a missing key or other
      // text leaves WSLM disabled.
      wslmEnabled = (new Boolean ((String) properties.get(WSLM_ENABLE))).booleanValue();

      String theWslmClass = (String) properties.get(WSLM_CLASS_NAME);
      if (theWslmClass != null) {
         try {
            // The class needs a public no-argument constructor; if it cannot be instantiated the
            // module stays null and every handle method skips logging.
            wsLoggingModule = (BaseWslm) Class.forName(theWslmClass).newInstance();
            
            wsLoggingModule.init(properties);
         } catch (Exception e) {
            final String message = "Error while creating instance of " + WSLM_CLASS_NAME
                  + " \"" + theWslmClass + "\": " + e.getMessage();
            tLogClassException.logOnTimeout (message);
         }
      } else {
         log.debug ("No WSLM class found in configuration file (ignoring). Property: " + WSLM_CLASS_NAME);
      }
      
      // Without this key serviceList stays null and no service gets the R, O or E flag.
      if(properties.containsKey(WSLM_ADDHEADER_SERVICE_LIST)){
         this.serviceList = new ArrayList ();
         String                     serviceListValue = (String)properties.get(WSLM_ADDHEADER_SERVICE_LIST);
         // Splits on a comma followed by any spaces: "a, b,c" gives [a, b, c]; spaces before a
         // comma are kept, and an empty value yields one empty entry.
         String[]                   serviceNames = serviceListValue.split(", *");
         for(int i = 0;i<serviceNames.length;i++){
            this.serviceList.add(serviceNames[i]);   
         }            
      }
   }

   /**
    * Rimuove l'handler.
    */
   public void destroy () {
   }

   /**
    * Ritorna la lista degli headers.
    * 
    * @return array di Q_Name rappresentante gli headers dell'handler
    */
   public QName[] getHeaders () {
      return headers;
   }

   /**
    * Logga (se possibile) la richiesta.
    * 
    * @param messageContext SOAPMessageContext che recante sia la richiesta SOAP
    * sia le property di contorno della richiesta (quale ad esempio l'url richiesto).  
    * @return true Sempre
    */
   public boolean handleRequest (MessageContext messageContext) {

      //
      // Effettua il logging
      //
      if (wsLoggingModule != null && wslmEnabled) {
         try {
            // getSOAPEnvelope throws ClassCastException for a non-SOAP context; like any failure
            // below, it is logged and the request still proceeds.
            SOAPEnvelope senv   = getSOAPEnvelope (messageContext);
            SOAPBody     body   = senv.getBody();
            SOAPHeader   header = senv.getHeader();
            
            //inserisco il gestore per la personalizzazione dell'header
            if(properties.containsKey(WslmMessageConstants.WS_INOUT)){
	            WSService				inout = (WSService)properties.get(WslmMessageConstants.WS_INOUT);
	            String handlerHelperKey = WSLM_HANDLER_HELPER+"."+ inout.getHeaderAttribute (HeaderFields.sNomeServizio);

	            if(properties.containsKey (handlerHelperKey)){
	            	// A helper is created anew on each request; it receives a copy of the shared
	            	// properties with this request's SOAP header under "ws.soap.header".
	            	WsHandlerHelper wsHandlerHelper = getWsHandlerHelper (handlerHelperKey);
	            	if(wsHandlerHelper != null){
	            		Map helperProperties = new HashMap (properties);
	            		helperProperties.put(WslmMessageConstants.SOAP_HEADER, header);
	            		wsHandlerHelper.setHeaderSpecificAttributes(helperProperties);
	            	}
	            }
            }
            
            // imposto il flagQualificatio == R cosi' se la risposta va a buon fine posso ri-settare 
            // il flagQualificatio == O
            if(serviceList != null && serviceList.contains (
                 ((Node)header.getElementsByTagName(HeaderFields.sNomeServizio).item (0)).
                  getValue())){
               ((Node)header.getElementsByTagName(HeaderFields.kFlagQualificatore).item (0)).setValue(HeaderFlag.flagR);
               // Stored under the service-list key so handleResponse can find this header and turn
               // R into O; only the first sNomeServizio element is read, and a header without it
               // throws and is caught below.
               messageContext.setProperty(WSLM_ADDHEADER_SERVICE_LIST, header);
            }
            
            wsLoggingModule.logRequest (header, body);
            
         } catch (SOAPException e) {
            log.error (e);
         } catch (Exception e) {
            log.error ("Ignoring... " + e);
         }   
         // Always true, even after a logging error, so the handler chain continues.
         return true;
      }
      
      return true;
   }

   /**
    * Logga la risposta.
    * 
    * @param messageContext SOAPMessageContext recante la risposta.
    * @return true Sempre
    */
   public boolean handleResponse (MessageContext messageContext) {

      //
      // Effettua il logging
      //
      if (wsLoggingModule != null && wslmEnabled) {
         try {
            SOAPEnvelope senv   = getSOAPEnvelope (messageContext);
            SOAPBody     body   = senv.getBody();
            SOAPHeader   header = senv.getHeader();
            
            // risposta andata bene, posso inserire nella in WSLM flagQualificatore == O
            if(messageContext.containsProperty(WSLM_ADDHEADER_SERVICE_LIST)){
               // Uses the header stored by handleRequest; without it the response's own header is
               // logged unchanged.
               header = (SOAPHeader)messageContext.getProperty(WSLM_ADDHEADER_SERVICE_LIST);
               ((Node)header.getElementsByTagName(HeaderFields.kFlagQualificatore).item (0)).setValue(HeaderFlag.flagO);
            }
            
            wsLoggingModule.logResponse (header, body);
         } catch (SOAPException e) {
            log.error (e);
         } catch (Exception e) {
            log.error ("Ignoring... " + e);
         }
         return true;
      }
      
      return true;
   }

   /**
    * Logga il fault.
    * 
    * @param messageContext SOAPMessageContext contenente il fault.
    * @return true Sempre
    */
   public boolean handleFault (MessageContext messageContext) {

      //
      // Effettua il logging
      //
      if (wsLoggingModule != null && wslmEnabled) {
         try {
            SOAPEnvelope senv   = getSOAPEnvelope (messageContext);
            SOAPBody     body   = senv.getBody();
            SOAPHeader   header = senv.getHeader();
            
            // in fault, inserisco in WSLM flagQualificatore == E
            if(serviceList != null && serviceList.contains (
                 ((Node)header.getElementsByTagName(HeaderFields.sNomeServizio).item (0)).
                  getValue())){
               ((Node)header.getElementsByTagName(HeaderFields.kFlagQualificatore).item (0)).setValue(HeaderFlag.flagE);
               // Only services in serviceList get flag E, and the header is stored on the context
               // as in handleRequest.
               messageContext.setProperty(WSLM_ADDHEADER_SERVICE_LIST, header);
            }
            
            wsLoggingModule.logFault (header, body);
         } catch (SOAPException e) {
            log.error (e);
         } catch (Exception e) {
            log.error ("Ignoring... " + e);
         }
         return true;
      }

      return true;
   }

   /**
    * Logga il la risposta in caso di Exception.
    * 
    * @param header mappa dei campi di intestazione.
    * @param e Exception
    * @return true Sempre
    */
   public boolean handleException (Map header, Throwable e) {
      //
      // Effettua il logging
      //

      if (wsLoggingModule != null && wslmEnabled) {
         StringWriter s = new StringWriter();
         e.printStackTrace (new PrintWriter (s));
         String body = s.toString();
         // Flag E is put into the caller's own header map, so the caller sees the change.
         header.put (HeaderFields.kFlagQualificatore, HeaderFlag.flagE);
         wsLoggingModule.logException (header, body);
         return true;
      }

      return true;
   }

   /**
    * Ritorna la SOAPEnvelope contenuta in un MessageContext
    * 
    * @param messageContext
    * @return SOAPEnvelope
    * @throws SOAPException
    */
   protected SOAPEnvelope getSOAPEnvelope (MessageContext messageContext)
         throws SOAPException {

      // Throws ClassCastException unless the context is a SOAPMessageContext.
      SOAPMessageContext mc = (SOAPMessageContext) messageContext;
      SOAPMessage msg = mc.getMessage();
      SOAPPart sp = msg.getSOAPPart();

      return sp.getEnvelope();
   }

   /**
    * Istanzia WsHangleHelper
    *
    * @param handlerHelperKey nome della chiave che definisce l'handler helper
    * @return WsHangleHelper, null se non istanziabile
    */
   private WsHandlerHelper getWsHandlerHelper(String handlerHelperKey){
      String theWsHandlerHelperClass = (String) properties.get(handlerHelperKey);
      
      WsHandlerHelper wsHandlerHelper = null;
      
      if (theWsHandlerHelperClass != null) {
          try {
        	  // Returns null, after a timed error log, when the class cannot be loaded or
        	  // instantiated; the caller then skips header customisation.
        	  wsHandlerHelper = (WsHandlerHelper) Class.forName(theWsHandlerHelperClass).newInstance();
          } catch (Exception e) {
              final String message = "Error while creating instance of " + handlerHelperKey
                      + " \"" + theWsHandlerHelperClass + "\": " + e.getMessage();
              tLogClassException.logOnTimeout (message);
          }
       } else {
          log.debug ("No WSLM class found in configuration file (ignoring). Property: " + handlerHelperKey);
       }
      return wsHandlerHelper;
   }
}
