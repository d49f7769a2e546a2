package ir.telvobex.afraiot.model;

import java.io.Serializable;

/**
 * A device the user can reach. The fields are named after the server's keys (device_name,
 * device_nickname, device_type); relays and the admin flag are filled in by the network manager.
 */
public class Device implements Serializable {
    private String deviceName;
    private String deviceNickname;
    private DeviceType deviceType;
    private boolean admin;
    private Relay[] relays;

    public String getName() {
        return deviceName;
    }

    public String getNickname() {
        return deviceNickname;
    }

    public void setNickname(String nickname) {
        this.deviceNickname = nickname;
    }

    public DeviceType getType() {
        return deviceType;
    }

    public boolean isAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public Relay[] getRelays() {
        return relays;
    }

    public void setRelays(Relay[] relays) {
        this.relays = relays;
    }
}
