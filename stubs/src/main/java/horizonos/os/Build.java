// Stand-in for the headset OS build information (HorizonOS SDK version).
package horizonos.os;

public class Build {
    private Build() {}

    public static class HorizonOsSdk {
        /** The device SDK version the stand-in reports. */
        public static final int VERSION = 10000;

        public static int getVersion() {
            return VERSION;
        }
    }
}
