/*
 * Holds one course: identity, teacher, schedule, address, fee and counters, plus a list of
 * CourseContent videos. Most accessors pass values through unchanged; getCourseBeginTime
 * normalises the start time to yyyy-MM-dd HH:mm:ss text, and CourseContent strips a fixed media
 * host prefix from video URLs in both its setter and its getter.
 */
package com.up.wardrobe.model;

import com.up.common.base.BaseBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CourseModel extends BaseBean {
    private String courseId;
    private String courseCover;
    private String teacher;
    private String teacherDesc;
    private String courseName;
    private String courseBeginTime;
    private String courseAddress;
    private String courseDesc;
    /**
     * Fee kept as text, so it is shown exactly as received and needs parsing for arithmetic.
     */
    private String courseFee;
    /**
     * This and the int fields below default to 0 when absent from the data, which callers see as a
     * real value.
     */
    private int limitNum;
    private int isJoin;
    private int joinNum;
    private int playNum;
    private int courseStatus;
    private int isEvaluate;
    private int isBuy;
    private String joinEndTime;

    private List<CourseContent> courseList;

    public int getIsBuy() {
        return isBuy;
    }

    public void setIsBuy(int isBuy) {
        this.isBuy = isBuy;
    }

    public List<CourseContent> getCourseList() {
        return courseList;
    }

    public void setCourseList(List<CourseContent> courseList) {
        this.courseList = courseList;
    }

    public String getJoinEndTime() {
        return joinEndTime;
    }

    public void setJoinEndTime(String joinEndTime) {
        this.joinEndTime = joinEndTime;
    }

    public String getCourseDesc() {
        return courseDesc;
    }

    public void setCourseDesc(String courseDesc) {
        this.courseDesc = courseDesc;
    }

    public String getTeacherDesc() {
        return teacherDesc;
    }

    public void setTeacherDesc(String teacherDesc) {
        this.teacherDesc = teacherDesc;
    }

    public String getCourseFee() {
        return courseFee;
    }

    public void setCourseFee(String courseFee) {
        this.courseFee = courseFee;
    }

    public String getTeacher() {
        return teacher;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public String getCourseAddress() {
        return courseAddress;
    }

    public void setCourseAddress(String courseAddress) {
        this.courseAddress = courseAddress;
    }

    public int getPlayNum() {
        return playNum;
    }

    public void setPlayNum(int playNum) {
        this.playNum = playNum;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseCover() {
        return courseCover;
    }

    public void setCourseCover(String courseCover) {
        this.courseCover = courseCover;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getCourseBeginTime() {
        // A new formatter is made on each call because SimpleDateFormat holds parse state and is
        // not thread-safe. A stored value that already parses as a date, or none at all, is
        // returned exactly as stored. Parsing only needs a valid leading date, so trailing text is
        // kept.
        if (courseBeginTime == null) {
            return null;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // When parsing fails, the catch appends "000" to turn seconds into milliseconds for Date,
        // e.g. "1500000000" becomes 1500000000000, and formats it in the device default time zone;
        // the converted text is not stored back, so each call converts again, and a value that is
        // neither a date nor digits makes Long.valueOf throw NumberFormatException.
        try {
            dateFormat.parse(courseBeginTime);
        } catch (Exception e) {
            // not a formatted date: treat it as a Unix timestamp in seconds
            return dateFormat.format(new Date(Long.valueOf(courseBeginTime + "000")));
        }
        return courseBeginTime;
    }

    public void setCourseBeginTime(String courseBeginTime) {
        this.courseBeginTime = courseBeginTime;
    }

    public int getCourseStatus() {
        return courseStatus;
    }

    public void setCourseStatus(int courseStatus) {
        this.courseStatus = courseStatus;
    }

    public int getIsJoin() {
        return isJoin;
    }

    public void setIsJoin(int isJoin) {
        this.isJoin = isJoin;
    }

    public int getJoinNum() {
        return joinNum;
    }

    public void setJoinNum(int joinNum) {
        this.joinNum = joinNum;
    }

    public int getLimitNum() {
        return limitNum;
    }

    public void setLimitNum(int limitNum) {
        this.limitNum = limitNum;
    }

    public int getIsEvaluate() {
        return isEvaluate;
    }

    public void setIsEvaluate(int isEvaluate) {
        this.isEvaluate = isEvaluate;
    }

    /**
     * Non-static inner class, so each CourseContent instance is tied to an enclosing CourseModel
     * instance and must be created through one.
     */
    public class CourseContent extends BaseBean {
        private String videoName;
        private String videoUrl;

        public String getVideoName() {
            return videoName;
        }

        public void setVideoName(String videoName) {
            this.videoName = videoName;
        }

        public String getVideoUrl() {
            // Strips here too because a value written straight into the field, bypassing
            // setVideoUrl, may still carry the prefix; the stripped text is stored back, and a
            // null URL throws NullPointerException.
            videoUrl = videoUrl.replace("http://media.wardrobe.example:48999/", "");
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            // Removing the fixed media host prefix leaves a relative path; a URL without that
            // prefix is stored unchanged, and stripping twice is harmless since the second pass
            // finds nothing.
            this.videoUrl = videoUrl.replace("http://media.wardrobe.example:48999/", "");
        }
    }
}
