/*
 * Plain holder of one lead entry's values, with a getter and a setter per field and no checks.
 * ActivityLeadStatus fills only status, remark and date for history rows, so the other fields keep
 * their defaults there.
 */
package com.obvofen.stek.model;

/**
 * One row of a lead list, or one entry of a lead's status history.
 */
public class FeedListItem {
    /**
     * Unset fields keep Java defaults: 0 for lead_id and color, null for the Strings.
     */
    private int lead_id;
    private String clint_name;
    private String lead_status;
    private String lead_date;
    private String lead_follow_date;
    private String activityName;
    /**
     * Stored as a plain int with no range check.
     */
    private int color;
    /**
     * Filled from the history's remark key in ActivityLeadStatus.
     */
    private String lead_remark;

    public int getLead_id() {
        return lead_id;
    }

    public void setLead_id(int lead_id) {
        this.lead_id = lead_id;
    }

    public String getClint_name() {
        return clint_name;
    }

    public void setClint_name(String clint_name) {
        this.clint_name = clint_name;
    }

    public String getLead_status() {
        return lead_status;
    }

    public void setLead_status(String lead_status) {
        this.lead_status = lead_status;
    }

    public String getLead_date() {
        return lead_date;
    }

    public void setLead_date(String lead_date) {
        this.lead_date = lead_date;
    }

    public String getLead_follow_date() {
        return lead_follow_date;
    }

    public void setLead_follow_date(String lead_follow_date) {
        this.lead_follow_date = lead_follow_date;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getLead_remark() {
        return lead_remark;
    }

    public void setLead_remark(String lead_remark) {
        this.lead_remark = lead_remark;
    }
}
