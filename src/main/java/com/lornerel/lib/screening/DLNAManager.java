/*
 * Keeps one process-wide instance that owns the jUPnP service, the registry listener and a Jetty
 * file server. init must run before the registry, search and player methods, since they all go
 * through mUpnpService. getAddress picks the address once; the network filter inside the UPnP
 * configuration, the media server and every URL it builds then share it. getFileUrl starts the
 * media server lazily and records each canonical path it hands out, and the resource handler
 * serves a request only when its target is one of those paths. runOnMainThread is how listener
 * callbacks reach the UI thread.
 */
package com.lornerel.lib.screening;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lornerel.lib.screening.listener.DLNARegistryListener;

import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ResourceHandler;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.jupnp.DefaultUpnpServiceConfiguration;
import org.jupnp.UpnpService;
import org.jupnp.UpnpServiceImpl;
import org.jupnp.model.message.header.UDADeviceTypeHeader;
import org.jupnp.model.types.DeviceType;
import org.jupnp.model.types.UDADeviceType;
import org.jupnp.transport.impl.NetworkAddressFactoryImpl;
import org.jupnp.transport.impl.ServletStreamServerConfigurationImpl;
import org.jupnp.transport.impl.ServletStreamServerImpl;
import org.jupnp.transport.impl.jetty.JettyStreamClientImpl;
import org.jupnp.transport.impl.jetty.StreamClientConfigurationImpl;
import org.jupnp.transport.spi.NetworkAddressFactory;
import org.jupnp.transport.spi.ServletContainerAdapter;
import org.jupnp.transport.spi.StreamClient;
import org.jupnp.transport.spi.StreamServer;

