/*
 * Declares the app's server operations on top of a shared base interface. Every call returns
 * nothing and instead reports its result or error through a listener. The nested builder collects
 * a context and a tag and passes both to NetworkMangerImp.
 */
package ir.telvobex.afraiot.network;

import android.content.Context;

import ir.telvobex.afraiot.model.Device;
import ir.telvobex.afraiot.model.DeviceClimateData;
import ir.telvobex.afraiot.model.DeviceClimateSP;
import ir.telvobex.afraiot.model.User;
import ir.telvobex.components.model.ErrorObject;
import ir.telvobex.components.network.OnResultLoaded;

import java.util.List;

public interface NetworkManager extends ir.telvobex.components.network.NetworkManager {

    void register(User user, OnResultLoaded<ErrorObject> listener);

    void login(User user, OnResultLoaded<ErrorObject> listener);

    void getUser(OnResultLoaded<User> listener);

    void getDevices(OnResultLoaded<List<Device>> listener);

    /**
     * The three-argument overload below shares this name, so the argument count decides which one
     * runs.
     */
    void deleteDeviceForUser(String deviceId, OnResultLoaded.ActionListener<Void> listener);

    void addDeviceForUser(final String deviceId, final String accessUserName, OnResultLoaded.ActionListener<Void> listener);

    void deleteDeviceForUser(final String deviceId, final String accessUserName, OnResultLoaded.ActionListener<Void> listener);

    void getDeviceControlAccessUsers(String deviceId, OnResultLoaded<List<String>> listener);

    /**
     * The listener's result type is Void, so no loaded value reaches it through that type.
     */
    void getDeviceData(Device device, OnResultLoaded<Void> listener);

    void putRelayData(String id, String data, OnResultLoaded.ActionListener<Void> listener);

    void setRelayNickname(String id, int number, String nickname, OnResultLoaded.ActionListener<Void> listener);

    void setDeviceNickname(String id, String nickname, OnResultLoaded.ActionListener<Void> listener);

    void getDeviceClimateData(String id, OnResultLoaded<DeviceClimateData> listener);

    void getDeviceSetPoint(String id, OnResultLoaded<DeviceClimateSP> listener);

    void putDeviceSetPoint(String id, DeviceClimateSP sp, OnResultLoaded.ActionListener<Void> listener);

    /**
     * Neither setter is checked before build, so a field that was never set is passed on as null.
     */
    class NetworkManagerBuilder {
        private Context context;
        private String tag;

        public NetworkManagerBuilder from(Context context) {
            this.context = context;
            return this;
        }

        public NetworkManagerBuilder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public NetworkManager build() {
            // Each call makes a new instance; BaseNetworkFragment caches the one it gets per
            // fragment.
            return new NetworkMangerImp(context, tag);
        }

    }
}
