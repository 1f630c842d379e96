package com.valvarel.teltetra.utils;

/**
 * Constants of the JMSDK part's screens.
 */
public class JMSDKConstantUtils {

    /** Background of the screens' title bars (Color.parseColor form). */
    public static String jmsdk_navigation_color = "#1E88E5";
}
