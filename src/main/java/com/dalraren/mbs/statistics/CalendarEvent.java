package com.dalraren.mbs.statistics;

import java.io.Serializable;
import java.util.Calendar;

/**
 * CalendarEvent encapsulates all of the data needed to write an ICS file
 *
 */
public class CalendarEvent implements Serializable {
    
    private final String title;
    private final String message;
    private final int startDateMonth;
    private int startDateDay;
    private final int startDateYear;
    private final int startDateHour;
    private final int startDateMinute;
    private final int endDateMonth;
    private final int endDateDay;
    private final int endDateYear;
    private final int durationHour;
    private final int durationMinute;
    
    /**
     * All fields come from one Calendar instance in the default time zone, so start and end
     * describe the same instant.
     */
    public CalendarEvent(String title, String message) {
        
        this.title = title;
        this.message = message;
        
        //all the dates and times are taken unchanged from the current Java Calendar
        Calendar cal = Calendar.getInstance();
        
        //with Java Calendars months count from 0
        startDateMonth = cal.get(Calendar.MONTH);
        // Day of month counts from 1, unlike the month.
        startDateDay = cal.get(Calendar.DAY_OF_MONTH);
        startDateYear = cal.get(Calendar.YEAR);
        
        
        // HOUR_OF_DAY runs 0 to 23, so 2:30 pm gives hour 14 and minute 30.
        startDateHour = cal.get(Calendar.HOUR_OF_DAY);
        startDateMinute = cal.get(Calendar.MINUTE);
        
        // The end date always equals the start date. No end time is stored, so it follows from the
        // start time plus the duration.
        endDateMonth = cal.get(Calendar.MONTH);
        endDateDay = cal.get(Calendar.DAY_OF_MONTH);
        endDateYear = cal.get(Calendar.YEAR);
        
        // Every event lasts one minute: 0 hours plus 1 minute.
        durationHour = 0;
        durationMinute = 1;
        
    }
    
    /**
     * Get the event message
     * @return 
     */
    public String getMessage() {
        return message;
    }
    
    /**
     * Get the event title
     * @return 
     */
    public String getTitle() {
        return title;
    }
    
    /**
     * Get the month the event starts in
     * @return 
     */
    public int getStartDateMonth() {
        return startDateMonth;
    }
    
    /**
     * Get the day of month the event starts on
     * @return 
     */
    public int getStartDateDay() {
        return startDateDay;
    }
    
    /**
     * Get the year the event starts in
     * @return 
     */
    public int getStartDateYear() {
        return startDateYear;
    }
    
    /**
     * Get the hour of the day at which the event starts
     * @return 
     */
    public int getStartDateHour() {
        return startDateHour;
    }
    
    /**
     * Get the minutes at which the event starts
     * @return 
     */
    public int getStartDateMinute() {
        return startDateMinute;
    }
    
    /**
     * Get the month in which the event ends
     * @return 
     */
    public int getEndDateMonth() {
        return endDateMonth;
    }
    
    /**
     * Get the day of month when the event ends
     * @return 
     */
    public int getEndDateDay() {
        return endDateDay;
    }
    
    /**
     * Get the year the event ends in
     * @return 
     */
    public int getEndDateYear() {
        return endDateYear;
    }
    
    /**
     * Get the duration in hours of the event
     * @return 
     */
    public int getDurationHour() {
        return durationHour;
    }
    
    /**
     * Get the duration in minutes of the event
     * @return 
     */
    public int getDurationMinute() {
        return durationMinute;
    }   
}
