package com.dalraren.mbs.statistics;

import javax.ejb.EJB;
import javax.ejb.MessageDriven;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.TextMessage;

import org.apache.log4j.Logger;

/**
 * This bean listens for statistics messages, logs their text and notes
 * that a statistics update will need to be sent out.
 */

@MessageDriven(name="MBS.STATS")
public class MessagesBean implements MessageListener {
    
    Logger logger = Logger.getLogger(MessagesBean.class);
    
    @EJB
    StatisticsCollectorLocal statsCollector;

    /**
     * Any failure, including a ClassCastException from a non-text message, is printed and
     * swallowed, so onMessage never throws.
     */
    @Override
    public void onMessage(Message msg) {
        
        TextMessage tmsg = null;
        
        try {
            //cast the message as a TextMessage because that's all that might be sent to us
            tmsg = (TextMessage) msg;
            
            logger.info("JMS Message received: "+tmsg.getText());
            // Reached only after the text was read, so messages that fail the cast or getText are
            // not counted.
            statsCollector.incStatsUpdated();
            
        } catch (JMSException e) {
            e.printStackTrace();
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    
}
