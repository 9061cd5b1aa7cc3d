/*
 * Names the JSON keys the server uses, both in the response envelope and in each record of the
 * returned lists. Parsing code reads a response object, takes the Content value as a string,
 * parses it into an array and pulls each record's fields with these keys. A key that doesn't match
 * the server's spelling makes getInt or getString throw JSONException and aborts the whole parse.
 */
package org.brarolix.i_Track.constants;

public class WebRespConstants {

    /**
     * Envelope keys; Content holds the record array as JSON text, which callers re-parse with new
     * JSONArray.
     */
    public static final String WEB_RESP_USER_MSG = "UserMessage";
    public static final String WEB_RESP_EXCEPTION_MSG = "ExceptionMessage";
    public static final String WEB_RESP_HTTPSTATUSCODE = "HttpStatusCode";
    public static final String WEB_RESP_CONTENT = "Content";

    /**
     * Record field keys; the constant name doesn't always match its string, for example
     * SURVEY_NAME is "Name" and SURVEY_ID is "ProjectSurveyId", so go by the value when matching
     * server fields.
     */
    public static final String PROJECT_ID = "ProjectId";
    public static final String PROJECT_PHYSICAL_ID = "ProjectPhysicalId";
    public static final String LOCATION_NAME = "LocationName";
    public static final String START_DATE = "StartDate";
    public static final String END_DATE = "EndDate";
    public static final String PLANNED_PERCENTAGE = "PlannedPercentage";
    public static final String ACTUAL_PERCENTAGE = "ActualPercentage";
    public static final String PLANNED_VALUE = "PlannedValue";
    public static final String ACTUAL_VALUE = "ActualValue";
    public static final String VO_VALUE_ID = "VoValueId";
    public static final String ACTIVITY_NAME = "ActivityName";
    public static final String MANPOWER_ID = "ManPowerId";
    public static final String MACHINERY_ID = "MachineryId";
    public static final String PROJECT_ACTIVITY_ID = "ProjectActivityId";
    public static final String PROJECT_ACTIVITY_DETAILS_ID = "ProjectActivityDetailsId";
    public static final String ACTIVITY_ID = "ActivityId";
    public static final String PLANNED = "Planned";
    public static final String ACTUAL = "Actual";
    public static final String CUM_PLANNED = "CumPlanned";
    public static final String CUM_ACTUAL = "CumActual";
    public static final String VO_DATE_ID = "VoDateId";
    public static final String REMARKS = "Remarks";
    public static final String IMAGE_CAPTION = "ImageCaption";
    public static final String ACTIVE_STATUS = "ActiveStatus";
    public static final String IS_CHECKED = "IsChecked";
    public static final String CREATED_DATE = "CreatedDateTime";
    public static final String SITE_VISIT_ID = "SiteVisitId";
    public static final String IMAGE_PATH = "ImagePath";
    public static final String FILEPATH = "FilePath";
    public static final String FILE_CAPTION = "FileCaption";
    public static final String SURVEY_NAME = "Name";
    public static final String SURVEY_NOTES = "Notes";
    /**
     * PROJECT_DETAILS_ID and PROJECT_DETAIL_ID are distinct keys, "ProjectDetailsId" and
     * "ProjectDetailId"; the financial planned parser reads the first, so swapping them changes
     * which server field is looked up.
     */
    public static final String PROJECT_DETAILS_ID = "ProjectDetailsId";
    public static final String PROJECT_BILL_ID = "ProjectBillId";
    public static final String BILL_TYPE = "BillType";
    public static final String CLIENT_SUBDATE = "ClientSubDate";
    public static final String ENGINERR_SUBDATE = "EngineerSubDate";
    public static final String NET_AMOUNT = "NetAmount";
    public static final String PAYMENT_DESCRIPTION = "PaymentDescription";
    public static final String PROJECT_FINANCIAL_ID = "ProjectFinancialId";
    public static final String PROJECT_DETAIL_ID = "ProjectDetailId";
    /**
     * Amounts are read with getDouble, while the percentage keys above are read with getInt by the
     * financial planned parser.
     */
    public static final String PLANNED_AMOUNT = "PlannedAmount";
    public static final String ACTUAL_AMOUNT = "ActualAmount";
    public static final String IS_REPORTED = "IsReported";
    public static final String ACTIVITIES_ASSIGNED = "ActivitiesAssigned";
    public static final String REPORTED_CUM_ACT_SUM = "ReportedCumlativeActualSum";
    public static final String SURVEY_ID = "ProjectSurveyId";
    public static final String LATITUDE = "Latitude";
    public static final String LONGITUDE = "Longitude";
    public static final String IMAGE_TYPE = "ImageType";
    public static final String IMAGE_FILE = "ImageFile";


}
