/*
 * Wraps each backend call as an OkHttp request sent asynchronously, and parses the JSON reply
 * inside a CBack callback. Every outcome is posted to the main looper through the shared handler,
 * so listeners run on the UI thread. Read calls override result() to build model objects. Login,
 * register, getUser and the write calls decide the outcome in isSuccessful. The write calls all
 * route through enqueueListener, which maps the reply to onSuccess, onError or failed. Login
 * stores the returned token on the shared NetworkClient.
 */
package ir.telvobex.afraiot.network;

import android.content.Context;
import android.os.Handler;
import android.util.Base64;

import ir.telvobex.afraiot.model.Device;
import ir.telvobex.afraiot.model.DeviceClimateData;
import ir.telvobex.afraiot.model.DeviceClimateSP;
import ir.telvobex.afraiot.model.Relay;
import ir.telvobex.afraiot.model.User;
import ir.telvobex.components.ComponentContainer;
import ir.telvobex.components.model.ErrorObject;
import ir.telvobex.components.network.CBack;
import ir.telvobex.components.network.JSONParser.Parser;
import ir.telvobex.components.network.NetworkClient;
import ir.telvobex.components.network.OnResultLoaded;

import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.IntStream;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class NetworkMangerImp implements NetworkManager {

    /**
     * Passed unchanged, along with context, to every CBack this class creates.
     */
    private String tag;
    private Context context;
    /**
     * Shared NetworkClient from the application; it supplies the OkHttp client and receives the
     * token after login.
     */
    private NetworkClient networkClient;
    private okhttp3.OkHttpClient client;
    /**
     * Bound to the main looper, so every listener callback below runs on the UI thread even though
     * OkHttp calls back on a worker thread.
     */
    private Handler handler;

    private Parser parser;

    /**
     * The application context must implement ComponentContainer, otherwise both casts below throw
     * ClassCastException.
     */
    NetworkMangerImp(Context context, String tag) {
        this.tag = tag;
        this.context = context;
        networkClient = ((ComponentContainer) context.getApplicationContext())
                .getNetworkClient();
        parser = ((ComponentContainer) context.getApplicationContext())
                .getParser();

        // component that manage communication with remote side
        client = networkClient.getClient();

        // handler to post result on main thread of application to show data in view
        handler = new Handler(context.getMainLooper());
    }

    /**
     * Sends the username and password as a Basic-style Authorization header on a GET. They are
     * joined with a colon, e.g. "a" and "b" become "a:b", then Base64-encoded as UTF-8; NO_WRAP
     * keeps line breaks out of the header value.
     */
    @Override
    public void login(User user, OnResultLoaded<ErrorObject> listener) {

        // creating and initialize request
        Request request = new Request.Builder()
                .url(NetStatics.LOGIN)
                .addHeader("Authorization", "basic " + Base64.encodeToString((user.getUsername() + ":" + user.getPassword()).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP))
                .get()
                .build();

        // sending request and process response, send result to external envrioment
        client.newCall(request).enqueue(new CBack(context, tag) {

            // Handles both outcomes here and always returns false. loaded(null) means the login
            // succeeded; a non-null ErrorObject means the server rejected it.
            @Override
            public boolean isSuccessful(int statusCode, JSONObject jsonObject)
                    throws JSONException {
                if (!super.isSuccessful(statusCode, jsonObject)) {
                    ErrorObject errorObject = parser.get(ErrorObject.class, jsonObject);
                    handler.post(() -> listener.loaded(errorObject));
                } else {
                    // getString throws JSONException when the success body has no "token" field,
                    // so no token is stored in that case.
                    String token = jsonObject.getString("token");

                    // Stored on the shared NetworkClient, which outlives this manager instance.
                    networkClient.setAfraToken(token);
                    handler.post(() -> listener.loaded(null));
                }
                return false;
            }

            @Override
            public void fail(Exception e) {
                // Transport failures reach the listener through failed(), separate from the
                // server-side errors reported via loaded().
                super.fail(e);
                handler.post(() -> listener.failed(e));
            }
        });
    }

    /**
     * Because user is statically a User, not a String, getBody(user) binds to the Object overload
     * and is serialised by the parser. Success and error reporting mirror login, but no token is
     * read.
     */
    @Override
    public void register(User user, OnResultLoaded<ErrorObject> listener) {
        // creating and initialize request
        Request request = new Request.Builder()
                .url(NetStatics.REGISTER)
                .post(getBody(user))
                .build();

        // sending request and process response, send result to external envrioment
        client.newCall(request).enqueue(new CBack(context, tag) {
            @Override
            public boolean isSuccessful(int statusCode, JSONObject jsonObject)
                    throws JSONException {
                if (!super.isSuccessful(statusCode, jsonObject)) {
                    ErrorObject errorObject = parser.get(ErrorObject.class, jsonObject);
                    handler.post(() -> listener.loaded(errorObject));
                } else {
                    handler.post(() -> listener.loaded(null));
                }
                return false;
            }

            @Override
            public void fail(Exception e) {
                super.fail(e);
                handler.post(() -> listener.failed(e));
            }
        });
    }

    @Override
    public void getUser(OnResultLoaded<User> listener) {

        // creating and initialize request
        Request request = new Request.Builder()
                .url(NetStatics.USER_INFO)
                .get()
                .build();

        // sending request and process response, send result to external envrioment
        client.newCall(request).enqueue(new CBack(context, tag) {

            // Returns true only for HTTP 200, the case the result override below handles. A 401 or
            // 403 reaches the listener as a null user, not a failure. Any other code becomes
            // failed() with the code as the message, e.g. a 500 gives the message "500".
            @Override
            public boolean isSuccessful(int statusCode, JSONObject jsonObject)
            {
                if (statusCode == HttpURLConnection.HTTP_OK)
                    return true;
                if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED
                        || statusCode == HttpURLConnection.HTTP_FORBIDDEN)
                    handler.post(() -> listener.loaded(null));
                else
                    handler.post(() -> listener.failed(new Exception(statusCode + "")));

                return false;
            }

            @Override
            public void result(JSONObject jsonObject) throws JSONException {
                // The User is parsed from the "user_info" sub-object. Its username is then
                // overwritten with that object's "name" field, so the value from "name" wins over
                // whatever the parser mapped.
                User user = parser.get(User.class, jsonObject.getJSONObject("user_info"));

                user.setUsername(jsonObject.getJSONObject("user_info").getString("name"));

                handler.post(() -> listener.loaded(user));
            }

            @Override
            public void fail(Exception e) {
                super.fail(e);
                handler.post(() -> listener.failed(e));
            }
        });

    }

    @Override
    public void getDevices(OnResultLoaded<List<Device>> listener) {

        Request request = new Request.Builder()
                .url(NetStatics.GET_DEVICES)
                .get()
                .build();

        // Builds the device list in three passes: parse the array into Device objects, attach
        // relays by matching "device_name", then flag admin devices from a separate name list.
        client.newCall(request).enqueue(new CBack(context, tag) {

            @Override
            public void result(JSONObject jsonObject) throws JSONException {
                // get part a array json from main body
                JSONArray deviceJsonArray = jsonObject.getJSONObject("user_devices")
                        .getJSONArray("control_devices_list");

                // parse array to list of devices
                List<Device> deviceList = parser.get(Device.class, deviceJsonArray);

                // Walks the raw JSON array again because relay nicknames are read per device from
                // the raw objects.
                for (int i = 0; i < deviceJsonArray.length(); i++) {
                    JSONObject deviceJsonObject = deviceJsonArray.getJSONObject(i);

                    String deviceName = deviceJsonObject.getString("device_name");

                    // range(1, 5) yields relay numbers 1 to 4, so every matched device gets
                    // exactly four relays. For relay 2 the key is "relay2_nickname" and the
                    // fallback is "Relay 2". The Relay index is relayNumber - 1, here 1.
                    Relay[] relays = IntStream.range(1, 5)
                            .mapToObj(relayNumber -> {
                                String genericName = String.format(Locale.US, "Relay %d", relayNumber);
                                String nickname = deviceJsonObject.optString(String.format(Locale.US, "relay%d_nickname", relayNumber), genericName);
                                // A JSON null can come back from optString as the text "null", so
                                // that text also falls back to the generic name.
                                if ("null".equalsIgnoreCase(nickname))
                                    nickname = genericName;
                                return new Relay(relayNumber - 1, nickname);
                            }).toArray(Relay[]::new);

                    // Matching is by name. With duplicate names findAny picks only one device, and
                    // an unmatched name is ignored.
                    deviceList.stream()
                            .filter(device -> deviceName.equals(device.getName()))
                            .findAny()
                            .ifPresent(device -> device.setRelays(relays));
                }

                // Holds plain device names, not objects. Each name flags its matching device as
                // admin, and names with no matching device are ignored.
                JSONArray adminJsonArray = jsonObject.getJSONObject("user_devices")
                        .getJSONArray("admin_device_list");

                for (int i = 0; i < adminJsonArray.length(); i++) {
                    String adminDeviceName = adminJsonArray.getString(i);

                    deviceList.stream()
                            .filter(device -> adminDeviceName.equals(device.getName()))
                            .findAny()
                            .ifPresent(device -> device.setAdmin(true));
                }

                handler.post(() -> listener.loaded(deviceList));
            }

            @Override
            public void fail(Exception e) {
                super.fail(e);
                handler.post(() -> listener.failed(e));
            }
        });
    }

    @Override
    public void getDeviceClimateData(String device, OnResultLoaded<DeviceClimateData> listener) {

        Request request = new Request.Builder()
                .url(NetStatics.GET_DEVICE_CLIMATE_DATA)
                .post(getBody(device))
                .build();

        client.newCall(request).enqueue(new CBack(context, tag) {

            @Override
            public void result(JSONObject jsonObject) throws JSONException {
                // The keys must match the response exactly as spelled. Values arrive as strings,
                // and Float.parseFloat throws NumberFormatException for non-numeric text.
                String temperatureString = jsonObject.getString("tempresure");
                String humidityString = jsonObject.getString("humidity");

                DeviceClimateData data = new DeviceClimateData();

                data.setHumidity(Float.parseFloat(humidityString));
                data.setTemperature(Float.parseFloat(temperatureString));

                handler.post(() -> listener.loaded(data));
            }

            @Override
            public void fail(Exception e) {
                super.fail(e);
                handler.post(() -> listener.failed(e));
            }
        });

    }

    @Override
    public void getDeviceSetPoint(String device, OnResultLoaded<DeviceClimateSP> listener) {

        Request request = new Request.Builder()
                .url(NetStatics.GET_DEVICE_CLIMATE_SET_POINT)
                .post(getBody(device))
                .build();

        client.newCall(request).enqueue(new CBack(context, tag) {

            @Override
            public void result(JSONObject jsonObject) throws JSONException {
                // Same shape as getDeviceClimateData but reads the set-point keys into a
                // DeviceClimateSP.
                String temperatureString = jsonObject.getString("tempresure_setpoint");
                String humidityString = jsonObject.getString("humidity_setpoint");

                DeviceClimateSP data = new DeviceClimateSP();

                data.setHumidity(Float.parseFloat(humidityString));
                data.setTemperature(Float.parseFloat(temperatureString));

                handler.post(() -> listener.loaded(data));
            }

            @Override
            public void fail(Exception e) {
                super.fail(e);
                handler.post(() -> listener.failed(e));
            }
        });

    }

    /**
     * Updates the relays of the passed Device in place; the listener only gets loaded(null) as a
     * completion signal.
     */
    @Override
    public void getDeviceData(Device device, OnResultLoaded<Void> resultLoaded) {

        // Builds the same body as getBody(String) but from the device's name.
        Request request = new Request.Builder()
                .url(NetStatics.GET_DEVICES_DATA)
                .post(RequestBody.create(MediaType.parse("application/json"),
                        String.format(Locale.US, "{\"device\":%s}", JSONObject.quote(device.getName()))))
                .build();

        client.newCall(request).enqueue(new CBack(context, tag) {
            @Override
            public void result(JSONObject jsonObject) throws JSONException {
                // Each character maps to the relay at the same index, and only '1' means on. For
                // example "1010" turns relays 0 and 2 on and relays 1 and 3 off.
                String data = jsonObject.getString("ralay_data");

                for (int i = 0; i < data.length(); i++) {
                    Relay relay = device.getRelays()[i];
                    relay.setOn(data.charAt(i) == '1');
                }

                handler.post(() -> resultLoaded.loaded(null));
            }

            @Override
            public void fail(Exception e) {
                super.fail(e);

                handler.post(() -> resultLoaded.failed(e));
            }
        });

    }

    /**
     * The relay data string is sent unchanged under "data" in a PUT body.
     */
    @Override
    public void putRelayData(String device, String data, OnResultLoaded.ActionListener<Void> listener) {
        JSONObject jsonObject;
        // With these literal keys and string values, put cannot hit the cases that make it throw,
        // so a JSONException is rethrown unchecked.
        try {
            jsonObject = new JSONObject()
                    .put("device", device)
                    .put("data", data);
        } catch (JSONException e) {
            // this exception occurs for programming error
            throw new RuntimeException(e);
        }
        Request request = new Request.Builder()
                .url(NetStatics.PUT_DATA)
                .put(RequestBody.create(MediaType.parse("application/json"), jsonObject.toString()))
                .build();
        enqueueListener(request, listener);
    }

    /**
     * Both set points go as strings built with + "", e.g. 22.5f becomes "22.5" and 22f becomes
     * "22.0".
     */
    @Override
    public void putDeviceSetPoint(String device, DeviceClimateSP set, OnResultLoaded.ActionListener<Void> listener) {

        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject()
                    .put("device", device)
                    .put("tempresure_setpoint", set.getTemperature() + "")
                    .put("humidity_setpoint", set.getHumidity() + "");
        } catch (JSONException e) {
            // this exception occurs for programming error
            throw new RuntimeException(e);
        }

        Request request = new Request.Builder()
                .url(NetStatics.PUT_DEVICE_CLIMATE_SET_POINT)
                .put(RequestBody.create(MediaType.parse("application/json"), jsonObject.toString()))
                .build();

        enqueueListener(request, listener);
    }

    /**
     * Uses the same endpoint as setRelayNickname; only the JSON key differs, here
     * "device_nickname".
     */
    @Override
    public void setDeviceNickname(String device, String newName, OnResultLoaded.ActionListener<Void> listener) {
        setNickname(device, "device_nickname", newName, listener);
    }

    @Override
    public void setRelayNickname(String device, int relayIndex, String newName, OnResultLoaded.ActionListener<Void> listener) {
        // relayIndex goes into the key as given, e.g. 3 gives "relay3_nickname". The keys read in
        // getDevices run from relay1_nickname to relay4_nickname.
        String key = String.format(Locale.US, "relay%d_nickname", relayIndex);
        setNickname(device, key, newName, listener);
    }

    /**
     * Sends a PUT with the device plus one key/value pair, so each call changes exactly one
     * nickname.
     */
    private void setNickname(String device, String key, String newName, OnResultLoaded.ActionListener<Void> listener) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject()
                    .put("device", device)
                    .put(key, newName);
        } catch (JSONException e) {
            // this exception occurs for programming error
            throw new RuntimeException(e);
        }

        Request request = new Request.Builder()
                .url(NetStatics.CHANGE_NICKNAMES)
                .put(RequestBody.create(MediaType.parse("application/json"), jsonObject.toString()))
                .build();

        enqueueListener(request, listener);
    }


    /**
     * DELETE with a body holding only the device name. The overload below also sends a user and
     * targets a different endpoint.
     */
    @Override
    public void deleteDeviceForUser(String device, OnResultLoaded.ActionListener<Void> listener) {

        Request request = new Request.Builder()
                .url(NetStatics.DELETE_DEVICE_FOR_USER)
                .delete(getBody(device))
                .build();

        enqueueListener(request, listener);
    }

    /**
     * Sends device and user in the DELETE body to the control-access endpoint.
     */
    @Override
    public void deleteDeviceForUser(String device, String user, OnResultLoaded.ActionListener<Void> listener) {

        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject()
                    .put("device", device)
                    .put("user", user);
        } catch (JSONException e) {
            // this exception occurs for programming error
            throw new RuntimeException(e);
        }

        Request request = new Request.Builder()
                .url(NetStatics.DELETE_DEVICE_USER_CONTROL_ACCESS)
                .delete(RequestBody.create(MediaType.parse("application/json"), jsonObject.toString()))
                .build();

        enqueueListener(request, listener);
    }

    /**
     * Same body as the user-specific delete, but sent as a POST to the add-access endpoint.
     */
    @Override
    public void addDeviceForUser(String device, String user, OnResultLoaded.ActionListener<Void> listener) {

        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject()
                    .put("device", device)
                    .put("user", user);
        } catch (JSONException e) {
            // this exception occurs for programming error
            throw new RuntimeException(e);
        }

        Request request = new Request.Builder()
                .url(NetStatics.ADD_DEVICE_CONTROL_ACCESS_USER)
                .post(RequestBody.create(MediaType.parse("application/json"), jsonObject.toString()))
                .build();

        enqueueListener(request, listener);
    }

    /**
     * Collects the usernames of users with control access, keeping the response order.
     */
    @Override
    public void getDeviceControlAccessUsers(String device, OnResultLoaded<List<String>> listener) {
        Request request = new Request.Builder()
                .url(NetStatics.GET_DEVICE_CONTROL_ACCESS_USERS)
                .post(getBody(device))
                .build();

        client.newCall(request).enqueue(new CBack(context, tag) {
            @Override
            public void result(JSONObject jsonObject) throws JSONException {
                // The key contains spaces and must match the response exactly. Each element is an
                // object, and only its "username" field is kept.
                JSONArray userJsonArray = jsonObject.getJSONArray("list of users");

                List<String> users = new ArrayList<>(userJsonArray.length());
                for (int i = 0; i < userJsonArray.length(); i++)
                    users.add(userJsonArray.getJSONObject(i).getString("username"));

                handler.post(() -> listener.loaded(users));
            }

            @Override
            public void fail(Exception e) {
                super.fail(e);
                handler.post(() -> listener.failed(e));
            }
        });
    }

    /**
     * Shared by every write call that uses an ActionListener. HTTP success maps to
     * onSuccess(null), a server error to onError with the parsed ErrorObject, and a transport
     * error to failed().
     */
    private void enqueueListener(Request request, OnResultLoaded.ActionListener<Void> listener) {
        client.newCall(request).enqueue(new CBack(context, tag) {
            @Override
            public boolean isSuccessful(int statusCode, JSONObject jsonObject) throws JSONException {
                // The base class decides success. Unlike the other isSuccessful overrides, the
                // verdict is returned rather than a fixed false.
                boolean isSuccess = super.isSuccessful(statusCode, jsonObject);

                // The body is parsed into an ErrorObject before the branch, on the success path as
                // well.
                ErrorObject error = parser.get(ErrorObject.class, jsonObject);
                if (isSuccess)
                    handler.post(() -> listener.onSuccess(null));
                else
                    handler.post(() -> listener.onError(error));
                return isSuccess;
            }

            @Override
            public void fail(Exception e) {
                super.fail(e);
                handler.post(() -> listener.failed(e));
            }
        });
    }

    // some helper methods for this class

    private RequestBody getBody(String device) {
        // JSONObject.quote escapes the name, so a name containing a quote, e.g. ab"c, yields
        // {"device":"ab\"c"}. A String argument always binds to this overload at compile time.
        return RequestBody.create(MediaType.parse("application/json"),
                String.format(Locale.US, "{\"device\":%s}", JSONObject.quote(device)));
    }

    /**
     * Serialises any model object through the shared parser; register reaches it with a User.
     */
    private RequestBody getBody(Object object) {
        return RequestBody.create(MediaType.parse("application/json"),
                parser.get(object).toString());
    }

}
