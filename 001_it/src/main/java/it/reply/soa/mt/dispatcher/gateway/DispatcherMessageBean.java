package it.reply.soa.mt.dispatcher.gateway;

import it.reply.soa.mt.service.AppServiceException;
import it.reply.soa.mt.service.GenericService;
import it.reply.soa.mt.service.Rollback2pcException;
import it.reply.soa.mt.service.ServiceMessage;
import it.reply.soa.mt.util.JmsClient;
import it.sai.nss.framework.hc.online.OnlineMessageCodes;
import it.sai.nss.framework.service.common.Log;

import javax.ejb.MessageDrivenBean;
import javax.ejb.MessageDrivenContext;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.naming.InitialContext;

/**
 * Ingresso JMS del dispatcher: esegue i servizi del <code>ServiceMessage</code> ricevuto
 * tramite le interfacce locali del dispatcher (uno da solo, piu' d'uno come lotto) e
 * risponde con lo stesso messaggio, correlato all'id della richiesta.
 */
public class DispatcherMessageBean implements MessageDrivenBean, MessageListener {

   private static final Log log = Log.get (DispatcherMessageBean.class);

   private JmsClient replyClient;

   public void setMessageDrivenContext (MessageDrivenContext ctx) {}

   public void ejbCreate() {
      replyClient = new JmsClient();
      replyClient.setQueueFactoryName ("java:comp/env/runtimejms_factory");
      replyClient.setSendQueueName ("java:comp/env/runtimejms_response");
   }

   public void ejbRemove() {
      replyClient.close();
   }

   public void onMessage (Message message) {
      try {
         final ServiceMessage content = (ServiceMessage) ((ObjectMessage) message).getObject();
         final GenericService[] requests = content.getServiceRequests();
         final GenericService[] responses = content.getServiceResponses();
         // senza risposta viene ritornata la richiesta stessa; in caso d'errore restano queste
         final GenericService[] answers = content.getServiceResponses();
         for (int i = 0; i < answers.length; i++)
            if (answers[i] == null)
               answers[i] = requests[i];
         content.setServiceResponses (answers);
         try {
            final DispatcherGatewayLocal dispatcher = ((DispatcherGatewayLocalHome)
                  new InitialContext().lookup ("java:comp/env/ejb/DispatcherGateway")).create();
            if (requests.length == 1)
               content.setServiceResponses (new GenericService[] {dispatcher.performService (requests[0], responses[0])});
            else
               content.setServiceResponses (dispatcher.performService (requests, responses));
         } catch (AppServiceException e) {
            content.setErrorMessage (e.getErrorCode(), e.getErrorDescription(), e.getReturnCode());
         } catch (Rollback2pcException e) {
            content.setErrorMessage (OnlineMessageCodes.MC_TRANSACTION_FAILED, e.getDescription(), OnlineMessageCodes.RC_ROLLBACK);
         } catch (Exception e) {
            log.error ("Can't perform " + content, e);
            content.setErrorMessage (OnlineMessageCodes.MC_GENERIC_ERR, e.toString(), OnlineMessageCodes.RC_ERROR);
         }
         replyClient.sendObjectMessage (content, message.getJMSMessageID());
      } catch (Exception e) {
         log.error ("Can't answer JMS message", e);
      }
   }
}
