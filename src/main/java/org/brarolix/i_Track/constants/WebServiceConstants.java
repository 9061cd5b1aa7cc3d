/*
 * Defines integer codes that tell screens which web call or which service a result belongs to.
 * Codes in the first group are not unique: list calls share 1 and save calls share 2, so a code
 * only identifies a call within one screen.
 */
package org.brarolix.i_Track.constants;

public class WebServiceConstants {

    public static final int WEB_SERVICE_DEFAULT = 0;
    public static final int WEB_SERVICE_PROJECTS_LIST = 1;
    public static final int WEB_SERVICE_MANPOWER_LIST = 1;
    public static final int WEB_SERVICE_MANPOWER_SAVE = 2;
    public static final int WEB_SERVICE_MACHINERIES_LIST = 1;
    public static final int WEB_SERVICE_MACHINERIES_SAVE = 2;
    public static final int WEB_SERVICE_SURVEY_LIST = 1;
    public static final int WEB_SERVICE_PROJECT_ACTIVITY_LIST = 1;
    public static final int WEB_SERVICE_PROJECT_ACTIVITY_SAVE = 2;
    public static final int WEB_SERVICE_PHYSICAL_PROGRESS_LIST = 1;
    public static final int WEB_SERVICE_PHYSICAL_PROGRESS_SAVE = 2;
    public static final int WEB_SERVICE_FINANCIAL_PROGRESS_LIST = 1;
    public static final int WEB_SERVICE_FINANCIAL_PROGRESS_SAVE = 2;
    public static final int WEB_SERVICE_BILLS_LIST = 1;
    /**
     * File manager lists count down from 4 to 1, and the project list shares 1 with the other list
     * codes.
     */
    public static final int WEB_SERVICE_FILE_MANAGER_DEPARTMENT_LIST = 4;
    public static final int WEB_SERVICE_FILE_MANAGER_CONTRACT_LIST = 3;
    public static final int WEB_SERVICE_FILE_MANAGER_CONSULTANCY_LIST = 2;
    public static final int WEB_SERVICE_FILE_MANAGER_PROJECT_LIST = 1;
    public static final int WEB_SERVICE_SITE_VISIT_LIST = 1;


    /**
     * This group gives each service its own value from 1 to 8, so these codes stay distinct across
     * screens.
     */
    public static final int PHYSICAL_PROGRESS_WEB_SERVICE = 1;
    public static final int FINANCAIL_PROGRESS_WEB_SERVICE = 2;
    public static final int MACHINERY_WEB_SERVICE = 3;
    public static final int MAN_POWER_WEB_SERVICE = 4;
    public static final int PROJECT_ACTIVITY_WEB_SERVICE = 5;
    public static final int PROJECT_SURVEY_WEB_SERVICE = 6;
    public static final int BILLS_WEB_SERVICE = 7;
    public static final int SITE_VISIT_WEB_SERVICE = 8;


}
