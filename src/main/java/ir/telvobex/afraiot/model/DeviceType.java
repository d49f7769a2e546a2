/*
 * Two device kinds, each paired with a display title that getTitle returns.
 */
package ir.telvobex.afraiot.model;

public enum DeviceType {
    relay_control("Relay"),
    temperature_control("Temperature");

    private final String title;

    DeviceType(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
