// Stands in for BlueJ's extension API.
package bluej.extensions;

import javax.swing.JPanel;

public interface PreferenceGenerator
{
    JPanel getPanel();

    void saveValues();

    void loadValues();
}
