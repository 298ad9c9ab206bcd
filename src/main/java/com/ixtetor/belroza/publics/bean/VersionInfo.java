/*
 * Gson model of an update check: version name, numeric serial, download URL, force flag and
 * remark, with a nested instance of the same type under "data".
 */
package com.ixtetor.belroza.publics.bean;

import com.google.gson.annotations.SerializedName;
import com.ixtetor.http.model.ApiResponse;

public class VersionInfo extends ApiResponse {
    @SerializedName(value = "var")
    private String versionName;
    @SerializedName(value = "serial")
    private int versionCode;
    @SerializedName(value = "url")
    private String downloadUrl;
    @SerializedName(value = "force")
    private int forceUpdate;
    @SerializedName(value = "remark")
    private String updateRemark;
    @SerializedName(value = "data")
    private VersionInfo subInfo;

    public String getVersionName() {
        return versionName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getUpdateRemark() { return updateRemark; }

  public VersionInfo getSubInfo() {  return subInfo; }

    /**
     * 本地版本比在線版本低
     */
    public boolean hasNewVersion() {
        // Compares the serial to the constant 1, so serial 2 gives true, while 1 or a missing
        // serial (0) gives false.
        return 1 < versionCode;
    }

  /**
   * Only a force value of exactly 1 counts; 0, 2 or a missing key give false.
   */
  public boolean isForceUpdate() { return forceUpdate==1; }
}
