package de.galdadex.Teraplex;

import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.UserInfo;

import de.galdadex.Teraplex.ui.terminal.Terminal;

/**
 * Runs a single command on the server over an SSH "exec" channel.
 */
public class SSH_connection {

    /**
     * Its callers run on the UI thread, where Android forbids network, so the work is done on a
     * thread of its own; a failure there is printed.
     */
    public static void executeRemoteCommand(String ip, String user, String password, String command) throws Exception {
        new Thread() {
            public void run() {
                try {
                    JSch jsch = new JSch();
                    Session session = jsch.getSession(user, ip, 22);
                    session.setPassword(password);
                    UserInfo ui = new Terminal.MyUserInfo() {
                        public String getPassword() { return super.getPassword(); }
                    };
                    session.setUserInfo(ui);
                    Terminal.useKnownHosts(jsch, session, ip);
                    session.connect(30000);

                    try {
                        ChannelExec channel = (ChannelExec) session.openChannel("exec");
                        channel.setCommand(command);
                        channel.connect(3000);
                        while (!channel.isClosed()) {
                            Thread.sleep(100);
                        }
                        channel.disconnect();
                    } finally {
                        session.disconnect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
