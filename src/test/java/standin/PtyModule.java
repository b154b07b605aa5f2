package standin;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Test helper: the stand-in module on one end of a socat pseudo-terminal pair, in this JVM; the
 * program opens port().
 */
public class PtyModule implements AutoCloseable {

    private final Process socat;
    private final File dir, port, moduleEnd;
    public final StandInModule module;

    public PtyModule() throws IOException, InterruptedException {
        this(null);
    }

    /**
     * The program's end at the path given (in /dev, say, where the program's port list looks), or
     * in a folder of its own when that is null.
     */
    public PtyModule(String portPath) throws IOException, InterruptedException {
        dir = Files.createTempDirectory("standin").toFile();
        port = portPath == null ? new File(dir, "COM1") : new File(portPath);
        moduleEnd = new File(dir, "module");
        socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + port, "pty,raw,echo=0,link=" + moduleEnd)
                .inheritIO().start();
        for (int i = 0; i < 100 && !(port.exists() && moduleEnd.exists()); i++) {
            Thread.sleep(50);
        }
        module = new StandInModule(moduleEnd.getPath()).start();
    }

    public String port() {
        return port.getPath();
    }

    public ModuleState state() {
        return module.state;
    }

    @Override
    public void close() {
        module.stop();
        socat.destroy();
        // socat leaves its links behind
        port.delete();
        moduleEnd.delete();
        dir.delete();
    }
}
