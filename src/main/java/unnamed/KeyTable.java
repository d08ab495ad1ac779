package unnamed;

/**
 * Key table read by ShareUtils.buildDeviceInfo; its value is not used.
 */
public class KeyTable {

    public static byte[] bytes = new byte[]{107, 101, 121, 115};
}
