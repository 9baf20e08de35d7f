/*
 * Drives the call windows end to end inside one JVM by clicking Swing controls and watching which
 * frames stay displayable. Each test builds one or two Main instances through ready, which picks a
 * sample format and waits for the information window to publish a contact. dial then points one
 * side at the other's port on 127.0.0.1. Call windows are found by title, which stays empty until
 * connected, and every wait polls Sound.waitFor against a time limit.
 */
package com.meldelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.meldelio.audiotools.Sound;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;
import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.ListModel;

import org.junit.BeforeClass;
import org.junit.Test;

public class CallTest {

    @BeforeClass
    public static void device() throws Exception {
        // Puts 16 fresh random bytes into the mic file and deletes the speaker file once, before
        // any test runs.
        Sound.mic(16);
    }

    /** A Main whose format was chosen in the combos and confirmed with Continue. */
    static Main ready(String rate,String bit,String channel) throws Exception {
        Main m=new Main();
        m.Csamplerate.setSelectedItem(rate);m.Cbit.setSelectedItem(bit);m.Cchannel.setSelectedItem(channel);
        m.bcontinue.doClick();
        // Returning before the contact text appears would make port fail, since port parses that
        // text.
        Sound.waitFor("contact shown",5000,()->m.services!=null && !m.services.tf.getText().isEmpty());
        return m;
    }

    /** The port of the contact that the information window shows. */
    static int port(Main m) {
        String contact=m.services.tf.getText();
        // Takes the digits after the last dot, so a contact such as 10.0.0.5.40123 yields port
        // 40123; text with no digits there throws NumberFormatException.
        return Integer.parseInt(contact.substring(contact.lastIndexOf(".")+1));
    }

    static Services dial(Main from,Main to) {
        // Only fills the target field; each test then dials in its own way, by button click or by
        // Enter key.
        from.services.tf2.setText("127.0.0.1."+port(to));
        return from.services;
    }

    /** The open window with this title; a call window has none until it is connected. */
    static JFrame frame(String title) {
        for (Frame f : Frame.getFrames())
            if (f.isDisplayable() && title.equals(f.getTitle())) return (JFrame) f;
        return null;
    }

    static JFrame waitFrame(String title) throws Exception {
        Sound.waitFor(title+" opens",5000,()->frame(title)!=null);
        return frame(title);
    }

    static String texts(JFrame f) {
        StringBuilder sb=new StringBuilder();
        for (Component c : f.getContentPane().getComponents())
            sb.append(c instanceof JLabel ? ((JLabel) c).getText() : ((AbstractButton) c).getText()).append('|');
        return sb.toString();
    }

    static JFrame answer() throws Exception {
        JFrame request=waitFrame("Incomming Connection");
        for (Component c : request.getContentPane().getComponents())
            if (c instanceof AbstractButton && "Answer".equals(((AbstractButton) c).getText())) ((AbstractButton) c).doClick();
        return request;
    }

    static void close(JFrame f) {
        // Posts a closing event, so the window reacts as if the user had closed it.
        f.dispatchEvent(new WindowEvent(f,WindowEvent.WINDOW_CLOSING));
    }

    static void waitClosed(JFrame... frames) throws Exception {
        Sound.waitFor("windows close",5000,()->{
            for (JFrame f : frames) if (f.isDisplayable()) return false;
            return true;
        });
    }

    static List<Line> openLines(Main m) {
        Mixer mx=AudioSystem.getMixer(m.outputdevice);
        List<Line> l=new ArrayList<Line>(List.of(mx.getSourceLines()));
        l.addAll(List.of(mx.getTargetLines()));
        return l;
    }

    @Test
    public void deviceWindowBuildsFormatAndOpensInformation() throws Exception {
        // 8-bit mono gives a one-byte frame; 24-bit stereo, checked below, gives 3 bytes times 2
        // channels, which is 6.
        Main one=ready("8000","8","1");
        ListModel in=one.lin.getModel(),out=one.lout.getModel();
        assertFalse(one.m.inputline.isEmpty());
        assertEquals(one.m.inputline.size(),in.getSize());assertEquals(one.m.outputline.size(),out.getSize());
        for (int i=0;i<in.getSize();i++) assertEquals(one.m.inputline.get(i),in.getElementAt(i));
        for (int i=0;i<out.getSize();i++) assertEquals(one.m.outputline.get(i),out.getElementAt(i));
        assertEquals(1,one.hostedformat.getFrameSize());

        Main six=ready("48000","24","2");
        assertEquals(6,six.hostedformat.getFrameSize());
        assertEquals(48000,(int) six.hostedformat.getSampleRate());
        assertFalse(six.Csamplerate.isEnabled()||six.Cbit.isEnabled()||six.Cchannel.isEnabled()
                ||six.bcontinue.isEnabled()||six.lin.isEnabled()||six.lout.isEnabled());
        assertFalse(six.f1.isVisible());
        assertTrue(six.services.f1.isVisible());
        assertEquals("INFORMATION",six.services.f1.getTitle());
        assertTrue(six.services.tf.getText(),six.services.tf.getText().matches("\\d+\\.\\d+\\.\\d+\\.\\d+\\.\\d+"));
        // A bare socket to the advertised port is enough to raise the incoming request window, and
        // closing the socket must then dispose that window.
        Socket s=new Socket("127.0.0.1",port(six));
        JFrame request=waitFrame("Incomming Connection");
        s.close();
        waitClosed(request);
    }

