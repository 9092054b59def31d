// Does BlueJ's part for the extension, because BlueJ can't be had here.
import static bluej.extensions.event.CompileEvent.*;

import bluej.extensions.BlueJ;
import bluej.extensions.Extension;
import bluej.extensions.event.CompileEvent;
import bluej.extensions.event.CompileListener;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.function.BiConsumer;
import java.util.jar.JarFile;

import javax.swing.JOptionPane;
import javax.tools.*;

public class BlueJHost
{
    private static final BlueJ bluej = new BlueJ();
    private static File[] files;

    public static void main(String[] args) throws Exception
    {
        File jar = new File(args[0]);
        String main = new JarFile(jar).getManifest().getMainAttributes().getValue("Main-Class");
        Extension extension = (Extension) new URLClassLoader(new URL[] {jar.toURI().toURL()})
                .loadClass(main).getDeclaredConstructor().newInstance();
        if (!extension.isCompatible())
        {
            return;
        }
        System.out.println(extension.getName() + " " + extension.getVersion() + ": "
                + extension.getDescription() + " " + extension.getURL());
        extension.startup(bluej);

        if (JOptionPane.showConfirmDialog(null, bluej.preferenceGenerator.getPanel(), "Preferences",
                JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION)
        {
            bluej.preferenceGenerator.saveValues();
        }

        files = Arrays.stream(args, 1, args.length).map(File::new).toArray(File[]::new);
        JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
        DiagnosticCollector<JavaFileObject> found = new DiagnosticCollector<>();
        JavaCompiler.CompilationTask task = javac.getTask(null, null, found, null, null,
                javac.getStandardFileManager(null, null, null).getJavaFileObjects(files));
        tell(CompileListener::compileStarted, COMPILE_STARTED, 0, null);
        boolean succeeded = task.call();
        // Only ERROR diagnostics become events here, so compileWarning is never called, whereas
        // BlueJ reports compiler warnings through it.
        for (Diagnostic<? extends JavaFileObject> error : found.getDiagnostics())
        {
            if (error.getKind() == Diagnostic.Kind.ERROR)
            {
                tell(CompileListener::compileError, COMPILE_ERROR, (int) error.getLineNumber(),
                        error.getMessage(null));
            }
        }
        tell(succeeded ? CompileListener::compileSucceeded : CompileListener::compileFailed,
                succeeded ? COMPILE_SUCCEEDED : COMPILE_FAILED, 0, null);
        System.exit(0);
    }

    private static void tell(BiConsumer<CompileListener, CompileEvent> call, int event, int line, String message)
    {
        for (CompileListener listener : bluej.compileListeners)
        {
            call.accept(listener, new CompileEvent(event, files, line, message));
        }
    }
}
