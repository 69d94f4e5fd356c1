/*
 * Opens an interactive SSH shell with the user, host and password held in HomeFragment's static
 * fields and exposes it as plain strings. The constructor logs in, opens a "shell" channel, feeds
 * it from a pipe that sendTerminalCommand writes into, and collects everything the server sends in
 * a byte buffer that getTerminalOutput reads whole. The constructor blocks on the network; on any
 * failure it disconnects a half-open session and throws a RuntimeException. closeTerminal ends the
 * session and the channel with it.
 */
package de.galdadex.Teraplex.ui.terminal;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.UIKeyboardInteractive;
import com.jcraft.jsch.UserInfo;

import de.galdadex.Teraplex.MainActivity;
import de.galdadex.Teraplex.ui.home.HomeFragment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

public class Terminal {
    private Session session;
    private JSch jsch;
    private PipedOutputStream Input;
    private ByteArrayOutputStream Output;

    public Terminal() {
        try {
            session = openSession(HomeFragment.user, HomeFragment.ip, HomeFragment.password);
            Channel channel=session.openChannel("shell");
            Input=new PipedOutputStream();
            channel.setInputStream(new PipedInputStream(Input));
            Output=new ByteArrayOutputStream();
            channel.setOutputStream(Output);
            // The channel gets 3 seconds (3*1000 ms) to connect, after the session login, which is
            // allowed 30 seconds.
            channel.connect(3*1000);
        } catch (Exception e) {
            if (session != null) {
                session.disconnect();
            }
            throw new RuntimeException(e);
        }
    }

    public String getTerminalOutput() {
        return new String(Output.toByteArray()).replaceAll("\u001B\\[[;\\d]*m", "");
    }

    public void sendTerminalCommand(String terminalcommand) {
        try {
            // A newline is added so that the shell runs the text as one command line.
            Input.write((terminalcommand + "\n").getBytes());
            Input.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    public void closeTerminal(){
        session.disconnect();
    }

    /**
     * Logs in to the server with the password. Its key is checked against known_hosts: a server met
     * for the first time has its key stored there, later only that key is accepted.
     */
    public static Session openSession(String user, String ip, String password) throws JSchException, IOException {
        JSch jsch=new JSch();
        Session session = jsch.getSession(user, ip, 22);
        session.setPassword(password);
        // getPassword only passes on the base class's null; the login uses the password set on the
        // session.
        UserInfo ui = new MyUserInfo(){
            public String getPassword(){ return super.getPassword(); }
        };
        session.setUserInfo(ui);
        // Makes sure the known_hosts file exists before JSch is pointed at it; an existing file is
        // left as it is.
        new File(MainActivity.knownHosts).createNewFile();
        jsch.setKnownHosts(MainActivity.knownHosts);
        session.setConfig("StrictHostKeyChecking", jsch.getHostKeyRepository().getHostKey(ip, null).length == 0 ? "no" : "yes");
        session.connect(30000);
        return session;
    }
    /**
     * Gives fixed answers to every JSch prompt: yes/no, passphrase and password prompts are
     * declined and keyboard-interactive gets null, so no question ever reaches the user.
     */
    public static abstract class MyUserInfo
            implements UserInfo, UIKeyboardInteractive
    {
        public String getPassword(){ return null; }
        public boolean promptYesNo(String str){return false;}
        public String getPassphrase(){ return null; }
        public boolean promptPassphrase(String message){ return false; }
        public boolean promptPassword(String message){ return false; }
        public void showMessage(String message){}
        public String[] promptKeyboardInteractive(String destination, String name, String instruction, String[] prompt, boolean[] echo){ return null; }
    }
}
