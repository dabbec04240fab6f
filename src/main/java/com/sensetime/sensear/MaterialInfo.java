package com.sensetime.sensear;

import java.io.Serializable;

/**
 * AR material meta data.
 *
 */
public class MaterialInfo implements Serializable {
    /**
     * This class just indicate a trigger action.
     */
    public static class TriggerAction implements Serializable {
        /**
         * ID of the action.
         */
        public int actionId;
        /**
         * Tip message.
         */
        public String actionTip;
    }

    /**
     * ID of the material.
     */
    public String id;
    /**
     * Archive ID
     */
    public String materialFileId;
    /**
     * Material group ID
     */
    public String groupId;
    /**
     * Type of material.
     */

    public int type;
    /**
     * Material package address.
     */
    public String materials;

    /**
     * Material name.
     */
    public String name;

    /**
     * Default tip message.
     */
    public String materialInstructions;
    /**
     * Thumb nails address.
     */
    public String thumbnail;

    /**
     * Trigger action list.
     */
    public TriggerAction[] triggerActions;
    /**
     * Ad slogan.
     */
    public String adSlogan;
    /**
     * Hotlink address
     */
    public String adLink;

    /**
     * File name.
     */
    public String fileName;

    /**
     * Extra info for AD.
     */
    public String extendInfo;
    /**
     * Extra info for AD.
     */
    public String extendInfo2;

    public String ideaId;

    /**
     * Semicolon-separated dump of the shared fields, where null fields print as "null". Subclasses
     * such as AdMaterial replace it with their own field list.
     */
    @Override
    public String toString() {

        StringBuffer stringBuffer = new StringBuffer();

        stringBuffer.append("id=").append(this.id).append(";")
                .append("materialFileId=").append(this.materialFileId).append(";")
                .append("groupId=").append(this.groupId).append(";")
                .append("type=").append(this.type).append(";")
                .append("materialInstructions=").append(this.materialInstructions).append(";")
                .append("thumbnail=").append(this.thumbnail).append(";")
                .append("materials=").append(this.materials).append(";")
                .append("name=").append(this.name).append(";")
                .append("adSlogan=").append(this.adSlogan).append(";")
                .append("ideaId=").append(this.ideaId).append(";")
                .append("extend_info=").append(this.extendInfo).append(";")
                .append("extend_info2=").append(this.extendInfo2).append(";")
                .append("adLink=").append(this.adLink).append(";")

        ;

        // Skipped when triggerActions is null, but a null element throws NullPointerException. For
        // index 0 with actionId 3 the first entry is "triggerAction[0].actionId=3;".
        if (this.triggerActions != null) {
            for (int i = 0; i < this.triggerActions.length; i++) {

                stringBuffer.append("triggerAction[").append(i).append("].actionId=").append(this.triggerActions[i].actionId).append(";")
                        .append("triggerAction[").append(i).append("].actionTip=").append(this.triggerActions[i].actionTip).append(";")
                ;

            }
        }

        return stringBuffer.toString();
    }


}
