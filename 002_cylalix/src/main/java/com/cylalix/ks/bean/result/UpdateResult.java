/*
 * Binds a JSON version-check reply: version number, size and download URL as strings, with
 * forceUpdate as an int.
 */
package com.cylalix.ks.bean.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UpdateResult {

	@JsonProperty
	public String versionno;

	@JsonProperty
	public int forceUpdate;

	@JsonProperty
	public String versionsize;

	@JsonProperty
	public String versionurl;
	
}
