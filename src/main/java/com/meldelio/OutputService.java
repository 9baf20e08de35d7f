/*
 * Plays the far end's audio. A thread reads fixed buffers of buffersize bytes from the call's
 * input stream and writes each one to a speaker line opened on the call's format. When a read
 * fails, it closes the window and the line.
 */
package com.meldelio;

import com.meldelio.audiotools.speaker;

public class OutputService implements Runnable{
ConnectedTo connectedTo;
speaker sp;
    OutputService(ConnectedTo connectedTo)
    {
    this.connectedTo=connectedTo;
        sp=new speaker(connectedTo.services.main.outputdevice,connectedTo.format,connectedTo.buffersize,1);
    new Thread(this).start();
    }

    @Override
    public void run() {
        byte buffer[]=new byte[connectedTo.buffersize];
        try {
            while (connectedTo.ss.isConnected())
            {

                connectedTo.din.readFully(buffer);
                sp.sl.write(buffer,0,buffer.length);
            }
        } catch (Exception e) {}

        // Takes turns with InputService, as two threads disposing one window at once can hang.
        synchronized (connectedTo) {connectedTo.f1.dispose();}sp.close();
    }
}
