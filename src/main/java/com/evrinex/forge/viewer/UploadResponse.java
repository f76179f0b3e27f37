/*
 * Holds metadata for an uploaded object: bucket, key, hash, content type and size as a string.
 */
package com.evrinex.forge.viewer;

import androidx.annotation.Keep;

@Keep
public class UploadResponse {
    public String location;
    public String sha1;
    public String bucketKey;
    public String objectId;
    public String contentType;
    public String objectKey;
    public String size;
}
