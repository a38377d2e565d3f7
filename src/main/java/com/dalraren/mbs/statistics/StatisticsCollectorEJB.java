package com.dalraren.mbs.statistics;

import java.util.LinkedList;
import java.util.Queue;

import javax.ejb.Singleton;

/**
 * Notes statistics updates for admin clients and queues the calendar events recorded for them.
 */
@Singleton
public class StatisticsCollectorEJB implements StatisticsCollector, StatisticsCollectorLocal {

    /**
     * Methods of a container-managed singleton take a write lock by default, so the counter and
     * the queue are never used by two calls at once.
     */
    private int statsUpdated = 0;
    private final Queue<CalendarEvent> events = new LinkedList<CalendarEvent>();

    @Override
    public void incStatsUpdated() {
        statsUpdated++;
    }

    /**
     * True when updates were noted since the last time it answered true.
     */
    @Override
    public boolean isTimeToRefresh() {
        boolean refresh = statsUpdated > 0;
        statsUpdated = 0;
        return refresh;
    }

    @Override
    public void addCalEvent(String data) {
        events.add(new CalendarEvent("MBS", data));
    }

    @Override
    public boolean hasEvents() {
        return !events.isEmpty();
    }

    /**
     * Removes and returns the oldest event, or null when the queue is empty.
     */
    @Override
    public CalendarEvent retrieveHeadEvent() {
        return events.poll();
    }
}
