/*
 * Holds one leave entry as four strings: day, month, leave type and description. The constructor
 * sets all four, and they are only read afterwards through getters, since no field has a setter.
 */
package com.crm.tigris.tigcrm_offline.Util.Adapter;

/**
 * One leave entry: its day and month, leave type and description.
 */
public class LeaveListObject {
    private String day;
    private String month;
    private String leaveType;
    private String leaveDescription;

    public LeaveListObject(String day, String month, String leaveType, String leaveDescription) {
        this.day = day;
        this.month = month;
        this.leaveType = leaveType;
        this.leaveDescription = leaveDescription;
    }

    public String getDay() {
        return day;
    }

    public String getMonth() {
        return month;
    }

    public String getLeaveType() {
        return leaveType;
    }

    public String getLeaveDescription() {
        return leaveDescription;
    }
}
