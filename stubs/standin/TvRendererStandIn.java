/*
 * Host stand-in for a DLNA MediaRenderer (a TV), used only by the start, the tests and the runs;
 * never part of the app.
 *
 * A jUPnP LocalDevice (urn:schemas-upnp-org:device:MediaRenderer:1, friendly name "Stand-in TV")
 * with AVTransport and RenderingControl. It plays nothing: it keeps the URI it was given, the
 * transport state (STOPPED, PLAYING, PAUSED_PLAYBACK), a position that runs while PLAYING over a
 * fixed duration of 10 minutes, and the volume (0..100, starting at 50). Changes go out as
 * LastChange events, fired from a timer every 500 ms with the transport state in each (jUPnP
 * drops a LastChange sent less than 200 ms after the previous one).
 *
 * Use: TvRendererStandIn.register() (it starts DLNAManager if needed and adds the device to its
 * registry, where the app's control point finds it in-process), then read getUri(), getState(),
 * getVolume(), getPosition(), getPositionRequests().
 */
package standin;

import com.lornerel.lib.screening.DLNAManager;

import org.jupnp.binding.annotations.AnnotationLocalServiceBinder;
import org.jupnp.model.ModelUtil;
import org.jupnp.model.meta.DeviceDetails;
import org.jupnp.model.meta.DeviceIdentity;
import org.jupnp.model.meta.LocalDevice;
import org.jupnp.model.meta.LocalService;
import org.jupnp.model.meta.ManufacturerDetails;
import org.jupnp.model.meta.ModelDetails;
import org.jupnp.model.types.UDADeviceType;
import org.jupnp.model.types.UDN;
import org.jupnp.model.types.UnsignedIntegerFourBytes;
import org.jupnp.model.types.UnsignedIntegerTwoBytes;
import org.jupnp.support.avtransport.AbstractAVTransportService;
import org.jupnp.support.avtransport.lastchange.AVTransportLastChangeParser;
import org.jupnp.support.avtransport.lastchange.AVTransportVariable;
import org.jupnp.support.lastchange.LastChange;
import org.jupnp.support.lastchange.LastChangeAwareServiceManager;
import org.jupnp.support.model.Channel;
import org.jupnp.support.model.DeviceCapabilities;
import org.jupnp.support.model.MediaInfo;
import org.jupnp.support.model.PlayMode;
import org.jupnp.support.model.PositionInfo;
import org.jupnp.support.model.StorageMedium;
import org.jupnp.support.model.TransportAction;
import org.jupnp.support.model.TransportInfo;
import org.jupnp.support.model.TransportSettings;
import org.jupnp.support.model.TransportState;
import org.jupnp.support.model.TransportStatus;
import org.jupnp.support.renderingcontrol.AbstractAudioRenderingControl;
import org.jupnp.support.renderingcontrol.lastchange.ChannelVolume;
import org.jupnp.support.renderingcontrol.lastchange.RenderingControlLastChangeParser;
import org.jupnp.support.renderingcontrol.lastchange.RenderingControlVariable;

import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import javax.xml.transform.Source;

public class TvRendererStandIn {

    public static final String NAME = "Stand-in TV";
    public static final long DURATION_SECONDS = 600;

    private static TvRendererStandIn sInstance;

    private final LocalDevice device;
    private String uri = "";
    private String metadata = "";
    private TransportState state = TransportState.STOPPED;
    private long positionBase;
    private long playStartedAt;
    private int volume = 50;
    private boolean tick;
    private int positionRequests;

