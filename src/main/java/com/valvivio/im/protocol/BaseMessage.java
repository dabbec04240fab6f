/*
 * Base type for protocol messages; it holds a read-only sequence id and prints itself as JSON
 * through JsonUtil.
 */
package com.valvivio.im.protocol;

import com.valvivio.im.util.JsonUtil;

import java.io.Serializable;

public class BaseMessage implements Serializable {

    private static final long serialVersionUID = 3754078929958307651L;

    private int seqId;

    public int getSeqId() {
        return seqId;
    }

    @Override
    public String toString() {
        return JsonUtil.toJson(this);
    }

}
