// Stands in for BlueJ's debug log: writes to standard error.
package bluej.utility;

public class Debug
{
    public static void message(String message)
    {
        System.err.println(message);
    }

    public static void reportError(String error)
    {
        System.err.println(error);
    }
}
