// Stands in for BlueJ's extension API; properties are kept in memory.
package bluej.extensions;

import bluej.extensions.event.CompileListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BlueJ
{
    // What the extension registers, for whoever plays BlueJ's part
    public PreferenceGenerator preferenceGenerator;
    public final List<CompileListener> compileListeners = new ArrayList<>();
    /**
     * Kept only in memory, unlike BlueJ, which keeps extension properties between sessions.
     */
    private final Map<String, String> properties = new ConcurrentHashMap<>();

    public void setPreferenceGenerator(PreferenceGenerator generator)
    {
        preferenceGenerator = generator;
    }

    public void addCompileListener(CompileListener listener)
    {
        compileListeners.add(listener);
    }

    public void setExtensionPropertyString(String key, String value)
    {
        properties.put(key, value);
    }

    public String getExtensionPropertyString(String key, String def)
    {
        return properties.getOrDefault(key, def);
    }
}
