package dev.dalroria;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/**
 * Runs DalroRia on the stand-in server in a temporary folder, with Steve (an operator) and Alex
 * online, and collects what it prints.
 */
public abstract class PluginTest {

    @TempDir
    File root;
    private final List<String> out = new ArrayList<>();
    private StandInServer server;

    @BeforeEach
    void start() {
        server = new StandInServer(root, out::add);
        server.load(getClass().getClassLoader());
        run("op Steve", "join Steve", "join Alex");
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    /** Stops the server and starts a new one on the same folder, with Steve and Alex back. */
    protected void restart() {
        stop();
        start();
    }

    /** Runs console lines and returns what they printed, one line each. */
    protected String run(String... lines) {
        int from = out.size();
        for (String line : lines) server.handle(line);
        return String.join("\n", out.subList(from, out.size()));
    }

    /** Runs n ticks at once and returns what they printed. */
    protected String ticks(int n) {
        int from = out.size();
        server.tick(n);
        return String.join("\n", out.subList(from, out.size()));
    }

    /** Changes a setting in config.yml, as an operator editing the file and reloading would. */
    protected void set(String path, Object value) {
        DalroRia.getInstance().getConfig().set(path, value);
        DalroRia.getInstance().saveConfig();
    }

    protected static void has(String output, String... parts) {
        for (String part : parts) assertTrue(output.contains(part), "no \"" + part + "\" in:\n" + output);
    }

    protected static void hasNot(String output, String part) {
        assertFalse(output.contains(part), "\"" + part + "\" in:\n" + output);
    }
}
