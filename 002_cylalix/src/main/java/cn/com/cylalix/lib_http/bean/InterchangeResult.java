package cn.com.cylalix.lib_http.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Server's answer to an interchange-flag change: the new flag and its MAC.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class InterchangeResult {
    public String interchangeDate;
    public String mac;
}
