/*
 * Holds the app-wide constants: the server base URL, relative API endpoint paths,
 * SharedPreferences keys, date patterns, HTTP method and content-type strings, and small numeric
 * literals. Screens build request URLs by joining WEB_SERVICE_URL with an endpoint path. Where
 * that path ends in a slash they also append an id, as the financial planned screen does with the
 * stored project details id.
 */
package org.brarolix.i_Track.constants;

public class AppConstants {

	/**
	 * Read once at class load from the itrack.web.url system property, falling back to the
	 * built-in address; the value must end with a slash because WEB_SERVICE_URL appends to it with
	 * no separator.
	 */
	public static final String WEB_URL = System.getProperty("itrack.web.url", "https://203.0.113.10:8095/");

	public static final String WEB_SERVICE_URL = WEB_URL + "Itrackapi/";
    public static final int CENT_PERCENTAGE = 100;

	public static final String METHOD_POST = "POST";
	public static final String METHOD_GET = "GET";
    public static final String STRING_ZERO = "0";
    public static final String DEFAULT_STRING = "";
	public static final String APPLICATION_JSON = "application/json";
    public static final String TEXT_PLAIN = "text/plain";
    public static final String FILE_SEPARATOR = "/";

	/**
	 * SharedPreferences key under which the access token is read; the financial screen then passes
	 * that token in its request params under the BEARER key.
	 */
	public static final String ACCESS_TOKEN = "access_token";
    public static final String TOKEN_TYPE = "token_type";
    public static final String BEARER = "Bearer";

	/**
	 * Key strings for stored or passed values; the financial screen reads PROJECT_DETAILS_ID as an
	 * int from SharedPreferences, defaulting to 0 when absent.
	 */
	public static final String LOGINED_USER_ID = "loginedUserId";
	public static final String LOGINED_USER_NAME = "loginedUserName";
	public static final String PROJECT_DETAILS_ID = "projectDetailsId";
	public static final String IS_LOGINED = "isLogined";
    public static final String PROJECT_SURVEY_ID = "projectSurveyId";
    public static final String MANPOWER_LIST = "manpowerList";
    public static final String MACHINERY_LIST = "machineryList";
    public static final String PROJECT_ACTIVITY_LIST = "projectActivityList";
    public static final String PROJECT_SURVEY_LIST = "projectSurveyList";
    public static final String FILE_DETAILS_LIST = "fileDetailsList";
    public static final String FILE_MANAGER_DETAILS_LIST = "fileManagerDetailsList";
    public static final String BILLS_LIST = "billsList";
    public static final String SITE_VISIT_LIST = "siteVisitList";
    public static final String IMAGE_URLS = "imageUrls";
    public static final String IMAGE_POSITION = "position";

	public static final String LANGUAGE = "language";
	public static final String LANGUAGE_ARABIC = "ar";
	public static final String LANGUAGE_ENGLISH = "en";
	public static final String IS_LANGUAGE_SELECTED = "isLanguageSelected";

    /**
     * DATE_FORMAT_WITH_TIME matches the server's timestamp fields and is what DateUtils parses
     * StartDate and EndDate with; the two display patterns give day/month/year and
     * abbreviated-month text.
     */
    public static final String DATE_FORMAT_WITH_TIME = "yyyy-MM-dd'T'HH:mm:ss";
    public static final String DATE_FORMAT_FOR_DISPLAY = "dd/MM/yyyy";
    public static final String DATE_STRING_FORMAT_FOR_DISPLAY = "MMM dd, yyyy";

	public static final String LOG_TAG = "iTrack";

	/**
	 * Endpoint paths relative to WEB_SERVICE_URL; those ending in a slash expect an id appended,
	 * so FINANCIAL_PLANNED_LIST_URL with project details id 42 yields WEB_SERVICE_URL +
	 * "api/FinancialProgress/GetPlanned/42". The paths are sent exactly as spelled here, so their
	 * spelling must match the server's routes.
	 */
	public static final String PROJECTS_LIST_URL = "api/Projects";
	public static final String MANPOWER_LIST_URL = "api/ManPower/GetManPowers/";
	public static final String MACHINERIES_LIST_URL = "api/Machineries/GetMachineries/";
	public static final String SURVEY_LIST_URL = "api/ProjectSurvey/GetSurveys/";
    public static final String FINANCIAL_PLANNED_LIST_URL = "api/FinancialProgress/GetPlanned/";
    public static final String FINANCIAL_REPORTED_LIST_URL = "api/FinancialProgress/GetReported/";
    public static final String PHYSICAL_PLANNED_LIST_URL = "api/PhysicalProgress/GetPlanned/";
    public static final String PHYSICAL_REPORTED_LIST_URL = "api/PhysicalProgress/GetReported/";
	public static final String PROJECT_ACTIVITY_PLANNED_LIST_URL = "api/ProjectActivity/GetPlanned/";
	public static final String BILLS_LIST_URL = "api/ProjectBill/GetBills/";
	public static final String FILE_MANAGER_DEPARTMENT_LIST_URL = "api/FilleManager/SelectDepartemntList";
	public static final String FILE_MANAGER_CONTRACT_LIST_URL = "api/FilleManager/SelectContractList";
	public static final String FILE_MANAGER_CONSULTANCY_LIST_URL = "api/FilleManager/SelectConsultancyList";
	public static final String FILE_MANAGER_PROJECT_LIST_URL = "api/FilleManager/SelectProjectList";
	public static final String SITE_VISIT_LIST_URL = "api/SiteVisit/GetVisits/";


    public static final String EXPIRY_DATE_TIME = "December 31, 2111 24:59:59";

    public static final String PROJECT_NAME = "projectName";
    public static final String PROJECT_START_DATE = "projectStartDate";
    /**
     * Integer literals used in comparisons such as the empty-array check in the financial screen.
     */
    public static final int INTEGER_ZERO = 0;
    public static final int INTEGER_ONE = 1;



}
