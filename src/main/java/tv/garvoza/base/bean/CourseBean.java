package tv.garvoza.base.bean;

import java.io.Serializable;

public class CourseBean implements Serializable {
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
}
