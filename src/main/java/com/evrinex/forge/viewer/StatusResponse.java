/*
 * Holds a job's reported status, progress and urn, all as strings.
 */
package com.evrinex.forge.viewer;

import androidx.annotation.Keep;

@Keep
public class StatusResponse {
    public String status;
    public String progress;
    public String urn;
}
