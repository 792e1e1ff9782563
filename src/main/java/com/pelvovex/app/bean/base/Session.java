/*
 * Holds a StaffInfo and two JobInfo values, a default job and a current job, each set and read on
 * its own.
 */
package com.pelvovex.app.bean.base;

import com.pelvovex.app.bean.Entity;

public class Session extends Entity
{
    private static final long serialVersionUID = 3251649434501315732L;

    /**
     * The last three constants spell the exact names of the fields staffInfo, defaultJob and
     * currentJob.
     */
    public static final String SESSION_NODE = "session";
    
    public static final String STAFF_INFO_NODE = "staffInfo";
    
    public static final String DEFAULT_JOB_NODE = "defaultJob";
    
    public static final String CURRENT_JOB_NODE = "currentJob";
    
    private StaffInfo staffInfo;

    /**
     * defaultJob and currentJob are separate references; setting one never changes the other,
     * though a caller may pass the same object to both.
     */
    private JobInfo defaultJob;
    
    private JobInfo currentJob;

    public StaffInfo getStaffInfo()
    {
        return staffInfo;
    }

    public void setStaffInfo(StaffInfo staffInfo)
    {
        this.staffInfo = staffInfo;
    }

    public JobInfo getDefaultJob()
    {
        return defaultJob;
    }

    public void setDefaultJob(JobInfo defaultJob)
    {
        this.defaultJob = defaultJob;
    }

    public JobInfo getCurrentJob()
    {
        return currentJob;
    }

    public void setCurrentJob(JobInfo currentJob)
    {
        this.currentJob = currentJob;
    }
    

    
}
