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
    private final File dir;
    public final StandInModule module;

    public PtyModule() throws IOException, InterruptedException {
        dir = Files.createTempDirectory("standin").toFile();
        File port = new File(dir, "COM1"), moduleEnd = new File(dir, "module");
        socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + port, "pty,raw,echo=0,link=" + moduleEnd)
                .inheritIO().start();
        for (int i = 0; i < 100 && !(port.exists() && moduleEnd.exists()); i++) {
            Thread.sleep(50);
        }
        module = new StandInModule(moduleEnd.getPath()).start();
    }

    public String port() {
        return new File(dir, "COM1").getPath();
    }

    public ModuleState state() {
        return module.state;
    }

    @Override
    public void close() {
        module.stop();
        socat.destroy();
    }
}
