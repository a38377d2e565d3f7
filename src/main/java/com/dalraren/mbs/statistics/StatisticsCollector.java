package com.dalraren.mbs.statistics;

import javax.ejb.Remote;

/**
 * StatisticsCollector records statistics for MBS activity
 */
@Remote
public interface StatisticsCollector {
    
    /**
     * Notes when a statistics update will need to be sent out
     */
    public void incStatsUpdated();    
    
    /**
     * Checks if the system is able to send a statistics refresh
     */
    public boolean isTimeToRefresh();
    
    /**
     * Records an event to be put into a user's calendar
     * @param data 
     */
    public void addCalEvent(String data);
    
    /**
     * Checks if a calendar event needs to be sent out
     * @return 
     */
    public boolean hasEvents();
    
    /**
     * Retrieves the first event in the pending event queue
     * @return 
     */
    public CalendarEvent retrieveHeadEvent();
}
