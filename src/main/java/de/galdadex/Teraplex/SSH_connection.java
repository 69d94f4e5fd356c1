package de.galdadex.Teraplex;

import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.Session;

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
                    Session session = Terminal.openSession(user, ip, password);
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
