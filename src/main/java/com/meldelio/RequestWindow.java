/*
 * Shows an incoming call and lets the user answer it. A background thread waits for the caller's
 * boolean and closes the window if it reads false or the read fails. Answer writes true to the
 * caller and hands the socket to a hosted ConnectedTo.
 */
package com.meldelio;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;

public class RequestWindow {
            Services services;
            DataOutputStream dout;
            DataInputStream din;
            Socket ss;

            JFrame f1;JLabel l1,l2;JButton banswer;
    RequestWindow(Services services,Socket ss)
    {
    this.ss=ss;this.services=services;

        try {
            // The timeout also limits how long the user has to answer. The caller sends its
            // boolean only after Answer, so an unanswered window closes after 10 seconds.
            ss.setSoTimeout(10000);
            dout=new DataOutputStream(ss.getOutputStream());
            din=new DataInputStream(ss.getInputStream());

            f1=new JFrame("Incomming Connection");
            l1=new JLabel();l2=new JLabel("Calling From");l2.setBounds(10,10,300,20);
            banswer=new JButton("Answer");banswer.setBounds(190,70,80,30);
            f1.setResizable(false);

            l1.setBounds(10,30,300,20);l1.setFont(new Font("Arial",Font.BOLD,12));l1.setText(ss.getRemoteSocketAddress()+"");
            f1.setBounds(100,100,300,150);f1.setLayout(null);f1.add(l1);f1.add(l2);
            f1.add(banswer);
            f1.setVisible(true);

            new Thread()
            {
                public void run()
                {
                    try
                    {
                        // The caller writes true in reply to Answer; false ends the request.
                        if (!din.readBoolean()){f1.dispose();}
                    }catch (Exception e)
                    {f1.dispose();}
                }
            }.start();

            banswer.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {

                    try {Answer();} catch (IOException ex) {ex.printStackTrace();}

                }
            });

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
                    try {ss.close();} catch (Exception ee){}
                }
            });

        }
        catch (Exception ex)
        {}


            }

            private void Answer() throws IOException
            {
            // Unblocks the caller's wait in its handshake.
            dout.writeBoolean(true);
            // The socket is passed on rather than closed, so the hosted ConnectedTo keeps the same
            // connection and its 10-second timeout.
            new ConnectedTo(services,ss);
            f1.dispose();
            }
}
