/*
 * Holds a device's temperature and humidity as floats; DeviceClimateSP reuses both fields for set
 * points.
 */
package ir.telvobex.afraiot.model;

public class DeviceClimateData {
    private float temperature;
    private float humidity;

    public float getTemperature() {
        return temperature;
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    public float getHumidity() {
        return humidity;
    }

    public void setHumidity(float humidity) {
        this.humidity = humidity;
    }
}
