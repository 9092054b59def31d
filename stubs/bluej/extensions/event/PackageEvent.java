// Stands in for BlueJ's extension API.
package bluej.extensions.event;

public class PackageEvent
{
}
