/*
 * Keeps a local SQLite copy of project master records taken from server JSON in a single
 * PROJECT_MASTER table. The table is created at schema version 1, and an upgrade drops and
 * rebuilds it, so any stored rows are lost. truncateProjectMaster empties the table,
 * insertIntoProject adds one row per JSON object, and getProjectMasterList reads a subset of
 * columns back as ProjectMaster beans with the date text parsed. Each method opens its own
 * database handle and closes it before returning.
 */
package org.brarolix.i_Track.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

import org.brarolix.i_Track.bean.ProjectMaster;
import org.brarolix.i_Track.utils.DateUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class DbHelper extends SQLiteOpenHelper {

    /**
     * These constants serve both as the DDL names in onCreate and as the ContentValues and cursor
     * keys, so changing one changes the schema for every method.
     */
    public static final String DATABASE_NAME = "iTrack.db";
    public static final String PROJECT_MASTER = "PROJECT_MASTER";
    public static final String PROJECT_MASTER_ID = "PROJECT_MASTER_ID";
    public static final String PROJECT_MASTER_NAME = "PROJECT_MASTER_NAME";
    public static final String PROJECT_DETAIL_ID = "PROJECT_DETAIL_ID";
    public static final String PROJECT_STATUS = "PROJECT_STATUS";
    public static final String PROJECT_STARTDATE = "PROJECT_STARTDATE";
    public static final String PROJECT_ENDDATE = "PROJECT_ENDDATE";
    public static final String PROJECT_VO_ENDDATE = "PROJECT_VO_ENDDATE";
    public static final String PROJECT_TOTAL_VALUE = "PROJECT_TOTAL_VALUE";
    public static final String PROJECT_TOTAL_PAID = "PROJECT_TOTAL_PAID";
    public static final String PROJECT_PHYSICAL_STATUS = "PROJECT_PHYSICAL_STATUS";
    public static final String CONSULTANCY_ID = "CONSULTANCY_ID";
    public static final String CONTRACTING_ID = "CONTRACTING_ID";
    public static final String ACTIVE_STATUS = "ACTIVE_STATUS";
    public static final String FROM_DATE = "FROM_DATE";
    public static final String TO_DATE = "TO_DATE";
    public static final String DEPARTMENT_ID = "DEPARTMENT_ID";

    public DbHelper(Context context) {
        // Version 1; raising this number makes SQLiteOpenHelper call onUpgrade on existing
        // installs.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Dates are stored as the server's text and parsed only when read. ACTIVE_STATUS holds 0
        // or 1, and PROJECT_MASTER_ID is the primary key.
        sqLiteDatabase.execSQL("CREATE TABLE " + PROJECT_MASTER + "(" + PROJECT_MASTER_ID + " INTEGER primary key not null, " +
                PROJECT_MASTER_NAME + " text, " + PROJECT_STATUS + " text, " + PROJECT_STARTDATE + " text, " +
                PROJECT_ENDDATE + " text, " + PROJECT_VO_ENDDATE + " text, " + PROJECT_TOTAL_VALUE + " REAL, " +
                PROJECT_TOTAL_PAID + " REAL, " + PROJECT_PHYSICAL_STATUS + " INTEGER, " + PROJECT_DETAIL_ID + " INTEGER, " +
                DEPARTMENT_ID + " INTEGER, " + CONSULTANCY_ID + " INTEGER, " + CONTRACTING_ID + " INTEGER, " +
                FROM_DATE + " text, " + TO_DATE + " text, " + ACTIVE_STATUS + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // The rebuilt table starts empty, so data must be fetched and inserted again after an
        // upgrade.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + PROJECT_MASTER);
        this.onCreate(sqLiteDatabase);
    }


    /**
     * closes the connection if it is open
     */
    private void closeConnection(SQLiteDatabase sqLiteDatabase) {
        // The isOpen check avoids closing a handle that has already been closed. The next
        // get*Database call opens it again.
        if (sqLiteDatabase.isOpen()) {
            sqLiteDatabase.close();
        }
    }





    /**
     * Truncate Table method
     */
    public void truncateProjectMaster() {
        SQLiteDatabase database = this.getWritableDatabase();
        // A DELETE with no WHERE clause removes every row but keeps the table and its schema.
        database.execSQL("DELETE FROM " + PROJECT_MASTER);
        this.closeConnection(database);
    }


    /**
     * insert project master details into database
     */
    public boolean insertIntoProject(JSONObject jsonObject) {
        try {
            // Every JSON field below is read before the insert, so a missing or mistyped key
            // throws JSONException and the method returns false without writing a row.
            SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            // The server's ProjectId becomes the primary key, so inserting an id already in the
            // table fails and insert returns -1.
            contentValues.put(DbHelper.PROJECT_MASTER_ID, jsonObject.getInt("ProjectId"));
            contentValues.put(DbHelper.PROJECT_MASTER_NAME, jsonObject.getString("ProjectName"));
            contentValues.put(DbHelper.PROJECT_STATUS, jsonObject.getString("ProjectStatus"));
            contentValues.put(DbHelper.PROJECT_STARTDATE, jsonObject.getString("ProjectStartDate"));
            contentValues.put(DbHelper.PROJECT_ENDDATE, jsonObject.getString("ProjectEndDate"));
            contentValues.put(DbHelper.PROJECT_VO_ENDDATE, jsonObject.getString("ProjectVoEndDate"));
            contentValues.put(DbHelper.PROJECT_TOTAL_VALUE, jsonObject.getDouble("ProjectTotalValue"));
            contentValues.put(DbHelper.PROJECT_TOTAL_PAID, jsonObject.getDouble("ProjectTotalPaid"));
            contentValues.put(DbHelper.PROJECT_PHYSICAL_STATUS, jsonObject.getInt("ProjectPhysicalStatus"));
            contentValues.put(DbHelper.PROJECT_DETAIL_ID, jsonObject.getInt("ProjectDetailId"));
            contentValues.put(DbHelper.DEPARTMENT_ID, jsonObject.getInt("DepartmentId"));
            contentValues.put(DbHelper.CONSULTANCY_ID, jsonObject.getInt("ConsultancyId"));
            contentValues.put(DbHelper.CONTRACTING_ID, jsonObject.getInt("ContractingId"));
            contentValues.put(DbHelper.FROM_DATE, jsonObject.getString("FromDate"));
            contentValues.put(DbHelper.TO_DATE, jsonObject.getString("ToDate"));
            // SQLite has no boolean type, so true is stored as 1 and false as 0.
            if (jsonObject.getBoolean("ActiveStatus")) {
                contentValues.put(DbHelper.ACTIVE_STATUS, 1);
            } else {
                contentValues.put(DbHelper.ACTIVE_STATUS, 0);
            }
            // SQLiteDatabase.insert reports failure by returning -1, not by throwing, and
            // otherwise returns the new row id.
            long insert = sqLiteDatabase.insert(DbHelper.PROJECT_MASTER, null, contentValues);
            Log.i("iTrack", "inserted : ".concat(String.valueOf(insert)));
            this.closeConnection(sqLiteDatabase);
            // Returns true only when the row id is not -1, so a duplicate id or a constraint
            // failure gives false.
            return insert != -1;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (SQLiteException e) {
            Log.e("iTrack", e.getMessage());
        }
        return false;
    }

    //getting project master data from database for listing

    /**
     * returning the project master list
     */
    public ArrayList<ProjectMaster> getProjectMasterList() {
        DateUtils dateUtils = new DateUtils();
        ArrayList<ProjectMaster> projectMastersList = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            // Only nine columns are read. Totals, statuses and the department, consultancy and
            // contracting ids are left unset on the returned beans.
            Cursor res = db.query(DbHelper.PROJECT_MASTER, new String[]{
                            DbHelper.PROJECT_MASTER_ID, DbHelper.PROJECT_DETAIL_ID, DbHelper.PROJECT_MASTER_NAME, DbHelper.PROJECT_STATUS,
                            DbHelper.PROJECT_STARTDATE, DbHelper.PROJECT_ENDDATE,
                            DbHelper.PROJECT_VO_ENDDATE, DbHelper.FROM_DATE, DbHelper.TO_DATE},
                    null, null, null, null, null);
            // An empty table skips the loop and returns an empty list, never null.
            if (res.getCount() > 0) {//checking the available records
                res.moveToFirst();//placing the cursor to 1st
                do {//executing data retrieval operation till the end of cursor
                    ProjectMaster projectMaster = new ProjectMaster();
                    // Columns are looked up by name, so the order of the projection array does not
                    // matter.
                    projectMaster.setProjectId(res.getInt(res.getColumnIndex(DbHelper.PROJECT_MASTER_ID)));
                    projectMaster.setProjectDetailId(res.getInt(res.getColumnIndex(DbHelper.PROJECT_DETAIL_ID)));
                    projectMaster.setProjectName(res.getString(res.getColumnIndex(DbHelper.PROJECT_MASTER_NAME)));
                    projectMaster.setProjectStatus(res.getString(res.getColumnIndex(DbHelper.PROJECT_STATUS)));
                    // Each stored date string goes through the same pattern the server uses, so
                    // text saved in any other form will not parse as expected.
                    projectMaster.setProjectStartDate(dateUtils.stringToDateConversion(res.getString(res.getColumnIndex(DbHelper.PROJECT_STARTDATE)), "yyyy-MM-dd'T'HH:mm:ss"));
                    projectMaster.setProjectEndDate(dateUtils.stringToDateConversion(res.getString(res.getColumnIndex(DbHelper.PROJECT_ENDDATE)), "yyyy-MM-dd'T'HH:mm:ss"));
                    projectMaster.setProjectVoEndDate(dateUtils.stringToDateConversion(res.getString(res.getColumnIndex(DbHelper.PROJECT_VO_ENDDATE)), "yyyy-MM-dd'T'HH:mm:ss"));
                    projectMaster.setFromDate(dateUtils.stringToDateConversion(res.getString(res.getColumnIndex(DbHelper.FROM_DATE)), "yyyy-MM-dd'T'HH:mm:ss"));
                    projectMaster.setToDate(dateUtils.stringToDateConversion(res.getString(res.getColumnIndex(DbHelper.TO_DATE)), "yyyy-MM-dd'T'HH:mm:ss"));
                    projectMastersList.add(projectMaster);
                } while (res.moveToNext());
            }
            res.close();//closing cursor
            this.closeConnection(db);
        } catch (SQLiteException | NullPointerException e) {
            Log.e("iTrack", e.getMessage());
            throw e;
        }
        return projectMastersList;
    }
}