    @Test
    public void callIsAnsweredWithTheHostFormatAndCarriesSound() throws Exception {
        // Fresh random mic bytes mean that a matching speaker file can only come from this call.
        byte mic[]=Sound.mic(4000);
        Main caller=ready("44100","16","2"),host=ready("8000","16","1");
        dial(caller,host).Bconnect.doClick();
        JFrame request=answer();
        assertTrue(texts(request),texts(request).contains("127.0.0.1"));
        JFrame client=waitFrame("Client"),hosted=waitFrame("Hosted");
        assertTrue(texts(client).startsWith("Connected"));assertTrue(texts(hosted).startsWith("Connected"));
        // Waits for four open lines on the host's mixer, then requires each of them to use the
        // host's 8000 Hz 16-bit mono format rather than the caller's 44100 Hz stereo one.
        Sound.waitFor("both sides open their lines",5000,()->openLines(host).size()==4);
        for (Line l : openLines(host)) assertEquals(host.hostedformat.toString(),((DataLine) l).getFormat().toString());
        Sound.waitFor("mic bytes reach the speaker",5000,()->Sound.startsWith(Sound.SPEAKER,mic));
        close(client);
        waitClosed(client,hosted);
    }

    @Test
    public void closingEitherCallWindowEndsTheCall() throws Exception {
        Main caller=ready("44100","16","2"),host=ready("44100","16","2");
        Services s=dial(caller,host);
        // Pressing Enter in the target field dials just as the Connect button does.
        s.tf2.dispatchEvent(new KeyEvent(s.tf2,KeyEvent.KEY_PRESSED,System.currentTimeMillis(),0,KeyEvent.VK_ENTER,'\n'));
        answer();
        JFrame client=waitFrame("Client"),hosted=waitFrame("Hosted");
        // Closing only the host side must also dispose the caller's window and release every line.
        close(hosted);
        waitClosed(client,hosted);
        Sound.waitFor("all lines closed",5000,()->openLines(host).isEmpty());
    }

    @Test
    public void refusedCallClosesAtOnce() throws Exception {
        Main caller=ready("44100","16","2"),callee=ready("44100","16","2");
        // Clicking this before the call is dialled makes the callee refuse, so the caller's
        // untitled window closes and no request window appears.
        callee.services.clientaccept.doClick();
        dial(caller,callee).Bconnect.doClick();
        // The untitled call window must already exist when the click returns.
        JFrame call=frame("");
        assertNotNull(call);
        waitClosed(call);
        assertNull(frame("Incomming Connection"));
    }

    @Test
    public void unansweredCallClosesAfterTheTimeout() throws Exception {
        Main caller=ready("44100","16","2"),callee=ready("44100","16","2");
        long start=System.currentTimeMillis();
        dial(caller,callee).Bconnect.doClick();
        JFrame call=frame(""),request=waitFrame("Incomming Connection");
        Sound.waitFor("both windows close",15000,()->!call.isDisplayable() && !request.isDisplayable());
        // At least nine seconds must pass between dialling and both windows closing when nobody
        // answers.
        assertTrue(System.currentTimeMillis()-start>=9000);
    }

    @Test
    public void badContactTextOpensNoCall() throws Exception {
        Main caller=ready("44100","16","2");
        // An empty field and an address with no port must open no call window and leave the field
        // text as typed.
        for (String text : new String[]{"","127.0.0.1."})
        {
            caller.services.tf2.setText(text);
            caller.services.Bconnect.doClick();
            assertNull(frame(""));
            assertEquals(text,caller.services.tf2.getText());
        }
    }

    @Test
    public void clientEndsCallOnTooLargeBufferSize() throws Exception {
        Main caller=ready("44100","16","2"),host=ready("44100","16","2");
        // With the host's buffer size at twice the caller's, the caller's window closes by itself,
        // while the hosted window stays open until it is closed here.
        host.buffersize=caller.buffersize*2;
        dial(caller,host).Bconnect.doClick();
        JFrame call=frame("");
        answer();
        JFrame hosted=waitFrame("Hosted");
        waitClosed(call);
        close(hosted);
        waitClosed(hosted);
        Sound.waitFor("all lines closed",5000,()->openLines(host).isEmpty());
    }
}
