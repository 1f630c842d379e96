package cn.jarlen.photoedit.utils;

/**
 * Where the app's servers are. The one setting is the citizen card server's address: the system
 * property "citizencard.server" (default http://127.0.0.1:8090/, the stand-in server of
 * stubs/), or setServer before the first request; the other addresses are paths under it.
 */
public class JMSDKAPIConfigure {

    public static String baseUrl;
    public static String url;
    public static String tcUrl;
    public static String payUrl;
    public static String shopUrl;

    static {
        setServer(System.getProperty("citizencard.server", "http://127.0.0.1:8090/"));
    }

    /** Points every address at the server whose base address (ending in "/") is given. */
    public static void setServer(String server) {
        baseUrl = server;
        url = server + "jmsdk/";
        tcUrl = server + "tc/";
        payUrl = server + "pay/";
        shopUrl = server + "shop/";
    }
}
