/*
 * Holds three colour strings for an asset, read from and written to JSON under the keys fg_color,
 * bg_color and font_color; Jackson skips unknown keys on read and leaves out null fields on write.
 */
package com.teltara.source.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AssetSettings implements Serializable {

	/**
	 * The fields stay package-visible and unannotated, so Jackson reaches them only through the
	 * annotated getters and their matching setters.
	 */
	String fg_color;
	String bg_color;
	String font_color;

	@JsonProperty("fg_color")
	public String getFg_color() {
		return fg_color;
	}

	public void setFg_color(String fg_color) {
		this.fg_color = fg_color;
	}

	@JsonProperty("bg_color")
	public String getBg_color() {
		return bg_color;
	}

	public void setBg_color(String bg_color) {
		this.bg_color = bg_color;
	}

	@JsonProperty("font_color")
	public String getFont_color() {
		return font_color;
	}

	public void setFont_color(String font_color) {
		this.font_color = font_color;
	}

	

}
