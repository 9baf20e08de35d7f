/*
 * Walks every mixer the system reports and files its info into an output list if it can supply a
 * SourceDataLine and an input list if it can supply a TargetDataLine. A device supporting both
 * lands in both lists, possibly at different indices. Callers choose devices by index, as Main
 * does with index 0.
 */
package com.meldelio.audiotools;

import java.util.Vector;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.TargetDataLine;

public class mix {
    public Vector<Mixer.Info> inputline = new Vector<Mixer.Info>();
    public Vector<Mixer.Info> outputline = new Vector<Mixer.Info>();
    public mix(){
        System.out.println("Mixer 4.0");
        Mixer.Info[] mf = AudioSystem.getMixerInfo();
        for (Mixer.Info mix1 : mf) {
            Mixer mix = AudioSystem.getMixer(mix1);
            Line.Info output = new Line.Info(SourceDataLine.class);
            Line.Info input = new Line.Info(TargetDataLine.class);
            if (mix.isLineSupported(output)) {
                // The printed number is the size before adding, so it equals the index the entry
                // gets.
                System.out.println("["+outputline.size() +"] OUTPUT:\t" + mix1.getName());
                outputline.add(mix1);
            }
            if (mix.isLineSupported(input)) {
                System.out.println("["+inputline.size() +"] INPUT:\t" + mix1.getName());
                inputline.add(mix1);
            }
        }
        
    }
}
