/*
 * Listens for incoming calls and dials outgoing ones, showing this machine's contact text. The
 * constructor starts NetworkThread, which opens a server socket on a free port and displays the
 * contact as address dot port. Each accepted socket goes to a RequestWindow, or is closed when
 * Client Accept is unchecked. The Connect button, or Enter in the second field, parses a contact
 * and starts a dialling ConnectedTo.
 */
package com.meldelio;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class Services {
Main main;String mycontact;
JFrame f1=new JFrame("INFORMATION");
JCheckBox clientaccept;
JLabel l1,l2;
JTextField tf,tf2;
JButton Bconnect;
/**
 * Cleared by close; the accept loop checks it only between connections.
 */
boolean run=true;
    Services(Main main)
    {
    l1=new JLabel("LOCAL ADDRESS");l2=new JLabel("CONNECT TO");
    Bconnect=new JButton("CONNECT");
    clientaccept=new JCheckBox("Client Accept");
    tf=new JTextField();tf2=new JTextField();
    this.main=main;

    // Accepting runs on its own thread because accept blocks.
    new Thread()
    {
        public void run()
        {NetworkThread();}
    }.start();

    Bconnect.setBounds(160,170,100,30);
    tf2.setHorizontalAlignment(SwingConstants.CENTER);
    tf2.setFont(new Font("Arial",Font.BOLD,16));tf2.setBounds(10,130,250,30);
    l2.setBounds(10,100,250,30);l2.setFont(new Font("Arial",Font.BOLD,12));
    tf.setHorizontalAlignment(SwingConstants.CENTER);tf.setEditable(false);tf.setFont(new Font("Arial",Font.BOLD,16));
    tf.setBounds(10,40,250,30);tf.setBackground(new Color(255,240,171));
    l1.setFont(new Font("Arial",Font.BOLD,12));l1.setBounds(10,10,250,20);
    clientaccept.setBounds(10,70,250,30);clientaccept.setSelected(true);

    f1.setBounds(100,100,290,250);f1.setResizable(false);f1.setLayout(null);
    f1.add(Bconnect);f1.add(tf2);f1.add(l1);f1.add(tf);f1.add(l2);f1.add(clientaccept);f1.setVisible(true);

    Bconnect.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {

            ConnectButton();

        }
    });

    tf2.addKeyListener(new KeyListener() {
        @Override
        public void keyTyped(KeyEvent e) {

        }

        @Override
        public void keyPressed(KeyEvent e) {
            if (e.getKeyCode()==KeyEvent.VK_ENTER)
            {
                ConnectButton();
            }
        }

        @Override
        public void keyReleased(KeyEvent e) {

        }
    });

    }

    // Contact text is "<ip>.<port>": the part after the last dot is the port
    private void ConnectButton()
    {
        // Text with no dot or a non-numeric port throws and is ignored, leaving the field as
        // typed.
        try {
            String TEXT=tf2.getText();
            // Splitting on the last dot keeps the dotted address whole: text ending in .5000 dials
            // port 5000 at everything before it.
            String IP=TEXT.substring(0,TEXT.lastIndexOf("."));
            int PORT=Integer.parseInt(TEXT.substring(TEXT.lastIndexOf(".")+1));
            new ConnectedTo(this,IP,PORT);
            System.out.println(IP+":"+PORT);
            // Cleared only after ConnectedTo has been created.
            tf2.setText("");
        }
        catch (Exception ex)
        {

        }
    }

    private void NetworkThread()
    {InetAddress inetAddress;Socket cc;ServerSocket ss;
            try {

                inetAddress=InetAddress.getLocalHost();

                // Port 0 lets the system pick a free port, which is why the contact must be
                // shared.
                ss=new ServerSocket(0);

                mycontact=inetAddress.getHostAddress()+"."+ss.getLocalPort();

                tf.setText(mycontact);

                while (run==true)
                {
                    cc=ss.accept();
                    // The checkbox is read per connection, so changing it affects later calls at
                    // once.
                    if (clientaccept.isSelected())
                    {
                        new RequestWindow(this,cc);
                    }
                        else {
                        try{cc.close();}catch (Exception eee){eee.printStackTrace();}
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
    }

    public void close()
    {
    run=false;
    // Only this window is disposed; calls already running keep going.
    f1.dispose();
    }
}