    /**
     * Adds the stand-in to DLNAManager's registry (once) and returns it.
     */
    public static synchronized TvRendererStandIn register() throws Exception {
        if (sInstance == null) {
            DLNAManager.getInstance().init(null);
            sInstance = new TvRendererStandIn();
            DLNAManager.getInstance().getUpnpService().getRegistry().addDevice(sInstance.device);
        }
        return sInstance;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private TvRendererStandIn() throws Exception {
        final Transport transport = new Transport();
        LocalService<AbstractAVTransportService> avService = new AnnotationLocalServiceBinder().read(AbstractAVTransportService.class);
        final LastChangeAwareServiceManager avManager = new LastChangeAwareServiceManager<AbstractAVTransportService>(avService, new AvParser()) {
            @Override
            protected AbstractAVTransportService createServiceInstance() {
                return transport;
            }
        };
        avService.setManager(avManager);

        final Rendering rendering = new Rendering();
        LocalService<AbstractAudioRenderingControl> rcService = new AnnotationLocalServiceBinder().read(AbstractAudioRenderingControl.class);
        final LastChangeAwareServiceManager rcManager = new LastChangeAwareServiceManager<AbstractAudioRenderingControl>(rcService, new RcParser()) {
            @Override
            protected AbstractAudioRenderingControl createServiceInstance() {
                return rendering;
            }
        };
        rcService.setManager(rcManager);

        device = new LocalDevice(
                new DeviceIdentity(new UDN(UUID.nameUUIDFromBytes(NAME.getBytes()))),
                new UDADeviceType("MediaRenderer", 1),
                new DeviceDetails(NAME, new ManufacturerDetails("standin"), new ModelDetails("TvRendererStandIn")),
                new LocalService[]{avService, rcService});

        // A real renderer sends LastChange only when a value changes; this one fires on a fixed
        // 500 ms timer whether or not anything changed.
        new Timer("TvRendererStandIn", true).schedule(new TimerTask() {
            @Override
            public void run() {
                // the state goes out on every tick, so a subscriber whose event was dropped by
                // jUPnP's 200 ms moderation still gets it on the next one; the status goes with
                // every other tick, as an unchanged LastChange would not be sent at all
                synchronized (TvRendererStandIn.this) {
                    LastChange lastChange = transport.getLastChange();
                    lastChange.setEventedValue(AbstractAVTransportService.getDefaultInstanceID(), new AVTransportVariable.TransportState(state));
                    if (tick = !tick) {
                        lastChange.setEventedValue(AbstractAVTransportService.getDefaultInstanceID(), new AVTransportVariable.TransportStatus(TransportStatus.OK));
                    }
                }
                avManager.fireLastChange();
                rcManager.fireLastChange();
            }
        }, 500, 500);
    }

    public LocalDevice getDevice() {
        return device;
    }

    public synchronized String getUri() {
        return uri;
    }

    public synchronized TransportState getState() {
        return state;
    }

    public synchronized int getVolume() {
        return volume;
    }

    /**
     * How many times GetPositionInfo was asked.
     */
    public synchronized int getPositionRequests() {
        return positionRequests;
    }

    /**
     * Seconds played, 0..DURATION_SECONDS.
     */
    public synchronized long getPosition() {
        long position = positionBase;
        if (state == TransportState.PLAYING) {
            position += (System.currentTimeMillis() - playStartedAt) / 1000;
        }
        // When playback reaches DURATION_SECONDS the position stops there but the state stays
        // PLAYING and no STOPPED event goes out, where a real renderer stops once its media ends.
        return Math.min(position, DURATION_SECONDS);
    }

    private synchronized void changeState(TransportState newState, long position, LastChange lastChange) {
        positionBase = position;
        playStartedAt = System.currentTimeMillis();
        state = newState;
        lastChange.setEventedValue(AbstractAVTransportService.getDefaultInstanceID(), new AVTransportVariable.TransportState(newState));
    }

    private class Transport extends AbstractAVTransportService {

        Transport() {
            super(new LastChange(new AvParser()));
        }

        @Override
        public UnsignedIntegerFourBytes[] getCurrentInstanceIds() {
            return new UnsignedIntegerFourBytes[]{getDefaultInstanceID()};
        }

        @Override
        public void setAVTransportURI(UnsignedIntegerFourBytes instanceId, String currentURI, String currentURIMetaData) {
            synchronized (TvRendererStandIn.this) {
                uri = currentURI;
                metadata = currentURIMetaData;
                changeState(TransportState.STOPPED, 0, getLastChange());
            }
        }

        /**
         * The next URI is dropped, so nothing follows the current item, where a renderer that
         * supports this action plays it once the current one ends.
         */
        @Override
        public void setNextAVTransportURI(UnsignedIntegerFourBytes instanceId, String nextURI, String nextURIMetaData) {
        }

        @Override
        public MediaInfo getMediaInfo(UnsignedIntegerFourBytes instanceId) {
            // One track of 10 minutes is reported whatever URI was set, even none at all, where a
            // real renderer reports the loaded media's own track count and length.
            return new MediaInfo(getUri(), metadata, new UnsignedIntegerFourBytes(1),
                    ModelUtil.toTimeString(DURATION_SECONDS), StorageMedium.NETWORK);
        }

        @Override
        public TransportInfo getTransportInfo(UnsignedIntegerFourBytes instanceId) {
            return new TransportInfo(getState());
        }

        @Override
        public PositionInfo getPositionInfo(UnsignedIntegerFourBytes instanceId) {
            synchronized (TvRendererStandIn.this) {
                positionRequests++;
            }
            String time = ModelUtil.toTimeString(getPosition());
            return new PositionInfo(1, ModelUtil.toTimeString(DURATION_SECONDS), metadata, getUri(),
                    time, time, Integer.MAX_VALUE, Integer.MAX_VALUE);
        }

        @Override
        public DeviceCapabilities getDeviceCapabilities(UnsignedIntegerFourBytes instanceId) {
            return new DeviceCapabilities(new StorageMedium[]{StorageMedium.NETWORK});
        }

        @Override
        public TransportSettings getTransportSettings(UnsignedIntegerFourBytes instanceId) {
            // PlayMode is always NORMAL because setPlayMode ignores its argument, so a caller that
            // sets REPEAT_ONE still reads NORMAL back, unlike a renderer that supports play modes.
            return new TransportSettings(PlayMode.NORMAL);
        }

        @Override
        public void stop(UnsignedIntegerFourBytes instanceId) {
            changeState(TransportState.STOPPED, 0, getLastChange());
        }

        @Override
        public void play(UnsignedIntegerFourBytes instanceId, String speed) {
            changeState(TransportState.PLAYING, getPosition(), getLastChange());
        }

        @Override
        public void pause(UnsignedIntegerFourBytes instanceId) {
            changeState(TransportState.PAUSED_PLAYBACK, getPosition(), getLastChange());
        }

        @Override
        public void record(UnsignedIntegerFourBytes instanceId) {
        }

        @Override
        public void seek(UnsignedIntegerFourBytes instanceId, String unit, String target) {
            synchronized (TvRendererStandIn.this) {
                // The unit is never checked and the target is always read as a time string, then
                // clamped to 600 s. A real renderer acts on the Unit argument and rejects a seek
                // target it cannot use.
                positionBase = Math.min(ModelUtil.fromTimeString(target), DURATION_SECONDS);
                playStartedAt = System.currentTimeMillis();
            }
        }

        @Override
        public void next(UnsignedIntegerFourBytes instanceId) {
        }

        @Override
        public void previous(UnsignedIntegerFourBytes instanceId) {
        }

        @Override
        public void setPlayMode(UnsignedIntegerFourBytes instanceId, String newPlayMode) {
        }

        @Override
        public void setRecordQualityMode(UnsignedIntegerFourBytes instanceId, String newRecordQualityMode) {
        }

        @Override
        protected TransportAction[] getCurrentTransportActions(UnsignedIntegerFourBytes instanceId) {
            return new TransportAction[]{TransportAction.Play, TransportAction.Pause, TransportAction.Stop, TransportAction.Seek};
        }
    }

    private class Rendering extends AbstractAudioRenderingControl {

        Rendering() {
            super(new LastChange(new RcParser()));
        }

        @Override
        public UnsignedIntegerFourBytes[] getCurrentInstanceIds() {
            return new UnsignedIntegerFourBytes[]{getDefaultInstanceID()};
        }

        @Override
        public boolean getMute(UnsignedIntegerFourBytes instanceId, String channelName) {
            // Mute always reads false and setMute keeps nothing, so a muted call still reports
            // unmuted, where a real RenderingControl stores the mute state and reports it back.
            return false;
        }

        @Override
        public void setMute(UnsignedIntegerFourBytes instanceId, String channelName, boolean desiredMute) {
        }

        @Override
        public UnsignedIntegerTwoBytes getVolume(UnsignedIntegerFourBytes instanceId, String channelName) {
            return new UnsignedIntegerTwoBytes(TvRendererStandIn.this.getVolume());
        }

        @Override
        public void setVolume(UnsignedIntegerFourBytes instanceId, String channelName, UnsignedIntegerTwoBytes desiredVolume) {
            int value = (int) Math.min(100, desiredVolume.getValue());
            synchronized (TvRendererStandIn.this) {
                volume = value;
            }
            getLastChange().setEventedValue(instanceId, new RenderingControlVariable.Volume(new ChannelVolume(Channel.Master, value)));
        }

        @Override
        protected Channel[] getCurrentChannels() {
            return new Channel[]{Channel.Master};
        }
    }

    /**
     * The stock LastChange parsers look for XSDs the support jar lacks; these skip validation.
     */
    private static class AvParser extends AVTransportLastChangeParser {
        @Override
        protected Source[] getSchemaSources() {
            return null;
        }
    }

    private static class RcParser extends RenderingControlLastChangeParser {
        @Override
        protected Source[] getSchemaSources() {
            return null;
        }
    }
}
