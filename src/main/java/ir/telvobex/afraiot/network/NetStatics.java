/*
 * Holds the server address and endpoint URLs. All of them are computed once, when the class loads,
 * from the scheme, domain and port.
 */
package ir.telvobex.afraiot.network;

public class NetStatics {
    /**
     * The API address; the system properties afraiot.api.domain, .port and .scheme point a run at
     * another server, such as the stand-in on this machine.
     */
    public static final String DOMAIN = System.getProperty("afraiot.api.domain", "api.smarthome.example");
    public static final String PORT = System.getProperty("afraiot.api.port", "443");
    public static final String SCHEME = System.getProperty("afraiot.api.scheme", "https");
    /**
     * The parts are joined as scheme, "://", domain, ":" and port, so the port is always written
     * out, even when it is the scheme's default.
     */
    private static final String BASE = SCHEME + "://" + DOMAIN + ":" + PORT;
    private static final String SUFFIX = "";
    public static final String BASE_URL = BASE + SUFFIX;
    /**
     * Each endpoint is BASE_URL plus a fixed path and is visible only inside the network package.
     * Because these are built when the class loads, a property set after that has no effect on
     * them.
     */
    static final String REGISTER = BASE_URL + "/user_register";
    static final String LOGIN = BASE_URL + "/user_login";
    static final String USER_INFO = BASE_URL + "/user_info";
    static final String CHANGE_NICKNAMES = BASE_URL + "/change_nicknames";
    static final String GET_DEVICES = BASE_URL + "/get_user_devices";
    static final String GET_DEVICES_DATA = BASE_URL + "/get_device_data";
    static final String DELETE_DEVICE_FOR_USER = BASE_URL + "/delete_device_for_user";
    static final String ADD_DEVICE_CONTROL_ACCESS_USER = BASE_URL + "/add_user_for_device";
    static final String DELETE_DEVICE_USER_CONTROL_ACCESS = BASE_URL + "/delete_user_for_admin";
    static final String GET_DEVICE_CONTROL_ACCESS_USERS = BASE_URL + "/user_list_for_admin";
    static final String PUT_DATA = BASE_URL + "/put_data";
    static final String GET_DEVICE_CLIMATE_DATA = BASE_URL + "/get_climate_data";
    static final String GET_DEVICE_CLIMATE_SET_POINT = BASE_URL + "/get_climate_setpoint_for_user";
    static final String PUT_DEVICE_CLIMATE_SET_POINT = BASE_URL + "/set_climate_setpoint";
    /**
     * These site links are fixed strings and ignore the configurable scheme, domain and port.
     */
    public static final String WEB_SITE = "https://smarthome.example/";
    public static final String PRIVACY_POLICY = "https://smarthome.example/privacy_policy";
    public static final String TERMS = "https://smarthome.example/terms_service";
}
