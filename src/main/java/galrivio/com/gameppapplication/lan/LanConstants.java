package galrivio.com.gameppapplication.lan;

import java.util.Arrays;
import java.util.List;

public class LanConstants {
    /**
     * The TCP ports the PC side listens on; every host found is probed on each of them.
     */
    public static final List<Integer> PORTS = Arrays.asList(30101, 30102);
}
