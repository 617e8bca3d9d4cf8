import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import org.junit.After;
import org.junit.Test;

public class LicenseCheckerTest {
    private Process stub;

    @After
    public void stopStub() {
        if (stub != null) {
            stub.destroy();
        }
    }

    @Test
    public void stubLicenceServerRefuses() throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        stub = new ProcessBuilder(java, "stubs/StubServer.java", "0").redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(stub.getInputStream(), "US-ASCII"));
        String line = out.readLine();
        assertEquals(true, line != null && line.startsWith("listening on "));
        int port = Integer.parseInt(line.substring("listening on ".length()).trim());

        LicenseChecker checker = new LicenseChecker("http://localhost:" + port + "/mrc", 42, (byte) 3, "dev1", "1.0", null);
        assertEquals(1, checker.check());
    }

    @Test
    public void noServerIsMinusOne() throws Exception {
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        int port = socket.getLocalPort();
        socket.close();

        LicenseChecker checker = new LicenseChecker("http://localhost:" + port + "/mrc", 42, (byte) 3, "dev1", "1.0", null);
        assertEquals(-1, checker.check());
        assertEquals(-1, new LicenseChecker(null, 42, (byte) 3, "dev1", "1.0", null).check());
    }
}
