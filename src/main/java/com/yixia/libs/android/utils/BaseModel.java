package com.yixia.libs.android.utils;

import java.io.Serializable;

/**
 * Base of the app's data models (serializable so they can travel in intents).
 */
public class BaseModel implements Serializable {

    private static final long serialVersionUID = 1L;
}
