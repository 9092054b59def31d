// Stands in for BlueJ's extension API: the panel an extension adds to Preferences.
package bluej.extensions;

import javax.swing.JPanel;

public interface PreferenceGenerator
{
    JPanel getPanel();

    void saveValues();

    void loadValues();
}
