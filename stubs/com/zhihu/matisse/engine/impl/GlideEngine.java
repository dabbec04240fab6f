/*
 * Stand-in for the Matisse photo picker (com.zhihu.matisse, not served by Maven Central): only the
 * members the app calls. The picker is not rebuilt: forResult opens the system image picker and
 * obtainResult reads the picked image(s) from its answer.
 */
package com.zhihu.matisse.engine.impl;

import com.zhihu.matisse.engine.ImageEngine;

public class GlideEngine implements ImageEngine {
    @Override
    public boolean supportAnimation() {
        return true;
    }
}
