/*
 * Local view exposing three of the statistics collector's operations to in-container callers.
 */
package com.dalraren.mbs.statistics;

import javax.ejb.Local;

@Local
public interface StatisticsCollectorLocal {
    
    public void incStatsUpdated();
    
    public void addCalEvent(String data);
    
    public boolean isTimeToRefresh();
}
