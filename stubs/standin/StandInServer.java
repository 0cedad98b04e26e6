// Stand-in for the host, a Paper server's login side (not rebuilt). It loads the plugin named by
// plugin.yml's main, enables it, starts the Mojang API stand-in and reads clients from input lines:
//   <ip>:<port> <name> [uuid]   a client connects and sends LoginStart
//   wait <ms>                   pause
//   quit <ip>:<port>            that client leaves
// It prints JOINED, DISCONNECTED and LEFT lines as they happen; at the end of input it waits for every
// login to be decided, disables the plugin and stops.
package standin;

import com.github.retrooper.packetevents.PacketEvents;
import com.github.retrooper.packetevents.event.UserDisconnectEvent;
import com.github.retrooper.packetevents.event.UserLoginEvent;
import com.github.retrooper.packetevents.protocol.player.ClientVersion;
import com.github.retrooper.packetevents.protocol.player.User;
import com.github.retrooper.packetevents.wrapper.login.client.WrapperLoginClientLoginStart;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import org.bukkit.plugin.java.JavaPlugin;

public final class StandInServer implements User.Host {
    /** The system property from which MojangAPI takes its base address. */
    public static final String MOJANG_PROPERTY = "galrolor.mojang.api";

    private final PrintStream out;
    private final Map<String, User> clients = new ConcurrentHashMap<>();
    private final Map<User, Long> since = new ConcurrentHashMap<>();
    private final Set<User> undecided = ConcurrentHashMap.newKeySet();
    private MojangStandIn mojang;
    private JavaPlugin plugin;

    public StandInServer(PrintStream out) {
        this.out = out;
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(System.out);
        server.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            server.handle(line.trim());
        }
        server.stop();
    }

    /** Starts the Mojang stand-in, then loads and enables the plugin as Paper does. */
    public void start() throws Exception {
        mojang = new MojangStandIn(Path.of("stubs/accounts.txt"), out);
        System.setProperty(MOJANG_PROPERTY, mojang.baseUrl());
        String main = null;
        try (InputStream yml = StandInServer.class.getResourceAsStream("/plugin.yml")) {
            for (String line : new String(yml.readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
                if (line.startsWith("main:")) main = line.substring(5).trim();
            }
        }
        plugin = (JavaPlugin) Class.forName(main).getDeclaredConstructor().newInstance();
        plugin.onEnable();
    }

    /** One input line. */
    public void handle(String line) throws Exception {
        String[] words = line.split("\\s+");
        if (line.isEmpty() || line.startsWith("#")) return;
        if (words[0].equals("wait")) {
            Thread.sleep(Long.parseLong(words[1]));
        } else if (words[0].equals("quit")) {
            User user = clients.remove(words[1]);
            if (user == null || user.isClosed()) return;
            PacketEvents.getAPI().getEventManager().callEvent(new UserDisconnectEvent(user));
            out.println("LEFT " + user.getProfile().getName() + " " + words[1] + " after "
                    + (System.currentTimeMillis() - since.remove(user)) + " ms");
        } else {
            int colon = words[0].lastIndexOf(':');
            InetSocketAddress address = new InetSocketAddress(InetAddress.getByName(words[0].substring(0, colon)),
                    Integer.parseInt(words[0].substring(colon + 1)));
            User user = connect(address);
            clients.put(words[0], user);
            undecided.add(user);
            user.receivePacket(new WrapperLoginClientLoginStart(user.getClientVersion(), words[1], null,
                    words.length > 2 ? UUID.fromString(words[2]) : null));
        }
    }

    /** A new client connection to this server. */
    public User connect(InetSocketAddress address) {
        User user = new User(address, ClientVersion.V_1_21, this);
        since.put(user, System.currentTimeMillis());
        return user;
    }

    @Override
    public void login(User user) {
        since.put(user, System.currentTimeMillis());
        PacketEvents.getAPI().getEventManager().callEvent(new UserLoginEvent(user));
        out.println("JOINED " + user.getProfile().getName() + " " + id(user));
        undecided.remove(user);
    }

    @Override
    public void closed(User user, Component reason) {
        out.println("DISCONNECTED " + user.getProfile().getName() + " " + id(user) + ": "
                + (reason instanceof TextComponent text ? text.content() : String.valueOf(reason)));
        undecided.remove(user);
    }

    /** Waits (at most 20 s) until every login is decided, then disables the plugin. */
    public void stop() throws Exception {
        long deadline = System.currentTimeMillis() + 20_000;
        while (!undecided.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        plugin.onDisable();
        mojang.stop();
    }

    private static String id(User user) {
        return user.getAddress().getAddress().getHostAddress() + ":" + user.getAddress().getPort();
    }
}
