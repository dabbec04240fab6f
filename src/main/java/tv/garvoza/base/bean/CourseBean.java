package tv.garvoza.base.bean;

import java.io.Serializable;

/**
 * A paid course shown in a live room: title, about page, creation time and lesson count.
 */
public class CourseBean implements Serializable {
    private int lessonNum;
    private String aboutPath;
    private long createdTime;
    private String title;

    public String getAboutPath() {
        return aboutPath;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public String getTitle() {
        return title;
    }

    public int getLessonNum() {
        return lessonNum;
    }

    public void setLessonNum(int lessonNum) {
        this.lessonNum = lessonNum;
    }
}
