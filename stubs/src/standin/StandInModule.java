// STAND-IN: the ZigBee module that the program drives over its serial port; no module exists here.
package standin;

import com.telnoren.serial.IFrame;
import com.telnoren.serial.ISerialDelegate;
import com.telnoren.serial.MMBParser;
import com.telnoren.serial.rha.ARHAFrame;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * STAND-IN: plays the ZigBee module that the program drives over its serial port; no module exists
 * here. It reads the program's frames from one end of a pseudo-terminal pair (stubs/module.sh
 * makes the pair with socat) and answers each from its own state, which lives in ModuleState.
 * All frames are handled, and all timed events run, on one worker thread, so the handlers need no
 * locking. The handlers are asked in turn; the first that takes a frame answers it.
 */
public class StandInModule implements ISerialDelegate {

    /** One part of the module: answers the frames it knows and returns true for them. */
    public interface Handler {
        boolean handle(IFrame frame);
    }

    final ModuleState state = new ModuleState();
    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "stand-in module");
        t.setDaemon(true);
        return t;
    });
    private final MMBParser parser = new MMBParser(this);
    private final FileInputStream in;
    private final FileOutputStream out;
    private final List<Handler> handlers;
    private volatile boolean running = true;

    public StandInModule(String devicePath) throws IOException {
        in = new FileInputStream(devicePath);
        out = new FileOutputStream(devicePath);
        handlers = List.of(new ModuleCore(this), new RemoteNetwork(this), new LocalClusters(this), new Bootloader(this));
    }

    /** Usage: StandInModule DEVICE — DEVICE is the module's end of the pseudo-terminal pair. */
    public static void main(String[] args) throws IOException {
        StandInModule module = new StandInModule(args[0]);
        System.out.println("Stand-in module on " + args[0]);
        module.readLoop();
    }

    /** Starts reading on a thread of its own; for a module that runs beside other code. */
    public StandInModule start() {
        Thread t = new Thread(this::readLoop, "stand-in reader");
        t.setDaemon(true);
        t.start();
        return this;
    }

    public void stop() {
        running = false;
        worker.shutdownNow();
        try {
            in.close();
            out.close();
        } catch (IOException e) {
            // closing anyway
        }
    }

    private void readLoop() {
        byte[] buffer = new byte[1024];
        try {
            int n;
            while (running && (n = in.read(buffer)) >= 0) {
                final byte[] bytes = Arrays.copyOf(buffer, n);
                worker.execute(() -> parser.receiveBytes(bytes));
            }
        } catch (IOException e) {
            if (running) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void receiveMessage(IFrame frame) {
        if (frame == null) {
            return;
        }
        for (Handler h : handlers) {
            if (h.handle(frame)) {
                return;
            }
        }
        ModuleCore.unknownFrame(this, frame);
    }

    /** The part of the given class, for parts that work together. */
    public <T extends Handler> T part(Class<T> type) {
        for (Handler h : handlers) {
            if (type.isInstance(h)) {
                return type.cast(h);
            }
        }
        return null;
    }

    /** Writes the whole frame in one write, as the program's parser needs. */
    public synchronized void send(ARHAFrame frame) {
        try {
            out.write(frame.getBytes());
            out.flush();
        } catch (IOException e) {
            if (running) {
                e.printStackTrace();
            }
        }
    }

    /** Runs the task on the worker thread after the delay. */
    public void after(long millis, Runnable task) {
        if (running) {
            worker.schedule(task, millis, TimeUnit.MILLISECONDS);
        }
    }

    /** Runs the task on the worker thread at a fixed rate. */
    public void every(long millis, Runnable task) {
        worker.scheduleAtFixedRate(task, millis, millis, TimeUnit.MILLISECONDS);
    }
}