import java.io.File;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.URI;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Runs the UPnP control point (jUPnP) and the HTTP server that hands local files to renderers.
 * <p>
 * Both use one address: the system property "dlna.address" when set, otherwise the first
 * site-local IPv4 address of an up, non-loopback interface (the phone's Wi-Fi). With 127.0.0.1
 * the UPnP stack finds no network: nothing is sent and only local devices are seen.
 */
public class DLNAManager {

    /**
     * Device type sent in searches and used by DLNARegistryListener to pick devices out of the
     * registry.
     */
    public static final DeviceType MEDIA_RENDERER = new UDADeviceType("MediaRenderer");

    private static DLNAManager sInstance;

    private UpnpService mUpnpService;
    private DLNARegistryListener mRegistryListener;
    /**
     * Cached by getAddress after its first call and not recomputed afterwards.
     */
    private String mAddress;
    private Server mMediaServer;
    /**
     * Port the system chose for the media server; set only after loaddingServer has started it.
     */
    private int mMediaPort;
    /**
     * Only the files handed out by getFileUrl are served.
     */
    private final Set<String> mServedFiles = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    public static synchronized DLNAManager getInstance() {
        if (sInstance == null) {
            sInstance = new DLNAManager();
        }
        return sInstance;
    }

    /**
     * Starts the UPnP service once.
     */
    public synchronized void init(Context context) {
        // A repeat call keeps the running service; the method is synchronized, so two first calls
        // cannot both build one.
        if (mUpnpService != null) {
            return;
        }
        mUpnpService = new UpnpServiceImpl(new DefaultUpnpServiceConfiguration(false) {
            @Override
            protected NetworkAddressFactory createNetworkAddressFactory(int streamListenPort, int multicastResponsePort) {
                return new NetworkAddressFactoryImpl(streamListenPort, multicastResponsePort) {
                    @Override
                    protected boolean requiresNetworkInterface() {
                        // Lets startup go on even when no interface passes isUsableAddress, as
                        // happens with 127.0.0.1.
                        return false;
                    }

                    @Override
                    protected boolean isUsableAddress(NetworkInterface networkInterface, InetAddress address) {
                        return super.isUsableAddress(networkInterface, address)
                                && address.getHostAddress().equals(getInstance().getAddress());
                    }
                };
            }

            @Override
            public StreamClient createStreamClient() {
                // Outgoing HTTP, such as device descriptors and control actions, goes through
                // Jetty's client, run on the configuration's sync protocol executor.
                return new JettyStreamClientImpl(new StreamClientConfigurationImpl(getSyncProtocolExecutorService()));
            }

            @Override
            public StreamServer createStreamServer(NetworkAddressFactory networkAddressFactory) {
                // Incoming HTTP goes to jUPnP's servlet stream server, hosted by JettyContainer on
                // the configured stream listen port.
                return new ServletStreamServerImpl(new ServletStreamServerConfigurationImpl(
                        new JettyContainer(), networkAddressFactory.getStreamListenPort()));
            }
        });
        // Binds sockets and begins discovery; getUpnpService is usable from here on.
        mUpnpService.startup();
    }

    public UpnpService getUpnpService() {
        return mUpnpService;
    }

    /**
     * Replaces the previously registered listener and hands it the renderers already known.
     */
    public void registerListener(DLNARegistryListener listener) {
        // Only one listener is registered at a time; the old one stops receiving registry events.
        if (mRegistryListener != null) {
            mUpnpService.getRegistry().removeListener(mRegistryListener);
        }
        mRegistryListener = listener;
        mUpnpService.getRegistry().addListener(listener);
        // The new listener gets the current renderer list at once instead of waiting for the next
        // add or remove.
        listener.notifyDevices(mUpnpService.getRegistry(), null);
    }

    /**
     * Removes the listener while it is still the registered one.
     */
    public void unregisterListener(DLNARegistryListener listener) {
        // A listener that was already replaced is ignored, so it cannot remove its successor.
        if (listener != null && listener == mRegistryListener) {
            mUpnpService.getRegistry().removeListener(listener);
            mRegistryListener = null;
        }
    }

    /**
     * Searches the network for renderers; answers arrive within the given seconds.
     */
    public void startBrowser(int seconds) {
        // The seconds value is the search's response window; renderers that answer enter the
        // registry and reach the listener through deviceAdded.
        mUpnpService.getControlPoint().search(new UDADeviceTypeHeader(MEDIA_RENDERER), seconds);
    }

    /**
     * Starts the local media HTTP server once.
     */
    public synchronized void loaddingServer() {
        if (mMediaServer != null) {
            return;
        }
        // Port 0 lets the system pick a free port, which is read back after start.
        Server server = new Server(new InetSocketAddress(getAddress(), 0));
        ResourceHandler handler = new ResourceHandler() {
            @Override
            public void handle(String target, Request baseRequest, HttpServletRequest request, HttpServletResponse response)
                    throws IOException, ServletException {
                // The target must equal a canonical path added by getFileUrl; for any other target
                // nothing is written and the request stays unhandled.
                if (mServedFiles.contains(target)) {
                    super.handle(target, baseRequest, request, response);
                }
            }
        };
        // With base "/", the request path is the absolute file path, e.g. /sdcard/a.mp4.
        handler.setResourceBase("/");
        handler.setDirectoriesListed(false);
        server.setHandler(handler);
        try {
            server.start();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // The single connector created by Server(InetSocketAddress); its real port is known only
        // after start.
        mMediaPort = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
        // Assigned last, so a failed start leaves mMediaServer null and the next call tries again.
        mMediaServer = server;
    }

    /**
     * The URL of a local file on the media server (started if needed).
     */
    public String getFileUrl(String path) {
        loaddingServer();
        try {
            // The canonical form resolves ".." and links, so the set entry and the request target
            // use the same spelling.
            String file = new File(path).getCanonicalPath();
            mServedFiles.add(file);
            return new URI("http", null, getAddress(), mMediaPort, file, null, null).toASCIIString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The address the UPnP stack and the media server use (see the class comment).
     */
    public synchronized String getAddress() {
        if (mAddress == null) {
            // A non-empty property wins; an empty one falls through to the interface search.
            mAddress = System.getProperty("dlna.address");
        }
        if (mAddress == null || mAddress.isEmpty()) {
            // This default is kept when no interface qualifies or the listing throws.
            mAddress = "127.0.0.1";
            try {
                search:
                for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                    if (!ni.isUp() || ni.isLoopback()) {
                        continue;
                    }
                    for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                        if (address instanceof Inet4Address && address.isSiteLocalAddress()) {
                            mAddress = address.getHostAddress();
                            break search;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mAddress;
    }

    /**
     * Runs r on the main thread (at once when already there, or when there is no main looper).
     */
    public static void runOnMainThread(Runnable r) {
        Looper main = Looper.getMainLooper();
        if (main == null || main == Looper.myLooper()) {
            r.run();
        } else {
            new Handler(main).post(r);
        }
    }

    /**
     * Jetty container for jUPnP's stream server (receives control requests and GENA events); the
     * stock JettyServletContainer opens no connector.
     */
    private static class JettyContainer implements ServletContainerAdapter {
        /**
         * One server holds every connector and the servlet that jUPnP registers.
         */
        private final Server server = new Server();

        /**
         * The executor jUPnP offers is not used; Jetty's own thread pool runs the requests.
         */
        @Override
        public void setExecutorService(ExecutorService executorService) {
        }

        @Override
        public int addConnector(String host, int port) throws IOException {
            ServerConnector connector = new ServerConnector(server);
            connector.setHost(host);
            connector.setPort(port);
            // Opening now binds the socket, so getLocalPort returns the real port, also for port
            // 0, before the server starts.
            connector.open();
            server.addConnector(connector);
            return connector.getLocalPort();
        }

        @Override
        public void registerServlet(String contextPath, Servlet servlet) {
            ServletContextHandler context = new ServletContextHandler(ServletContextHandler.NO_SESSIONS);
            // With no context path the servlet sits at the root context.
            if (contextPath != null && !contextPath.isEmpty()) {
                context.setContextPath(contextPath);
            }
            ServletHolder holder = new ServletHolder(servlet);
            // Allows request.startAsync for this servlet; without it the container throws
            // IllegalStateException on that call.
            holder.setAsyncSupported(true);
            context.addServlet(holder, "/*");
            // Replaces any earlier handler, so only the last registered servlet is served.
            server.setHandler(context);
        }

        @Override
        public void startIfNotRunning() {
            try {
                // Several stream servers may call this; the server is started only once.
                if (!server.isStarted()) {
                    server.start();
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public void stopIfRunning() {
            try {
                server.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
