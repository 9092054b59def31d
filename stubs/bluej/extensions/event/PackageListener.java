// Stands in for BlueJ's extension API.
package bluej.extensions.event;

public interface PackageListener
{
    void packageOpened(PackageEvent e);

    void packageClosing(PackageEvent e);
}
