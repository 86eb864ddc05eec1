/*
 * Serializable record of one app's id, name, URL and thumbnail; the fields are public, so the
 * accessors and direct field access read the same values.
 */
package com.evlenix.storage;

import java.io.Serializable;

public class AppWorldData implements Serializable {
	public int appId;
    public String appName;
    public String appUrl;
    public String thumbnail;
    
    /**
     * The brand_id argument is stored as appId, with no validation.
     */
    public void setAppId(int brand_id) {
		this.appId = brand_id;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}
	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
	public void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}

	public int getAppId() {
		return appId;
	}
	public String getAppUrl() {
		return appUrl;
	}
	public String getAppName() {
		return appName;
	}
	public String getThumbnail() {
		return thumbnail;
	}

}
