/*
 * Tests ErrLogExtension against the stub BlueJ. A local ErrLogServer runs for the whole class on a
 * free port, and standard output and standard error both go into one shared buffer. One test
 * checks that the preference panel shows, saves and reloads the server URL. The others send
 * compile events to the first registered listener, then look in the buffer for the report line the
 * server prints or for the debug-log message.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import bluej.extensions.BlueJ;
import bluej.extensions.PreferenceGenerator;
import bluej.extensions.event.CompileEvent;
import bluej.extensions.event.CompileListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.math.BigInteger;
import java.net.ServerSocket;
import java.security.MessageDigest;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

public class ErrLogExtensionTest
{
    private static final CompileEvent STARTED = new CompileEvent(CompileEvent.COMPILE_STARTED, new File[0], 0, null);
    // ErrLogServer's output and BlueJ's debug log
    private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    /**
     * Chosen once in startServer and used by every reporting test.
     */
    private static int port;

    /**
     * JUnit makes a new instance for each test method, so each test starts with empty listeners
     * and properties.
     */
    private final BlueJ bluej = new BlueJ();

    @BeforeClass
    public static void startServer() throws Exception
    {
        System.setOut(new PrintStream(printed, true));
        // Debug writes to System.err when it is called, so this routes debug-log lines into
        // printed as well.
        System.setErr(System.out);
        // Binding port 0 has the system pick a free port; the socket is closed so that
        // ErrLogServer can bind that port next.
        try (ServerSocket free = new ServerSocket(0))
        {
            port = free.getLocalPort();
        }
        // Returns once the HttpServer is started, and the server keeps serving on its own threads
        // for the rest of the run.
        ErrLogServer.main(new String[] {"" + port});
    }

    // The panel loads and saves on threads of its own
    private static void assertSoon(String expected, Supplier<String> value) throws InterruptedException
    {
        // Polls up to 500 times at 10 ms, about 5 seconds, then asserts once more so a failure
        // shows the last value.
        for (int i = 0; i < 500 && !expected.equals(value.get()); i++)
        {
            Thread.sleep(10);
        }
        assertEquals(expected, value.get());
    }

    @Test
    public void preferencesShowAndSaveTheServer() throws Exception
    {
        String server = "http://127.0.0.1:1/x";
        new ErrLogExtension().startup(bluej);
        PreferenceGenerator preferences = bluej.preferenceGenerator;
        // Relies on the URL field being the panel's second component.
        JTextField url = (JTextField) preferences.getPanel().getComponent(1);
        assertSoon(ErrLogExtension.URL_DEFAULT, url::getText);
        url.setText(server);
        preferences.saveValues();
        assertSoon(server, () -> bluej.getExtensionPropertyString(ErrLogExtension.URL_LABEL, ""));
        // Clears the field so the check after loadValues can only pass if the value comes back
        // from the saved property.
        url.setText("");
        preferences.loadValues();
        assertSoon(server, url::getText);
    }

    private String report(String path, Consumer<CompileListener> send)
    {
        new ErrLogExtension().startup(bluej);
        // The URL is set after startup, so the test depends on the extension reading it when it
        // reports.
        bluej.setExtensionPropertyString(ErrLogExtension.URL_LABEL, "http://127.0.0.1:" + port + path);
        send.accept(bluej.compileListeners.get(0));
        // The server prints before it sends its response, so once the send returns, the line
        // should already be in the buffer.
        return printed.toString();
    }

    @Test
    public void compileErrorIsReported() throws Exception
    {
        // BigInteger(1, ...) reads the digest as unsigned, and toString(16) drops leading zeros,
        // so a digest beginning 0x0f gives hex beginning "f".
        byte[] md5 = MessageDigest.getInstance("MD5").digest(System.getProperty("user.name").getBytes());
        String printed = report("/cgi-bin/bluejerr", listener -> listener.compileError(new CompileEvent(
                CompileEvent.COMPILE_ERROR, new File[] {new File("src/Shape.java")}, 12,
                "';' expected & more")));
        assertTrue(printed, printed.contains("user=" + new BigInteger(1, md5).toString(16) + " type="
                + CompileEvent.COMPILE_ERROR + " line=12 file=Shape.java message=';' expected & more\n"));
    }

    @Test
    public void compileStartIsReportedWithNoFiles()
    {
        String printed = report("/cgi-bin/bluejerr", listener -> listener.compileStarted(STARTED));
        assertTrue(printed, printed.contains("file=unknown.java message=Compile Started\n"));
    }

    @Test
    public void failedReportGoesToTheDebugLog()
    {
        // The server has no context for /missing, so HttpServer answers 404.
        String printed = report("/missing", listener -> listener.compileStarted(STARTED));
        assertTrue(printed, printed.contains("Update stats failed, HTTP response code: 404"));
    }
}
