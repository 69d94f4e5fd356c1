package de.galdadex.Teraplex;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.command.AbstractCommandSupport;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.shell.InteractiveProcessShellFactory;

/**
 * The tests' SSH server on 127.0.0.1:22, the port the app fixes: password login, exec commands
 * recorded and never run, a real /bin/sh as the shell. Started once for the whole run.
 */
public final class TestSshServer {

    public static final String USER = "admin";
    public static final String PASSWORD = "secret";
    public static final List<String> commands = new CopyOnWriteArrayList<>();
    public static final AtomicInteger logins = new AtomicInteger();

    private static SshServer server;

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = SshServer.setUpDefaultServer();
        server.setHost("127.0.0.1");
        server.setPort(22);
        server.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
        server.setPasswordAuthenticator((user, password, session) -> {
            logins.incrementAndGet();
            return USER.equals(user) && PASSWORD.equals(password);
        });
        server.setCommandFactory((channel, command) -> new AbstractCommandSupport(command, null) {
            @Override
            public void run() {
                commands.add(getCommand());
                onExit(0);
            }
        });
        server.setShellFactory(InteractiveProcessShellFactory.INSTANCE);
        server.start();
    }

    /** From now on the server shows another host key, as a different machine at its address would. */
    public static void newHostKey() {
        server.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
    }

    public static boolean hasOpenSessions() {
        return !server.getActiveSessions().isEmpty();
    }
}
