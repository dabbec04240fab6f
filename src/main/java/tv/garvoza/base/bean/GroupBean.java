package tv.garvoza.base.bean;

import java.io.Serializable;

/**
 * The fan group of an anchor as seen by a member: name, level, whether the member is in it.
 */
public class GroupBean implements Serializable {
    private String groupName;
    private int groupLevel;
    private int inGroup;
    private int hasGroup;
    private int groupCount;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getGroupLevel() {
        return groupLevel;
    }

    public void setGroupLevel(int groupLevel) {
        this.groupLevel = groupLevel;
    }

    public int getInGroup() {
        return inGroup;
    }

    public void setInGroup(int inGroup) {
        this.inGroup = inGroup;
    }

    public int getHasGroup() {
        return hasGroup;
    }

    public void setHasGroup(int hasGroup) {
        this.hasGroup = hasGroup;
    }

    public int getGroupCount() {
        return groupCount;
    }

    public void setGroupCount(int groupCount) {
        this.groupCount = groupCount;
    }
}
