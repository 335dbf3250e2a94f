// Stand-in for the server: the console; runs plug-in jars at 20 ticks a second and the lines of standard input.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public final class Main {
    private Main() {}

    public static void main(String[] args) throws InterruptedException {
        if (args.length == 0) {
            System.out.println("usage: java -jar bukkit-stand-in.jar <plug-in jar> [more plug-in jars]");
            return;
        }
        StandInServer server = new StandInServer(new File(System.getProperty("user.dir")), System.out::println);
        for (String jar : args) server.load(new File(jar));
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) lines.add(line);
            } catch (IOException e) {
                e.printStackTrace();
            }
            lines.add("stop"); // the end of input stops the server too
        });
        reader.setDaemon(true);
        reader.start();
        while (true) {
            long start = System.nanoTime();
            for (String line; (line = lines.poll()) != null; ) {
                if (line.strip().equals("stop")) {
                    server.stop();
                    return;
                }
                server.handle(line);
            }
            server.tick();
            Thread.sleep(Math.max(0, 50 - (System.nanoTime() - start) / 1_000_000));
        }
    }
}
