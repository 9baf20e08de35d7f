/*
 * Sets up one voice call over TCP, either by dialling an address and port or by taking over a
 * socket that was already answered. Each constructor shows a status window and runs the handshake
 * on a new thread. After the handshake the answering side sends its audio format and the dialling
 * side reads it. InputService and OutputService start last and share this object's socket,
 * streams, format, buffer size and window.
 */
package com.meldelio;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

import javax.sound.sampled.AudioFormat;
import javax.swing.JFrame;
import javax.swing.JLabel;

public class ConnectedTo implements Runnable{
    Services services;
    String ADDR;int PORT;
    Socket ss;
    JFrame f1;JLabel l1;
    DataInputStream din;
    DataOutputStream dout;
    AudioFormat format;
    int buffersize;
    /**
     * True on the side that answered; that side sends the format instead of reading it.
     */
    boolean hosted=false;
    // SERVER CONNECT
    ConnectedTo(Services services,String ADDR,int PORT)
    {
    this(services,ADDR,PORT,null);
    }
    // ss and hosted are set before the thread starts; an answered call arrives with its socket.
    private ConnectedTo(Services services,String ADDR,int PORT,Socket socket)
    {
    this.ADDR=ADDR;
    this.PORT=PORT;
    this.services=services;
    ss=socket;
    hosted=socket!=null;

    l1=new JLabel("Connecting");
    f1=new JFrame();
    l1.setBounds(10,10, 200,30);
    f1.setBounds(100,100,300,200);
    f1.setResizable(false);
    f1.setLayout(null);
    f1.add(l1);
    f1.setVisible(true);
    f1.addComponentListener(new ComponentListener() {
        @Override
        public void componentResized(ComponentEvent e) {

        }

        @Override
        public void componentMoved(ComponentEvent e) {

        }

        @Override
        public void componentShown(ComponentEvent e) {

        }

        @Override
        public void componentHidden(ComponentEvent e) {
            // Closing the socket is how a call ends: pending reads and writes in run and in both
            // services fail.
            try {ss.close();} catch (Exception ee) {}
        }
    });
    new Thread(this).start();
    }
    // CLIENT HOSTED
    ConnectedTo(Services services,Socket ss)
    {
    this(services,ss.getRemoteSocketAddress().toString(),ss.getPort(),ss);

    }

    @Override
    public void run() {

        try {

        if (ss==null)
        {
            l1.setText("Connecting");
            ss=new Socket(ADDR,PORT);
            // This timeout bounds the wait for an answer and stays set for the whole call.
            ss.setSoTimeout(10000);
            din=new DataInputStream(ss.getInputStream());
            dout=new DataOutputStream(ss.getOutputStream());
            l1.setText("Waiting For Answer");
            // Waits for the callee's Answer, which writes true; the value read is not checked.
            din.readBoolean();
            dout.writeBoolean(true);

        }
            else
        {
        din=new DataInputStream(ss.getInputStream());
        dout=new DataOutputStream(ss.getOutputStream());
        }

        l1.setText("Connected");

            if (hosted==true)
            {// HOST TX
                f1.setTitle("Hosted");
                buffersize=services.main.buffersize;
                format=services.main.hostedformat;
                // Five ints go out in a fixed order, and the client branch reads them back in the
                // same order.
                dout.writeInt(services.main.buffersize);
                dout.writeInt((int) format.getSampleRate());
                dout.writeInt(format.getSampleSizeInBits());
                dout.writeInt(format.getChannels());
                dout.writeInt(format.getFrameSize());
                System.out.println("Hosted "+format.toString());
            }
                else
            {//CLIENT RX
                f1.setTitle("Client");
                buffersize=din.readInt();
                // With the default of 12000 here, a host sending 20000 ends the call.
                if (buffersize<=0 || buffersize>services.main.buffersize)
                {
                    throw new IOException("Invalid buffer size: "+buffersize);
                }
                int samplerate=din.readInt();
                int bit=din.readInt();
                int channel=din.readInt();
                int framesize=din.readInt();
                // Frame rate equals sample rate, matching how Main builds the hosted format.
                format=new AudioFormat(AudioFormat.Encoding.PCM_UNSIGNED,samplerate,bit,channel,framesize,samplerate,false);
                System.out.println("Client "+format.toString());
            }
            // Start Services
            new InputService(this);
            new OutputService(this);
        }
        catch (Exception ex)
        {
        // A failed connect or handshake only closes the window; the services never start.
        f1.dispose(); ex.printStackTrace();
        }

    }
}
