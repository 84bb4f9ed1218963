package com.ixvirex.mjpet.model.bean;

/**
 * One popup rule: on (interaction_ad 1) between the days start_day and end_day (yyyy-MM-dd),
 * between start_time and end_time (HH:mm:ss), with a chance of rate percent.
 */
public class InteractionAdBean {
    private int interaction_ad;
    private int rate;
    private String start_day;
    private String end_day;
    private String start_time;
    private String end_time;

    public int getInteraction_ad() {
        return interaction_ad;
    }

    public int getRate() {
        return rate;
    }

    public String getStart_day() {
        return start_day;
    }

    public String getEnd_day() {
        return end_day;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }
}
