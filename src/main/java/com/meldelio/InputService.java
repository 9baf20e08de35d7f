package com.meldelio;

import com.meldelio.audiotools.linein;

public class InputService implements Runnable{
ConnectedTo connectedTo;
linein lin;
    InputService(ConnectedTo connectedTo)
    {
    this.connectedTo=connectedTo;
        System.out.println(connectedTo.services.main.inputdevice);
        lin=new linein(connectedTo.services.main.inputdevice,connectedTo.format,connectedTo.buffersize);
    new Thread(this).start();
    }

    @Override
    public void run() {
        byte buffer[]=new byte[connectedTo.buffersize];
        try {
            // The loop ends through a failed read or write after the socket closes, since
            // isConnected stays true once connected.
            while (connectedTo.ss.isConnected())
            {

                // Each pass sends exactly buffersize bytes, which the peer reads back with
                // readFully.
                lin.tl.read(buffer,0,buffer.length);
                connectedTo.dout.write(buffer);
            }
        } catch (Exception e) {}

        // Both services end together; two threads disposing one window at once can leave one
        // waiting forever, so they take turns.
        synchronized (connectedTo) {connectedTo.f1.dispose();}lin.close();
    }
}
