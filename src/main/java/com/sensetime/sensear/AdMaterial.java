/*
 * Holds the fields of an advertising material on top of the common material data it inherits: the
 * show-time and validity window, promotional text, stock and grab state, and price. Two nested
 * enums give the ad's lifecycle state and whether it may be grabbed. The only behaviour is a text
 * form for logging, built from inherited and own values in one fixed order.
 */
package com.sensetime.sensear;

import java.util.Date;

/**
 * Description of an AD material.
 *
 */

public class AdMaterial extends MaterialInfo {
    /**
     * AD status.
     */
    public enum AdStatus {
        /**
         * Not start.
         */
        AD_STAT_NOT_START,
        /**
         * Valid time.
         */
        AD_STAT_VALID,
        /**
         * Expired.
         */
        AD_STAT_EXPIRED,
        /**
         * Off shelf.
         */
        AD_STAT_OFF_SHELF
    }

    /**
     * Grab status.
     */
    public enum GrabStatus {
        /**
         * Not permitted.
         */
        GRAB_STAT_NOT_PERMITTED,
        /**
         * Permitted.
         */
        GRAB_STAT_PERMITTED,
        /**
         * Out of stock.
         */
        GRAB_STAT_OUT_OF_STOCK
    }

    /**
     * Ad minimum show time.
     */
    public long adMinShowTime;
    /**
     * Starting time.
     */
    public Date adStartTime;
    /**
     * End time.
     */
    public Date adEndTime;
    /**
     * Ad slogan.
     */
    public String adPromoText;

    /**
     * Remaining stock.
     */
    public long remainingStock;
    /**
     * Whether the AD material has completed.
     */
    public boolean completed;
    /**
     * Grab status.
     */
    public GrabStatus grabStatus;
    /**
     * Ad status.
     */
    public AdStatus adStatus;
    /**
     * Whether the AD material has been grabbed.
     */
    public boolean grabbed;
    /**
     * Grab the starting time.
     */
    public Date grabStartTime;
    /**
     * Grab the end time.
     */
    public Date grabEndTime;
    /**
     * The price of this ad.
     */
    public float price;

    /**
     * Builds one flat string of key=value pairs, each ended by a semicolon, so a record with id A
     * starts "id=A;materialFileId=...;" and continues through the fields in the order below. Null
     * fields print as the text null, and enums print their constant name.
     */
    @Override
    public String toString() {

        StringBuffer stringBuffer = new StringBuffer();

        // The promotional text is written under the key adSlogan. The inherited adSlogan, adLink
        // and ideaId fields are not written at all.
        stringBuffer.append("id=").append(this.id).append(";")
                .append("materialFileId=").append(this.materialFileId).append(";")
                .append("groupId=").append(this.groupId).append(";")
                .append("type=").append(this.type).append(";")
                .append("materialInstructions=").append(this.materialInstructions).append(";")
                .append("thumbnail=").append(this.thumbnail).append(";")
                .append("materials=").append(this.materials).append(";")
                .append("name=").append(this.name).append(";")
                .append("price=").append(this.price).append(";")
                .append("extend_info=").append(this.extendInfo).append(";")
                .append("extend_info2=").append(this.extendInfo2).append(";")
                .append("adSlogan=").append(this.adPromoText).append(";")
                .append("adMinShowTime=").append(this.adMinShowTime).append(";")
                .append("adStartTime=").append(this.adStartTime).append(";")
                .append("adEndTime=").append(this.adEndTime).append(";")
                .append("remainingStock=").append(this.remainingStock).append(";")
                .append("completed=").append(this.completed).append(";")
                .append("grabbed=").append(this.grabbed).append(";")
                .append("adStatus=").append(this.adStatus).append(";")
                .append("grabStatus=").append(this.grabStatus).append(";")
                .append("grabStartTime=").append(this.grabStartTime).append(";")
                .append("grabEndTime=").append(this.grabEndTime).append(";")
        ;

        // Trigger actions come last, indexed from zero, as in
        // "triggerAction[0].actionId=3;triggerAction[0].actionTip=...;". A null array adds
        // nothing.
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
