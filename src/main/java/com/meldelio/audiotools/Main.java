/*
 * Lists the audio devices, opens the first listed capture and playback devices as 8 kHz 8-bit
 * unsigned mono PCM, and copies captured audio straight to playback in 250-byte blocks, forever.
 */
package com.meldelio.audiotools;

import javax.sound.sampled.AudioFormat;

public class Main {
    
    Main(){
        
        int buffersize = 250;
        
        mix m = new mix();
        byte bt[] = new byte[buffersize];
        
        // One-byte frames at 8000 frames per second mean each 250-byte block is 250 samples, about
        // 31 ms of sound.
        AudioFormat af =new AudioFormat(AudioFormat.Encoding.PCM_UNSIGNED,8000f, 8, 1, 1, 8000f, false);
        
        speaker sp = new speaker(m.outputline.get(0),af,buffersize,5);
        linein tp = new linein(m.inputline.get(0),af,buffersize);
        
        // pass captured audio straight through to the output line
        while(true){
            tp.tl.read(bt, 0, buffersize);
            sp.sl.write(bt, 0, buffersize);
        }
    }
    
    public static void main(String[] args) {
        new Main();
    }
    
}
