// Stands in for BlueJ's extension API: keeps what an extension registers, and its properties in memory.
package bluej.extensions;

import bluej.extensions.event.CompileListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class BlueJ
{
    private PreferenceGenerator preferenceGenerator;
    private final List<CompileListener> compileListeners = new CopyOnWriteArrayList<>();
    private final Map<String, String> properties = new ConcurrentHashMap<>();

    public void setPreferenceGenerator(PreferenceGenerator generator)
    {
        preferenceGenerator = generator;
    }

    public PreferenceGenerator getPreferenceGenerator()
    {
        return preferenceGenerator;
    }

    public void addCompileListener(CompileListener listener)
    {
        compileListeners.add(listener);
    }

    public List<CompileListener> getCompileListeners()
    {
        return compileListeners;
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
