/*
 * Logs BlueJ compiles to a remote server. On startup the extension registers a preferences panel
 * for the server address and a compile listener. Each compile start and each compile error becomes
 * one HTTP GET whose query carries a session number, a hashed user name, the event type, line,
 * first file name and message. The server address is read from the extension property store on
 * every send, so an address saved in the panel applies to the next event. Failures are only
 * reported through BlueJ's debug log.
 */
import bluej.extensions.BlueJ;
import bluej.extensions.Extension;
import bluej.extensions.PreferenceGenerator;
import bluej.extensions.event.CompileEvent;
import bluej.extensions.event.CompileListener;
import bluej.extensions.event.PackageEvent;
import bluej.extensions.event.PackageListener;
import bluej.utility.Debug;

import java.awt.GridLayout;
import java.io.File;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/* Our extension class, provided by the API */
public class ErrLogExtension extends Extension implements PackageListener
{
    // BlueJ Extension interface methods - see also ErrCompileListener

    public static final String URL_LABEL = "URL";
    /**
     * Used when no address has been saved under URL_LABEL, both when sending and when filling the
     * preferences field.
     */
    public static final String URL_DEFAULT = "http://errlog.example/cgi-bin/bluejerr";

    /**
     * Kept from startup so that sendCompileEvent can read the configured server address.
     */
    private BlueJ bluej;

    public void startup(BlueJ bluej)
    {
        this.bluej = bluej;
        // So that the settings dialog can be filled:
        bluej.setPreferenceGenerator(new Preferences(bluej));
        // Seconds since the epoch at startup serve as the session number, so every event sent
        // during one BlueJ run carries the same value.
        bluej.addCompileListener(new ErrCompileListener(System.currentTimeMillis()/1000,
                System.getProperty("user.name")));
    }


    /**
     * Only compileStarted and compileError send anything; the other callbacks are empty.
     */
    class ErrCompileListener implements CompileListener
    {
        private long sessionNumber;
        private String username;

        public ErrCompileListener(long sessionNumber, String username)
        {
            // Stays "unknown" when the user.name property is missing or hashing throws.
            this.username = "unknown";
            this.sessionNumber = sessionNumber;
            if (username != null)
            {
                try
                {
                    // Only an MD5 hash of the user name is sent
                    MessageDigest digest = MessageDigest.getInstance("MD5");
                    byte[] result = digest.digest(username.getBytes());
                    // Signum 1 makes the digest a non-negative number. The hex string has no
                    // leading zeros, so it may be shorter than 32 characters.
                    this.username = new BigInteger(1, result).toString(16);
                }
                catch (Exception e)
                {
                }
            }
        }

        public void compileError(CompileEvent e)
        {
            sendCompileEvent(e, null);
        }

        public void compileFailed(CompileEvent e)
        {
        }

        public void compileStarted(CompileEvent e)
        {
            sendCompileEvent(e, "Compile Started");
        }

        public void compileSucceeded(CompileEvent e)
        {
        }

        public void compileWarning(CompileEvent e)
        {
        }

