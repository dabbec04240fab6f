/*
 * Checked IOException subtype that adds only a fixed serialization id.
 */
package pl.droidsonroids.gif;

import java.io.IOException;

/**
 * 异常类
 */
public class c_2 extends IOException {

    private static final long serialVersionUID = 13038402904505L;

}
