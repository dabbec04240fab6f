package com.valvivio.framework;

/**
 * Names of the statistics events sent when the app is entered through a scheme link.
 */
public class Scheme {
    /** A room entered in a way that can jump on to another scene. */
    public static final String can_jumpTo_scene = "can_jumpTo_scene";
}
