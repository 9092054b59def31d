// Stands in for BlueJ's extension API.
package bluej.extensions.event;

public interface CompileListener
{
    void compileStarted(CompileEvent e);

    void compileError(CompileEvent e);

    void compileWarning(CompileEvent e);

    void compileSucceeded(CompileEvent e);

    void compileFailed(CompileEvent e);
}
