/*
 * Tests of the statistics collector EJB looked up through MBSServer, covering its refresh flag and
 * its calendar event queue. The flag turns true after stats updates and false once it is read.
 * lookUp runs before each test and reads the flag once to clear anything left from earlier
 * updates, which refreshesOnlyAfterUpdates depends on when it first asserts false. The messaging
 * test sends to an ActiveMQ broker on localhost and polls the flag, so it relies on that broker
 * being up and on the messages reaching the collector.
 */
package com.dalraren.mbs.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalraren.mbs.MBSServer;

import java.util.Calendar;

import javax.jms.Connection;
import javax.jms.MessageProducer;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.junit.Before;
import org.junit.Test;

public class StatisticsCollectorTest {

    private StatisticsCollector collector;

    @Before
    public void lookUp() throws Exception {
        collector = MBSServer.lookup(StatisticsCollectorEJB.class, StatisticsCollector.class);
        collector.isTimeToRefresh();
    }

    @Test
    public void statisticsMessagesReachTheCollector() throws Exception {
        // Messages go through the broker's TCP port rather than to the collector directly; finally
        // closes the connection even if a send fails.
        Connection connection = new ActiveMQConnectionFactory("tcp://localhost:61616").createConnection();
        try {
            Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            MessageProducer producer = session.createProducer(session.createQueue("MBS.STATS"));
            producer.send(session.createTextMessage("stats one"));
            producer.send(session.createTextMessage("stats two"));
        } finally {
            connection.close();
        }
        Thread.sleep(1000);
        boolean refresh = false;
        // After the first second, this polls at most 100 times, 100 ms apart (about 10 s), and
        // stops as soon as the flag turns true.
        for (int i = 0; i < 100 && !refresh; i++) {
            refresh = collector.isTimeToRefresh();
            Thread.sleep(100);
        }
        assertTrue(refresh);
        // Reading the flag clears it, so a second read right after must be false.
        assertFalse(collector.isTimeToRefresh());
    }

    @Test
    public void refreshesOnlyAfterUpdates() {
        assertFalse(collector.isTimeToRefresh());
        // Two updates still give a single true reading, since only whether a refresh is due is
        // read back.
        collector.incStatsUpdated();
        collector.incStatsUpdated();
        assertTrue(collector.isTimeToRefresh());
        assertFalse(collector.isTimeToRefresh());
    }

    @Test
    public void calendarEventsComeOutInOrder() {
        collector.addCalEvent("first");
        collector.addCalEvent("second");
        assertTrue(collector.hasEvents());
        CalendarEvent first = collector.retrieveHeadEvent();
        assertEquals("first", first.getMessage());
        // Events are stamped with the current date when added, so the day of month matches today's
        // unless the run crosses midnight.
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), first.getStartDateDay());
        assertEquals("second", collector.retrieveHeadEvent().getMessage());
        // An empty queue gives null rather than throwing.
        assertNull(collector.retrieveHeadEvent());
        assertFalse(collector.hasEvents());
    }
}
