/*
 * Lets the user pick input and output audio devices and the sample rate, bit depth and channel
 * count the host side will offer, then hands off to Services. Pressing Continue locks the
 * controls, builds hostedformat, records the chosen devices and hides the window. Services,
 * InputService, OutputService and ConnectedTo later read these fields through main.
 */
package com.meldelio;

import com.meldelio.audiotools.mix;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.Mixer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.UIManager;

public class Main {

    JFrame f1=new JFrame("Select Audio Device");
    String sampleratelist[]={"8000","16000","24000","32000","44100","48000","96000","192000","384000"};
    String bitlist[]={"8","16","24","32"};
    String channellist[]={"1","2"};
    JList lin,lout;
    JComboBox Csamplerate;
    JComboBox Cbit;
    JComboBox Cchannel;
    JLabel l1,l2,lstatus;
    JButton bcontinue,bcancel;
    AudioFormat hostedformat;
    /**
     * Largest audio buffer in bytes: hosts send this size and clients refuse any larger one.
     */
    int buffersize=12000;

    Services services;

    /**
     * m supplies the device lists shown in lin and lout, and the selected list index is used to
     * fetch from those same lists.
     */
    mix m=new mix();
    Mixer.Info inputdevice;
    Mixer.Info outputdevice;

    Main()
    {
        Cbit=new JComboBox(bitlist);
        Csamplerate=new JComboBox(sampleratelist);
        Cchannel=new JComboBox(channellist);

        lstatus=new JLabel("Host SampleRate & Bitdepth");
        bcontinue=new JButton("Continue");
        bcancel=new JButton("Cancel");
        l1=new JLabel("INPUT DEVICE");
        l2=new JLabel("OUTPUT DEVICE");

        lin=new JList(m.inputline);
        lout=new JList(m.outputline);

        l1.setFont(new Font("Arial",Font.BOLD,16));l1.setBounds(10,10,300,20);
        lin.setBounds(10,40,300,200);
        l2.setFont(new Font("Arial",Font.BOLD,16));l2.setBounds(320,10,300,20);
        lout.setBounds(320,40,300,200);

        bcancel.setBounds(410,250,100,30);
        bcontinue.setBounds(530,250,90,30);
        lstatus.setBounds(10,250,300,30);Csamplerate.setBounds(320,250,80,30);
        Cbit.setBounds(410,250,50,30);Cchannel.setBounds(470,250,50,30);

        f1.setResizable(false);
        f1.setLayout(null);
        f1.add(l1);
        f1.add(lin);
        f1.add(l2);
        f1.add(lout);
        f1.add(bcontinue);
        f1.add(lstatus);f1.add(Csamplerate);f1.add(Cbit);f1.add(Cchannel);

        f1.setBounds(100,100,650,330);
        // Closing this window ends the whole program, even while calls are running.
        f1.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        f1.setVisible(true);

        lin.setSelectedIndex(0);lout.setSelectedIndex(0);
        // The defaults select 16 bits, two channels and 44100 Hz.
        Cbit.setSelectedIndex(1);Cchannel.setSelectedIndex(1);Csamplerate.setSelectedIndex(4);

        bcontinue.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {

                continueclicked();

            }
        });

    }
    private void continueclicked()
    {
        Cchannel.setEnabled(false);Cbit.setEnabled(false);Csamplerate.setEnabled(false);

        bcancel.setEnabled(false);
        bcontinue.setEnabled(false);lin.setEnabled(false);lout.setEnabled(false);
        lstatus.setText("Saving Device.....");

        // Frame size in bytes is channels times the bit index plus one, since the bit list steps
        // through 8, 16, 24 and 32; for 16-bit stereo that is 2 × 2 = 4.
        hostedformat=new AudioFormat(AudioFormat.Encoding.PCM_UNSIGNED,
                                       Integer.parseInt(sampleratelist[Csamplerate.getSelectedIndex()]),
                                       Integer.parseInt(bitlist[Cbit.getSelectedIndex()]),
                                       Cchannel.getSelectedIndex()+1,
                                       (Cchannel.getSelectedIndex()+1)*(Cbit.getSelectedIndex()+1),
                                       Integer.parseInt(sampleratelist[Csamplerate.getSelectedIndex()]),
                                       false
                                    );

        // lin and lout index m's lists directly, so the list order must match what the JLists
        // show.
        inputdevice=m.inputline.get(lin.getSelectedIndex());
        outputdevice=m.outputline.get(lout.getSelectedIndex());
        System.out.println(hostedformat.toString());
        lstatus.setText(hostedformat.toString());

        f1.setVisible(false);

        // An existing Services is closed before a new one replaces it.
        if (services==null)
        {
            services=new Services(this);
        }
            else {
                services.close();
                services = new Services(this);
            }

    }


    public static void main(String[] args) {

       // Falls back to the default look and feel if the system one cannot be set.
       try {UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());}
       catch (Exception e) {e.printStackTrace();}
        new Main();

    }
}
