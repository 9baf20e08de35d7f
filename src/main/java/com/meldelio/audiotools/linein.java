/*
 * Opens and starts a capture line on a chosen mixer, so callers can read directly from the public
 * line; close stops and releases it.
 */
package com.meldelio.audiotools;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.TargetDataLine;

public class linein {
    public void close(){
        tl.stop();
        tl.close();
    }
    
    
    
    public TargetDataLine tl; 
    public linein(Mixer.Info mf,AudioFormat af,int buffersize){       
            try {
                // The cast holds because the requested line class is TargetDataLine.
                tl = (TargetDataLine) AudioSystem.getMixer(mf).getLine(new Line.Info(TargetDataLine.class));
                tl.open(af,buffersize);
                tl.start();
            } catch (LineUnavailableException ex) {
                // The failure is only logged, so tl stays null and later reads or close calls
                // throw NullPointerException.
                Logger.getLogger(linein.class.getName()).log(Level.SEVERE, null, ex);
            }
    }
    
    
}
