/*
 * Sends and receives serializable object messages over JMS queues found by JNDI name, sharing one
 * queue connection between calls. The setters store the factory and queue names and raise a
 * pending-refresh flag. The next send or receive sees the flag, clears it, looks up the factory
 * and queues again and reopens the connection. JMS failures during connect, send or receive, and
 * failed lookups, raise the flag again, so the following call rebuilds everything before it tries.
 * Each send or receive opens its own session and closes it in a finally block, while the
 * connection stays open until close or the next refresh.
 */
package it.reply.soa.mt.util;

import it.reply.soa.exceptions.ConfigurationException;
import it.reply.soa.exceptions.JmsClientException;
import it.sai.nss.framework.service.common.Log;

import java.io.Serializable;

import javax.jms.JMSException;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.naming.InitialContext;
import javax.naming.NamingException;

// ------------------------------------------------------------------------
// File name:                                                             
//          JmsClient.java                                                
//                                                                         
// Description:                                                           
//          Lets sending and receiving messages to/from JMS Queues
//
// ------------------------------------------------------------------------

public class JmsClient {

    protected static final Log log = Log.get(JmsClient.class);

    /**
     * Passed as the transacted argument of createQueueSession, so each message is sent or
     * acknowledged on its own and never held for a session commit.
     */
    protected static final boolean NO_TRANSACTION = false; // Non-transacted sessions

    /**
     * Shared by all sends and receives. It is created only in open and set back to null by close,
     * so it stays null until the first refresh succeeds.
     */
    protected QueueConnection connection;
    /**
     * Replaced on every refresh; open creates the connection from whichever factory the latest
     * lookup returned.
     */
    protected QueueConnectionFactory qf;

    protected String sendQueueName;
    protected String receiveQueueName;
    /**
     * Each queue is looked up only when its name is set. A queue whose name is null keeps whatever
     * reference it had before.
     */
    protected Queue sendQueue;
    protected Queue recvQueue;
    protected String queueFactoryName;

    /**
     * Set to true by the constructor, so the first send or receive always runs the JNDI lookups.
     * It is read and written only under this object's lock, through setPendingRefresh and
     * refreshIfPending.
     */
    protected boolean pendingRefresh;
    
    public JmsClient() {
            setPendingRefresh(true);
    }
    
    /**
     * Rebuilds every JMS reference from the configured names. It creates a context, looks up the
     * factory and each named queue, closes the context and reopens the connection. Any naming
     * failure raises the flag and throws ConfigurationException. References already replaced
     * before the failure keep their new values.
     */
    protected void refreshAll() throws ConfigurationException, JmsClientException {
            log.info("Refreshing all JMS references");

            InitialContext ic;
            try {
                    ic = new InitialContext();
            } catch (NamingException e) {
                    setPendingRefresh(true);
                    String message = "Can't create initial context";
                    log.error(message, e);
                    throw new ConfigurationException(message);
            }
            
            try {
                qf = (QueueConnectionFactory) ic.lookup(queueFactoryName);
            } catch (NamingException e) {
                    setPendingRefresh(true);
                    String message = "Can't find factory \"" + queueFactoryName + "\"";
                    log.error(message, e);
                    throw new ConfigurationException(message);
            }

            // With a null name the lookup is skipped, so a client used only for sending needs no
            // receive queue, and the reverse.
            if (sendQueueName != null) {
                    try {
                            sendQueue = (Queue) ic.lookup(sendQueueName);
                    } catch (NamingException e) {
                            setPendingRefresh(true);
                            String message = "Can't find queue \""+sendQueueName+"\"";
                            log.error(message,e);
                            throw new ConfigurationException(message);
                    }
                    log.debug("Sending to queue \""+sendQueueName+"\"");
            }

            if (receiveQueueName != null) {
                    try {
                            recvQueue = (Queue) ic.lookup(receiveQueueName);
                    } catch (NamingException e) {
                            setPendingRefresh(true);
                            String message = "Can't find queue \""+receiveQueueName+"\"";
                            log.error(message,e);
                            throw new ConfigurationException(message);
                    }
                    log.debug("Receiving from queue \""+receiveQueueName+"\"");
            }

            // A failure to close the context is only logged, and the refresh still goes on to open
            // the connection.
            try {
                    ic.close();
            } catch (NamingException e) {
                    log.error("Can't close initial context", e);
            }
            open();
    }

    /**
     * Closes any existing connection first, so after close the field is always null. A new
     * connection is then made from the factory found by the latest lookup.
     */
    protected void open() throws JmsClientException {
            close();

            if (connection == null) {
                    try {
                            connection = qf.createQueueConnection();
                    } catch (JMSException e) {
                            // The next call retries the whole refresh.
                            setPendingRefresh(true);
                            String message = "Can't connect to JMS Server";
                            log.error(message, e);
                            throw new JmsClientException(message);
                    }
            }
    }

    /**
     * Close errors are logged and the field is cleared either way, so the next open always creates
     * a fresh connection.
     */
    public void close() {
            if (connection != null) {
                    try {
                            connection.close();
                    } catch (JMSException e) {
                            log.error("Failed to close JMS connection", e);
                    }
                    connection = null;
            }
    }

    /**
     * Sends without a correlation id and returns the message id that the provider assigned on
     * send.
     */
    public String sendObjectMessage(Serializable content)
            throws ConfigurationException, JmsClientException {
            return sendObjectMessage(content, null);
    }

