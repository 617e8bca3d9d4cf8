/*
 * Checks that the license check returns -1 both when nothing listens at its URL and when no URL is
 * given.
 */
import static org.junit.Assert.assertEquals;

import java.net.InetAddress;
import java.net.ServerSocket;
import org.junit.Test;

public class LicenseCheckerTest {
    @Test
    public void noServerIsMinusOne() throws Exception {
        // Binding port 0 gets a free loopback port; closing it leaves a port with no listener.
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        int port = socket.getLocalPort();
        socket.close();

        LicenseChecker checker = new LicenseChecker("http://localhost:" + port + "/mrc", 42, (byte) 3, "dev1", "1.0", null);
        assertEquals(-1, checker.check());
        assertEquals(-1, new LicenseChecker(null, 42, (byte) 3, "dev1", "1.0", null).check());
    }
}
