package com.yixia.sdk.ad;

import java.io.Serializable;

/**
 * 序列化Model的公共接口.
 */

public interface SerializableModel extends Serializable {
}
