package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Stand-in for the dedicated server's start: starts the server with the mod class named by the
 * first argument, ticks 20 times a second and carries out console lines between ticks, on the same
 * thread, until "stop" or the end of input.
 */
public final class Main {
    private Main() {}

    public static void main(String[] args) throws Exception {
        MinecraftServer server = MinecraftServer.start(args.length > 0 ? args[0] : "com.zenteto.ZenteTo");
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) lines.add(line);
            } catch (IOException e) {
                System.out.println("console: " + e);
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        System.out.println("Server started. Console: join NAME [op] | quit NAME | NAME /command | /command"
            + " | move NAME DIMENSION X Y Z [YAW PITCH] | die NAME | respawn NAME | money NAME AMOUNT | look NAME | pokemon | stop");
        for (long next = System.nanoTime(); ; next += 50_000_000L) {
            server.tick();
            for (String line; (line = lines.poll()) != null; ) {
                if (line.trim().equals("stop")) {
                    server.stop();
                    return;
                }
                if (line.isBlank()) continue;
                try {
                    server.console(line);
                } catch (RuntimeException e) {
                    System.out.println("console: cannot do that: " + e);
                }
            }
            Thread.sleep(Math.max(0, (next + 50_000_000L - System.nanoTime()) / 1_000_000L));
        }
    }
}
