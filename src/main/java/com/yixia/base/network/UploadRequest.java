/*
 * Upload request that also names local files to send as multipart parts.
 */
package com.yixia.base.network;

import java.util.Map;

public interface UploadRequest extends UrlRequest, Request {

    /**
     * Maps each form field name to a local file path; HttpService.upload skips paths whose file
     * does not exist.
     */
    Map<String, String> getExtraParams();
}
