package com.valvivio.framework.bean;

import java.io.Serializable;

/**
 * Parts of the server's app config shared by the apps built on the framework: the link-mic video
 * settings.
 */
public class APPConfigBean implements Serializable {

    public static class Linkmic implements Serializable {
        private int videorate;
        private int videofps;
        private int videowidth;
        private int videoheight;

        public int getVideorate() {
            return videorate;
        }

        public int getVideofps() {
            return videofps;
        }

        public int getVideowidth() {
            return videowidth;
        }

        public int getVideoheight() {
            return videoheight;
        }
    }
}
