// Stands in for BlueJ's extension API.
package bluej.extensions.event;

import java.io.File;

public class CompileEvent
{
    public static final int COMPILE_STARTED = 1;
    public static final int COMPILE_ERROR = 2;
    public static final int COMPILE_SUCCEEDED = 3;
    public static final int COMPILE_FAILED = 4;

    private int event;
    private File[] files;
    private int line;
    private String message;

    public CompileEvent(int event, File[] files, int line, String message)
    {
        this.event = event;
        this.files = files;
        this.line = line;
        this.message = message;
    }

    public int getEvent()
    {
        return event;
    }

    public File[] getFiles()
    {
        return files;
    }

    public int getErrorLineNumber()
    {
        return line;
    }

    public String getErrorMessage()
    {
        return message;
    }
}
