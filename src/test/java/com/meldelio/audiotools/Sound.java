package com.meldelio.audiotools;

import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Random;
import java.util.function.BooleanSupplier;

/**
 * Test helper for the sound-device stand-in: MIC_FILE feeds every capture line, SPEAKER_FILE takes
 * every playback line.
 */
public class Sound {
    public static final Path MIC=Paths.get(System.getenv("MIC_FILE"));
    public static final Path SPEAKER=Paths.get(System.getenv("SPEAKER_FILE"));

    /** Fills MIC_FILE with n new random bytes and empties SPEAKER_FILE. */
    public static byte[] mic(int n) throws IOException {
        byte b[]=new byte[n];
        new Random().nextBytes(b);
        Files.write(MIC,b);
        Files.deleteIfExists(SPEAKER);
        return b;
    }

    public static boolean startsWith(Path p,byte[] b) {
        try (InputStream in=Files.newInputStream(p)) {
            return Arrays.equals(in.readNBytes(b.length),b);
        } catch (IOException e) {return false;}
    }

    public static void waitFor(String what,long ms,BooleanSupplier ok) throws InterruptedException {
        long end=System.currentTimeMillis()+ms;
        while (!ok.getAsBoolean())
        {
            assertTrue(what,System.currentTimeMillis()<end);
            Thread.sleep(10);
        }
    }
}
