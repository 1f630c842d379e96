package cn.com.cylalix.lib_http.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Server's answer to a top-up MAC request: the host time and MAC2 for the card's load command.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ChargeVerfyResult {
    public String transtime;
    public String mac2;
}
