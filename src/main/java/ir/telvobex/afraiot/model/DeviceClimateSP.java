package ir.telvobex.afraiot.model;

/**
 * The temperature and humidity set points of a device.
 */
public class DeviceClimateSP extends DeviceClimateData implements Cloneable {

    @Override
    public DeviceClimateSP clone() {
        try {
            return (DeviceClimateSP) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
