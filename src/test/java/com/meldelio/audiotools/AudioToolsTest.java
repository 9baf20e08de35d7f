/*
 * Checks the audiotools pieces against the mic and speaker files behind every capture and playback
 * line. One test runs audiotools.Main in a child JVM with its own file paths; the others build
 * speaker objects on the first output mixer that mix finds and read the speaker file back.
 */
package com.meldelio.audiotools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Line;
import javax.sound.sampled.SourceDataLine;

import org.junit.BeforeClass;
import org.junit.Test;

public class AudioToolsTest {
    // 16-bit lines pass bytes through the stand-in unchanged.
    static final AudioFormat AF=new AudioFormat(AudioFormat.Encoding.PCM_UNSIGNED,8000,16,1,2,8000,false);

    @BeforeClass
    public static void device() throws Exception {
        Sound.mic(16);
    }

    @Test
    public void passThroughToolCopiesLineInToSpeaker() throws Exception {
        Path mic=Paths.get("target/tool-mic.raw");
        Path speaker=Paths.get("target/tool-speaker.raw");
        Path out=Paths.get("target/tool-out.txt");
        byte b[]=Files.readAllBytes(Sound.MIC);
        Files.write(mic,b);
        Files.deleteIfExists(speaker);
        ProcessBuilder pb=new ProcessBuilder(System.getProperty("java.home")+"/bin/java","-cp",
                System.getProperty("java.class.path"),"com.meldelio.audiotools.Main");
        // The child reads a copy of the current mic bytes and writes to its own speaker file, both
        // passed through the environment.
        pb.environment().put("MIC_FILE",mic.toString());
        pb.environment().put("SPEAKER_FILE",speaker.toString());
        pb.redirectErrorStream(true).redirectOutput(out.toFile());
        Process p=pb.start();
        try {
            Sound.waitFor("line-in bytes reach the speaker",20000,()->Sound.startsWith(speaker,b));
        } finally {
            // Kills the child even when the wait fails, then waits for it to exit before its
            // output is read.
            p.destroyForcibly().waitFor();
        }
        String printed=new String(Files.readAllBytes(out));
        assertTrue(printed,printed.contains("[0] OUTPUT:\tnull [default]"));
        assertTrue(printed,printed.contains("[0] INPUT:\tnull [default]"));
    }

    @Test
    public void ringBufferPlaysCopiesInOrderOnceFullAndDropsOverflow() throws Exception {
        mix m=new mix();
        speaker sp=new speaker(m.outputline.get(0),AF,4,3);
        byte b[]=new byte[4];
        // Blocks starting with 1 and 2 leave playc at 0; the third block fills the ring, and all
        // three play in order, giving 1,0,0,0,2,0,0,0,3,0,0,0.
        for (int i=1;i<=2;i++) {b[0]=(byte) i;sp.BufferWrite(b);}
        Thread.sleep(100);
        assertEquals("no playback before the ring is full",0,sp.playc);
        b[0]=3;sp.BufferWrite(b);
        Sound.waitFor("the full ring plays",5000,()->sp.playc==3);
        sp.close();
        assertArrayEquals(new byte[]{1,0,0,0,2,0,0,0,3,0,0,0},Files.readAllBytes(Sound.SPEAKER));

        Thread.sleep(100);
        // Four more writes raise writec only from 3 to 6, so the block that arrives at a full ring
        // is not counted.
        for (int i=0;i<4;i++) sp.BufferWrite(b);
        assertEquals("the block written to a full ring is dropped",6,sp.writec);
    }

    @Test
    public void unbufferedSpeakerOpensWithDefaultBuffer() throws Exception {
        mix m=new mix();
        // A line opened directly with AF on the same mixer gives the default buffer size that the
        // two-argument speaker must match.
        SourceDataLine ref=(SourceDataLine) AudioSystem.getMixer(m.outputline.get(0)).getLine(new Line.Info(SourceDataLine.class));
        ref.open(AF);
        int defaultsize=ref.getBufferSize();
        ref.close();
        speaker sp=new speaker(m.outputline.get(0),AF);
        assertEquals(defaultsize,sp.sl.getBufferSize());
        assertFalse(sp.run);
        assertNull(sp.buffered);
        byte b[]={9,8,7,6,5,4};
        sp.sl.write(b,0,b.length);
        sp.close();
        assertArrayEquals(b,Files.readAllBytes(Sound.SPEAKER));
    }
}