    public String sendObjectMessage(Serializable content, String correlationId)
            throws ConfigurationException, JmsClientException {
            // Checked before any refresh, so a client with no send queue fails at once without
            // touching JNDI.
            if (sendQueueName == null) {
                    String message = "Can't send message because queue name not set";
                    log.error(message);
                    throw new ConfigurationException(message);
            }

            QueueSession session = null;
            try {
                    // Runs the lookups and reconnects when a setter, the constructor or an earlier
                    // failure raised the flag. ConfigurationException or JmsClientException from
                    // the refresh passes straight to the caller.
                    refreshIfPending();
                    session = connection.createQueueSession(NO_TRANSACTION, Session.AUTO_ACKNOWLEDGE);
                    QueueSender sender = session.createSender(sendQueue);

                    ObjectMessage message = session.createObjectMessage(content);
                    // The id is set only when one is given. receiveObjectMessage, called with the
                    // same id, can then select this message by its JMSCorrelationID.
                    if (correlationId != null)        {
                            message.setJMSCorrelationID(correlationId);
                    }
                    sender.send(message);
                    // Read after send, because the provider assigns the message id during the
                    // send.
                    String messageId = message.getJMSMessageID();

                    log.debug("Message sent (" + messageId + "): "+ content);
                    return messageId;
                    
            } catch (JMSException e) {
                    String message = "Can't send JMS message";
                    log.error(message, e);
                    // A send failure marks the client for refresh, so the next call looks
                    // everything up and reconnects rather than reusing the connection that failed.
                    setPendingRefresh(true);
                    throw new JmsClientException(message);
            } finally {
                    closeSession(session);
            }
    }

    /**
     * Waits up to timeoutmillis for an object message on the receive queue whose JMSCorrelationID
     * matches, and returns its object, or null if none arrives in time. Under the JMS receive
     * contract a timeout of zero blocks with no limit.
     */
    public Serializable receiveObjectMessage(String correlationId, long timeoutmillis)
            throws ConfigurationException, JmsClientException {
            QueueSession session = null;
            try {
                    refreshIfPending();
                    session = connection.createQueueSession(NO_TRANSACTION, Session.AUTO_ACKNOWLEDGE);
                    // Quotes are doubled so the id stays a literal inside the selector
                    String selectorId = correlationId == null ? null : correlationId.replace("'", "''");
                    // The id is placed in quotes inside the selector. For example, the id a'b
                    // gives JMSCorrelationID='a''b', and a null id gives JMSCorrelationID='null'.
                    QueueReceiver receiver = session.createReceiver(recvQueue,
                            "JMSCorrelationID='" + selectorId + "'");
                    // Messages are delivered to the receiver only once the connection is started.
                    // Starting an already started connection has no effect.
                    connection.start();

                    // receive returns null when the timeout passes with no matching message, and
                    // that null becomes the result.
                    ObjectMessage m = (ObjectMessage) receiver.receive(timeoutmillis);
                    if (m == null)
                            return null;

                    return m.getObject();
            } catch (JMSException e) {
                    String message = "Can't receive JMS message";
                    log.error(message, e);
                    // A receive failure marks the client for refresh, in the same way as a failed
                    // send.
                    setPendingRefresh(true);
                    throw new JmsClientException(message);
            } finally {
                    // Closing the session closes its receiver too, so an unanswered receive
                    // leaves no consumer behind to take the answer later.
                    closeSession(session);
            }
    }

    /**
     * Close errors are logged and swallowed, so they never replace the result or exception of the
     * send or receive in progress.
     */
    private void closeSession(QueueSession session) {
            if (session != null) {
                    try {
                            session.close();
                    } catch (JMSException e) {
                            log.error("Failed to close JMS session", e);
                    }
            }
    }

    /**
     * Synchronized together with refreshIfPending, so a flag raised by a failing call on one
     * thread is seen by the next call on any thread.
     */
    public synchronized void setPendingRefresh(boolean refresh) {
            pendingRefresh = refresh;
    }

    /**
     * Clears the flag before refreshing. The JNDI and JMS error paths in refreshAll raise it
     * again, so the next call retries. The method returns true only when a refresh ran to its end.
     */
    protected synchronized boolean refreshIfPending() throws ConfigurationException, JmsClientException{
            if (pendingRefresh) {
                    pendingRefresh = false;
                    refreshAll();
                    return true;
            }
            return false;
    }

    // ----------------- setters ---------------

    public void setQueueFactoryName(String queueFactoryName) {
            // An unchanged name leaves the flag alone, so setting the same value again causes no
            // new lookups. A null argument throws NullPointerException from equals.
            if (queueFactoryName.equals(this.queueFactoryName)) {
                    return;
            }
            this.queueFactoryName = queueFactoryName;
            setPendingRefresh(true);
    }

    /**
     * Same rule as the factory name: only a different, non-null name causes a refresh.
     */
    public void setReceiveQueueName(String receiveQueueName) {
            if (receiveQueueName.equals(this.receiveQueueName)) {
                    return;
            }
            this.receiveQueueName = receiveQueueName;
            setPendingRefresh(true);
    }

    /**
     * Same rule again: only a different, non-null send queue name raises the flag.
     */
    public void setSendQueueName(String sendQueueName) {
            if (sendQueueName.equals(this.sendQueueName)) {
                    return;
            }
            this.sendQueueName = sendQueueName;
            setPendingRefresh(true);
    }
    
}
