/*
 * Jackson-mapped holder for a list of call-to-action configs and for asset settings parsed out of
 * a settings string. The call_actions property fills the list, which GetNotificatonconfig searches
 * by action id.
 */
package com.teltara.source.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.teltara.source.utils.ConstantMethod;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

@JsonIgnoreProperties(ignoreUnknown=true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class NotificationConfigArray implements Serializable{

	ArrayList<NotificationConfig> notificationConfigArrayList;
	AssetSettings assetSettings=null;
	EmailAssetSettings emailAssetSettings=null;
	public AssetSettings getAssetSettings() {
		return assetSettings;
	}
	public EmailAssetSettings getEmailAssetSettings() {
		return emailAssetSettings;
	}
	String jsonAsset;
	/**
	 * The settings value arrives as a JSON string; org.json extracts its assets and email_assets
	 * objects, and the shared mapper reads each into its own type. If the second step fails,
	 * assetSettings keeps its parsed value and emailAssetSettings is null.
	 */
	@JsonProperty("settings")
	public void setJsonAsset(String jsonAsset) {
		try{
			assetSettings = ConstantMethod.getMapper().readValue(new JSONObject(jsonAsset).getJSONObject("assets").toString(), AssetSettings.class);
			emailAssetSettings = ConstantMethod.getMapper().readValue(new JSONObject(jsonAsset).getJSONObject("email_assets").toString(), EmailAssetSettings.class);
		}
		catch(Exception e){
			emailAssetSettings=null;
			e.printStackTrace();
		}
		
	}
	@JsonProperty("call_actions")
	public ArrayList<NotificationConfig> getNotificationConfigArrayList() {
		return notificationConfigArrayList;
	}

	public void setNotificationConfigArrayList(
			ArrayList<NotificationConfig> notificationConfigArrayList) {
		this.notificationConfigArrayList = notificationConfigArrayList;
	}

	/**
	 * Scans in order and returns the first config whose action id equals the value ignoring case,
	 * or null when none does.
	 */
	public NotificationConfig GetNotificatonconfig(String value) {

		
		for (NotificationConfig notificationConfig : notificationConfigArrayList) {
			if (notificationConfig.getZ_actionid_pk().equalsIgnoreCase(value)) {
				return notificationConfig;
			}

		}
		return null;

	}


}
