/*
 * Holds one project row, with its ids, name, status and several dates, as a plain bean with no
 * parcel support, unlike the other beans in this package. Callers fill it through the setters and
 * read it through the getters.
 */
package org.brarolix.i_Track.bean;

import java.util.Date;

/**
 * A project row of the local PROJECT_MASTER table.
 */
public class ProjectMaster {

    /**
     * Both ids are primitive int, so an unset id reads as 0 rather than null, and 0 cannot be told
     * apart from a real id of 0.
     */
    private int projectId;
    private int projectDetailId;
    private String projectName;
    private String projectStatus;
    /**
     * These five dates are null until set. projectVoEndDate is kept apart from projectEndDate, so
     * a caller can read either end date.
     */
    private Date projectStartDate;
    private Date projectEndDate;
    private Date projectVoEndDate;
    /**
     * fromDate and toDate are separate from the project start and end dates.
     */
    private Date fromDate;
    private Date toDate;

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    public int getProjectDetailId() {
        return projectDetailId;
    }

    public void setProjectDetailId(int projectDetailId) {
        this.projectDetailId = projectDetailId;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getProjectStatus() {
        return projectStatus;
    }

    public void setProjectStatus(String projectStatus) {
        this.projectStatus = projectStatus;
    }

    public Date getProjectStartDate() {
        return projectStartDate;
    }

    public void setProjectStartDate(Date projectStartDate) {
        this.projectStartDate = projectStartDate;
    }

    public Date getProjectEndDate() {
        return projectEndDate;
    }

    public void setProjectEndDate(Date projectEndDate) {
        this.projectEndDate = projectEndDate;
    }

    public Date getProjectVoEndDate() {
        return projectVoEndDate;
    }

    public void setProjectVoEndDate(Date projectVoEndDate) {
        this.projectVoEndDate = projectVoEndDate;
    }

    public Date getFromDate() {
        return fromDate;
    }

    public void setFromDate(Date fromDate) {
        this.fromDate = fromDate;
    }

    public void setToDate(Date toDate) {
        this.toDate = toDate;
    }
}
