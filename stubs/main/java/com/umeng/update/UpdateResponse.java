// Stand-in for the Umeng update SDK's answer (not served).
package com.umeng.update;

public class UpdateResponse {
    public String version;
    public String updateLog;
}
