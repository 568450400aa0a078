/*
 * Runs python3 stubs/drone.py with --seconds 60 plus any extra arguments, and keeps everything it
 * prints. A daemon reader thread copies each output line to standard output and printed, and turns
 * each control-frame line into an entry in frames and times. Those lists are guarded by the
 * Drone's own monitor: frame adds and notifies, nextFrame waits on it. waitFor polls printed, send
 * writes commands to the process's input, and close asks it to quit.
 */
package com.milerix;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The drone stand-in (stubs/drone.py) run beside a test, with what it prints.
 */
public final class Drone implements AutoCloseable {

    /**
     * Groups 1 to 4 are decimal stick values, group 5 the flags in hex and group 6 the checksum
     * verdict; frame stores them in that order, so f[0] is the aileron, f[2] the throttle and f[4]
     * the flags.
     */
    private static final Pattern FRAME = Pattern.compile("udp 8888 control frame .*: aileron (\\d+) elevator (\\d+) "
            + "throttle (\\d+) rudder (\\d+) flags 0x(\\p{XDigit}+) checksum (\\w+)");

    /**
     * Written by the reader thread and read by the test thread, hence a copy-on-write list.
     */
    public final List<String> printed = new CopyOnWriteArrayList<>();
    private final List<int[]> frames = new ArrayList<>();
    /**
     * Arrival times in milliseconds, one for each entry in frames at the same index.
     */
    private final List<Long> times = new ArrayList<>();
    /** Whether every control frame so far had a right checksum. */
    public boolean checksumsOk = true;
    /** When the frame that nextFrame returned last arrived. */
    public long matchedAt;
    private Process process;

    /**
     * Starts the stand-in; its ports are fixed, so while another run holds them this one waits its
     * turn.
     */
    public static Drone start(String... args) throws Exception {
        Drone drone = new Drone();
        // Up to 30 attempts one second apart, about 30 s, before the last attempt's output is
        // thrown in the exception.
        for (int attempt = 0; attempt < 30; attempt++) {
            if (drone.tryStart(args)) {
                return drone;
            }
            Thread.sleep(1000);
        }
        throw new IllegalStateException("drone stand-in did not start: " + drone.printed);
    }

    private boolean tryStart(String... args) throws Exception {
        // Each attempt starts with an empty printed, so the readiness check sees only this
        // process's lines.
        printed.clear();
        List<String> command = new ArrayList<>(List.of("python3", "stubs/drone.py", "--seconds", "60"));
        command.addAll(List.of(args));
        // Standard error is merged into the output, so error messages reach printed too.
        process = new ProcessBuilder(command).redirectErrorStream(true).start();
        Thread reader = new Thread(() -> {
            try (BufferedReader lines = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line; (line = lines.readLine()) != null; ) {
                    System.out.println(line);
                    printed.add(line);
                    frame(line);
                }
            } catch (IOException e) {
                printed.add(e.toString());
            }
        });
        // A daemon thread, so a process that never closes its output does not keep the JVM alive.
        reader.setDaemon(true);
        reader.start();
        // Waits up to 10 s for the first "drone: " line, then makes one pass (millis 0) to check
        // that a "drone: listening" line was printed. If the drone printed some other "drone: "
        // line instead, such as a failure to bind its fixed ports, the attempt fails.
        if (waitFor("drone: ", 10000) && waitFor("drone: listening", 0)) {
            return true;
        }
        // A failed attempt ends its process and waits up to 5 s for it to exit, so that it can
        // release its ports before the next try.
        process.destroy();
        process.waitFor(5, TimeUnit.SECONDS);
        return false;
    }

    private synchronized void frame(String line) {
        Matcher m = FRAME.matcher(line);
        if (m.find()) {
            frames.add(new int[] {Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)),
                    Integer.parseInt(m.group(3)), Integer.parseInt(m.group(4)), Integer.parseInt(m.group(5), 16)});
            times.add(System.currentTimeMillis());
            // Stays false once any frame's checksum word is not "ok".
            checksumsOk &= m.group(6).equals("ok");
            // Wakes a nextFrame that is waiting on this monitor.
            notifyAll();
        }
    }

    /** How many control frames arrived so far. */
    public synchronized int count() {
        return frames.size();
    }

    /**
     * The first control frame received from now on that matches: {aileron, elevator, throttle,
     * rudder, flags}; fails after 5 s.
     */
    public synchronized int[] nextFrame(String what, Predicate<int[]> match) {
        long end = System.currentTimeMillis() + 5000;
        // Starting at the current size means that only frames arriving after the call are tested,
        // in order of arrival.
        for (int i = frames.size(); ; i++) {
            while (i >= frames.size()) {
                // One 5 s deadline covers the whole call, not each frame.
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    throw new AssertionError("no frame with " + what + "; last "
                            + (frames.isEmpty() ? "none" : Arrays.toString(frames.get(frames.size() - 1))));
                }
                try {
                    // wait releases the monitor, so that frame can add entries meanwhile.
                    wait(left);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
            if (match.test(frames.get(i))) {
                matchedAt = times.get(i);
                return frames.get(i);
            }
        }
    }

    /** Whether a line that contains the text was printed within the given milliseconds. */
    public boolean waitFor(String text, long millis) throws InterruptedException {
        // The do-while always scans at least once, so a millis of 0 or less still checks the lines
        // printed so far.
        long end = System.currentTimeMillis() + millis;
        do {
            // Lines printed before the call also match, unlike nextFrame.
            for (String line : printed) {
                if (line.contains(text)) {
                    return true;
                }
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return false;
    }

    public boolean waitFor(String text) throws InterruptedException {
        // The 5 s default.
        return waitFor(text, 5000);
    }

    /** A command on the stand-in's input: photo, record, stop-record, x60-photo, x60-video or quit. */
    public void send(String command) throws IOException {
        OutputStream in = process.getOutputStream();
        // Each command is one line; flushing sends it at once.
        in.write((command + "\n").getBytes(StandardCharsets.UTF_8));
        in.flush();
    }

    @Override
    public void close() throws Exception {
        try {
            send("quit");
            // Closing the input also ends the drone's reading of its commands; an IOException here
            // means the process is already gone.
            process.getOutputStream().close();
        } catch (IOException e) {
            // already gone
        }
        // The process is destroyed if it has not exited 5 s after quit.
        if (!process.waitFor(5, TimeUnit.SECONDS)) {
            process.destroy();
        }
    }
}