        /**
         * A null overrideMessage means the event's own error message is sent.
         */
        public void sendCompileEvent(CompileEvent e, String overrideMessage)
        {
            String proxies = "false";
            String encodedUrl;
            int event = e.getEvent();

            String message;
            if (overrideMessage != null)
            {
                message = overrideMessage;
            }
            else
            {
                message = e.getErrorMessage();
            }
            int line = e.getErrorLineNumber();

            File [] f = e.getFiles();
            // Fallback when the event lists no files; with several files only the first name is
            // sent.
            String firstfile = "unknown.java";

            Debug.message("Error " + e);
            Debug.message("-> " + event + " "+message);
            if (f.length > 0) {
                firstfile = f[0].getName();
            }
            try {
                // Remembers the current setting, or "false" if it is unset, so the finally block
                // can put it back after the request.
                proxies = System.getProperty ("java.net.useSystemProxies", proxies);
                System.setProperty("java.net.useSystemProxies", "true");

                // Each value is URL-encoded in UTF-8 so spaces and symbols in a message survive as
                // query parameters; for example, "Compile Started" becomes "Compile+Started".
                encodedUrl = bluej.getExtensionPropertyString(URL_LABEL, URL_DEFAULT) +
                        "?session=" + URLEncoder.encode("" + sessionNumber, "UTF-8") +
                        "&user=" + URLEncoder.encode(username, "UTF-8") +
                        "&type=" + URLEncoder.encode ("" + event, "UTF-8") +
                        "&line=" + URLEncoder.encode ("" + line, "UTF-8") +
                        "&file=" + URLEncoder.encode (firstfile, "UTF-8") +
                        "&message=" + URLEncoder.encode (message, "UTF-8");

                URL url = new URL(encodedUrl);
                HttpURLConnection conn = (HttpURLConnection)url.openConnection();
                conn.connect();
                // Reading the response code waits for the server to answer. Any code other than
                // 200 is logged and not retried.
                int code = conn.getResponseCode();
                conn.disconnect();
                if (code != 200)
                {
                    Debug.reportError("Update stats failed, HTTP response code: " + code);
                }
            }
            catch (Exception ex)
            {
                // All failures, including a malformed configured address or an unreachable server,
                // end here, so a logging problem never propagates out of the compile callback.
                Debug.reportError("Update stats failed: " + ex.getClass().getName() + ": " + ex.getMessage());
            }
            finally
            {
                // Runs on success and failure alike, restoring the proxy setting saved above.
                System.setProperty("java.net.useSystemProxies", proxies);
            }
        }
    }

    public boolean isCompatible()
    {
        return true;
    }

    public String getVersion()
    {
        return "2011_Oct_30";
    }

    public String getName()
    {
        return "Error Logging Extension";
    }

    public String getDescription()
    {
        return "Extension for logging BlueJ compile errors";
    }

    public URL getURL()
    {
        try
        {
            // Returns a fixed address; the catch covers only the checked exception that the URL
            // constructor declares.
            return new URL("http://errlog.example/Programs/BlueJErrors/");
        }
        catch (MalformedURLException me)
        {
            // Shouldn't happen, ignore
            return null;
        }
    }

    // PackageListener interface methods

    public void packageOpened(PackageEvent pe)
    {
    }

    public void packageClosing(PackageEvent pe)
    {
    }

     // The panel for editing our properties:

    class Preferences implements PreferenceGenerator
    {
        private JPanel panel;
        private JTextField url;
        private BlueJ bluej;

        public Preferences(BlueJ bluej)
        {
            this.bluej = bluej;

            // Build the GUI container and subcomponents:
            panel = new JPanel();
            panel.setBorder(BorderFactory.createEmptyBorder(
                    10, 10, 10, 10));
            // Zero rows with two columns lets GridLayout add rows as needed, pairing each label
            // with its field.
            panel.setLayout(new GridLayout(0, 2));
            panel.add(new JLabel("Error logging server:"));
            url = new JTextField(40);
            panel.add(url);
            // Fills the field from the stored property when the panel is built.
            loadValues();
        }

        public JPanel getPanel()
        {
            return panel;
        }

        public void saveValues()
        {
            // Writes the field's text in a new thread, so saveValues returns before the property
            // is stored.
            new Thread() {
                public void run() {
                    bluej.setExtensionPropertyString(URL_LABEL, url.getText());
                }
            }.start();
        }

        public void loadValues()
        {
            // Reads the stored address, or URL_DEFAULT if none is stored, in a new thread and puts
            // it into the field.
            new Thread() {
                public void run() {
                    url.setText(bluej.getExtensionPropertyString(URL_LABEL, URL_DEFAULT));
                }
            }.start();
        }
    }
}
