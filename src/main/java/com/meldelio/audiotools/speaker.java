/*
 * Opens a playback line and, given a nonzero block size, feeds it from a ring of blocks drained by
 * a background thread. BufferWrite stores into slot writec mod length; the thread plays slot playc
 * mod length. Playback starts only once the ring is full and pauses when it runs dry.
 */
package com.meldelio.audiotools;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;

public class speaker {
    public void close(){
        
        run = false;
        
        sl.stop();
        sl.close();
        
        
    }
    
    
    AudioFormat af;
    int buffersize = 0;
    boolean run = true;
    boolean isplay= false;
    public SourceDataLine sl;
    
    byte[][] buffered;
    public volatile long playc = 0;
    public volatile long writec = 0;
    // queues a copy of the block in the ring buffer, dropping it when the buffer is full
    public void BufferWrite(byte[] by){
        // writec-playc counts queued blocks; with length 5, writec 7 and playc 2 the ring is full,
        // so the block is dropped.
        if(writec-playc<buffered.length){
        synchronized(this){
        buffered[(int) writec % buffered.length] = by.clone();
        }
        writec+=1;
        } else {System.out.println("Skiped");}
    }
    // plays buffered blocks; playback starts once the ring buffer has filled and stops when it runs dry
    class AudioThread implements Runnable{
    @Override
    public void run() {
    while(run){
        if(playc<writec && isplay){
           if(playc==writec) playc+=1;
           synchronized(this){
            sl.write(buffered[(int) playc % buffered.length], 0, buffersize);
            }
            playc+=1;
        } else {
            try {
                Thread.sleep(1);
            } catch (InterruptedException ex) {
                Logger.getLogger(speaker.class.getName()).log(Level.SEVERE, null, ex);
            }
            // Checked only while idle, so a full ring turns playback on, and an empty ring while
            // playing turns it off.
            if(writec-playc>=buffered.length)
            { isplay=true;
            System.out.println("Start");}
            else if(isplay){ isplay=false;
            System.out.println("Stop");}
        }
    }
    }}
    public speaker(Mixer.Info mf,AudioFormat af,int buffersize_,int bufferlength){
            try {
                sl = (SourceDataLine) AudioSystem.getMixer(mf).getLine(new Line.Info(SourceDataLine.class));
                // Size 0 opens the line with its default buffer and starts no thread, leaving
                // callers to write to sl directly.
                if(buffersize_==0) {
                    sl.open(af);
                    sl.start();
                    run=false;
                } else {
                    buffered = new byte[bufferlength][buffersize_];
                    buffersize = buffersize_;
                    sl.open(af,buffersize_);
                    sl.start();
                    new Thread(new AudioThread()).start();
                    
                }
                this.af = af;
            } catch (LineUnavailableException ex) { }
    }
    public speaker(Mixer.Info mf,AudioFormat af){
        this(mf,af,0,0);
    }
    
    
}
