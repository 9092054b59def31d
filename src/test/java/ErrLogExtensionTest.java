import static org.junit.Assert.assertEquals;

import bluej.extensions.BlueJ;

import java.util.function.Supplier;

import javax.swing.JTextField;

import org.junit.Test;

public class ErrLogExtensionTest
{
    private static final String SERVER = "http://127.0.0.1:1/cgi-bin/bluejerr";

    private final BlueJ bluej = new BlueJ();

    // The panel loads and saves on threads of its own: wait until they are done
    private static String await(Supplier<String> value, String expected) throws InterruptedException
    {
        for (int i = 0; i < 500 && !expected.equals(value.get()); i++)
        {
            Thread.sleep(10);
        }
        return value.get();
    }

    private JTextField serverField()
    {
        new ErrLogExtension().startup(bluej);
        return (JTextField) bluej.getPreferenceGenerator().getPanel().getComponent(1);
    }

    @Test
    public void preferencesShowAndSaveTheServer() throws Exception
    {
        JTextField url = serverField();
        assertEquals(ErrLogExtension.URL_DEFAULT, await(url::getText, ErrLogExtension.URL_DEFAULT));
        url.setText(SERVER);
        bluej.getPreferenceGenerator().saveValues();
        assertEquals(SERVER, await(() -> bluej.getExtensionPropertyString(ErrLogExtension.URL_LABEL, ""), SERVER));
        assertEquals(SERVER, await(serverField()::getText, SERVER));
    }
}
