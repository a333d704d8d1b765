/*
 * Holds the app's endpoint addresses, each formed by appending an endpoint name to COMMON_URL. It
 * also holds two mutable static strings that carry the selected lead id and activity from the list
 * screen to the details screen.
 */
package com.obvofen.stek;

import android.app.Application;

public class STEK extends Application {

    public static String COMMON_URL = "https://leads.example/API/LeadAPI/";

    public static String LEAD_ID = "";
    public static String LEAD_ACTIVITY = "";


    /**
     * The concatenation happens once when the class initialises, so a later change to COMMON_URL
     * does not change these addresses.
     */
    public static String USER_LOGIN = COMMON_URL + "getUserLogin";

    public static String GET_LEAD = COMMON_URL + "getLead";
    public static String GET_ACTIVITY_CLUSTER = COMMON_URL + "getActivityCluster";

    public static String GET_ACTIVITY_CENTER = COMMON_URL + "getCenterActivity";

    public static String SET_NEW_LEAD = COMMON_URL + "setLead";

    public static String GET_LEAD_DETAILS = COMMON_URL + "getLeadDetails";
    public static String DELETE_LEAD = COMMON_URL + "deleteLead";
    public static String UPDATE_LEAD = COMMON_URL + "updateLead";

    public static String GET_STATUS_LEAD = COMMON_URL + "getLeadStatus";
    public static String SET_STATUS_LEAD = COMMON_URL + "setLeadStatus";

    public static String SEARCH_LEAD = COMMON_URL + "getLeadSearch";



    public static String GET_COURSE = COMMON_URL + "getCourse";
}
