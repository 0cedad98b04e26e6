package GalroLor;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInServer;

/** Test helper: the stand-in server, each line it prints kept with the time it was printed. */
public final class StandInRun extends PrintStream {

    public final List<String> lines = new CopyOnWriteArrayList<>();
    public final List<Long> times = new CopyOnWriteArrayList<>();
    public final StandInServer server = new StandInServer(this);

    public StandInRun() {
        super(OutputStream.nullOutputStream());
    }

    @Override
    public synchronized void println(String line) {
        times.add(System.currentTimeMillis());
        lines.add(line);
    }

    /** Runs the script from start to stop and returns what the server printed. */
    public static List<String> run(String... script) throws Exception {
        StandInRun run = new StandInRun();
        run.server.start();
        for (String line : script) {
            run.server.handle(line);
        }
        run.server.stop();
        return run.lines;
    }
}
