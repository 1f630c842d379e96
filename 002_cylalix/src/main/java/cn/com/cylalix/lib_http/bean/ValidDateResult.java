package cn.com.cylalix.lib_http.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Server's answer to a validity-date change: the new date and its MAC.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ValidDateResult {
    public String applicationValidDate;
    public String mac;
}
