/*
 * Each player wraps the DeviceInfo passed to connect and sends AVTransport and RenderingControl
 * actions to it through the control point that DLNAManager owns, so DLNAManager.init must have
 * run. connect must come first, because service() reads mDeviceInfo for every action. Action
 * results return through DLNAControlCallback on the control point's threads, while connect reports
 * on the main thread. setUri chains into play, and changeVolume chains a read into a write. The
 * transport state subscription is held statically, so a new one from any player ends the previous
 * one.
 */
package com.lornerel.lib.screening;

import android.content.Context;

import com.lornerel.lib.screening.bean.DeviceInfo;
import com.lornerel.lib.screening.callback.ControllerCallBack;
import com.lornerel.lib.screening.listener.DLNAControlCallback;
import com.lornerel.lib.screening.listener.DLNADeviceConnectListener;

import org.jupnp.controlpoint.ActionCallback;
import org.jupnp.controlpoint.SubscriptionCallback;
import org.jupnp.model.action.ActionInvocation;
import org.jupnp.model.gena.CancelReason;
import org.jupnp.model.gena.GENASubscription;
import org.jupnp.model.message.UpnpResponse;
import org.jupnp.model.meta.Service;
import org.jupnp.model.state.StateVariableValue;
import org.jupnp.model.types.UDAServiceType;
import org.jupnp.support.avtransport.callback.Pause;
import org.jupnp.support.avtransport.callback.Play;
import org.jupnp.support.avtransport.callback.Seek;
import org.jupnp.support.avtransport.callback.SetAVTransportURI;
import org.jupnp.support.avtransport.callback.Stop;
import org.jupnp.support.avtransport.callback.GetPositionInfo;
import org.jupnp.support.avtransport.lastchange.AVTransportLastChangeParser;
import org.jupnp.support.avtransport.lastchange.AVTransportVariable;
import org.jupnp.support.contentdirectory.DIDLParser;
import org.jupnp.support.lastchange.LastChange;
import org.jupnp.support.model.DIDLContent;
import org.jupnp.support.model.PositionInfo;
import org.jupnp.support.model.ProtocolInfo;
import org.jupnp.support.model.Res;
import org.jupnp.support.model.SeekMode;
import org.jupnp.support.model.item.AudioItem;
import org.jupnp.support.model.item.ImageItem;
import org.jupnp.support.model.item.Item;
import org.jupnp.support.model.item.VideoItem;
import org.jupnp.support.renderingcontrol.callback.GetVolume;
import org.jupnp.support.renderingcontrol.callback.SetVolume;

import java.net.URLConnection;

import javax.xml.transform.Source;

/**
 * Controls one renderer: connect, set the media, play/pause/stop/seek, position, volume and
 * transport state events.
 */
public class DLNAPlayer {

    /**
     * Passed to onConnect when the device has AVTransport.
     */
    public static final int CONNECTED = 100000;
    /**
     * Passed to onDisconnect when it does not.
     */
    public static final int CONNECT_FAILED = 100001;
    /**
     * Media types of setUri: 1 image, 3 audio, anything else video.
     */
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_AUDIO = 3;

    private static final UDAServiceType AV_TRANSPORT = new UDAServiceType("AVTransport");
    private static final UDAServiceType RENDERING_CONTROL = new UDAServiceType("RenderingControl");
    /**
     * Volume change per VolumeAdd or VolumeLow call; the result is clamped to 0–100.
     */
    private static final int VOLUME_STEP = 5;

    /**
     * Set by connect and null before it; every action reads the device from here.
     */
    public DeviceInfo mDeviceInfo;
    /**
     * 1 playing, 2 paused, 3 stopped (set by the caller from transport state events).
     */
    public int currentState;

    private DLNADeviceConnectListener mConnectListener;
    /**
     * One transport state subscription for the layer, whichever player made it.
     */
    private static SubscriptionCallback mSubscription;

    /**
     * The context is not kept.
     */
    public DLNAPlayer(Context context) {
    }

    public void setConnectListener(DLNADeviceConnectListener listener) {
        mConnectListener = listener;
    }

    /**
     * Takes the device as the one to control; it must have an AVTransport service.
     */
    public void connect(final DeviceInfo info) {
        mDeviceInfo = info;
        // Only the presence of AVTransport decides the result; no request is sent to the device.
        final boolean ok = info.getDevice().findService(AV_TRANSPORT) != null;
        // Recorded before the posted task runs, so the listener already sees the flag.
        info.setConnected(ok);
        DLNAManager.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the task runs, so one set after connect but before
                // then still gets the result.
                if (mConnectListener == null) {
                    return;
                }
                if (ok) {
                    mConnectListener.onConnect(info, CONNECTED);
                } else {
                    mConnectListener.onDisconnect(info, 0, CONNECT_FAILED);
                }
            }
        });
    }

    /**
     * Sets the media on the renderer (SetAVTransportURI with DIDL-Lite metadata), then plays it.
     *
     * @param type TYPE_IMAGE, TYPE_AUDIO, or anything else for video
     */
    public void setUri(String url, int type, String title, final DLNAControlCallback callback) {
        // TYPE_IMAGE gives "image" and TYPE_AUDIO gives "audio"; any other value, e.g. 2, gives
        // "video".
        String kind = type == TYPE_IMAGE ? "image" : type == TYPE_AUDIO ? "audio" : "video";
        String mime = URLConnection.guessContentTypeFromName(url);
        if (mime == null || !mime.startsWith(kind)) {
            mime = kind + "/*";
        }
        // Gives protocol info such as http-get:*:video/mp4:*, with the URL as the resource.
        Res res = new Res(new ProtocolInfo("http-get:*:" + mime + ":*"), null, url);
        // Fixed item id "1" and parent "0"; the metadata always holds exactly this one item.
        Item item = type == TYPE_IMAGE ? new ImageItem("1", "0", title, null, res)
                : type == TYPE_AUDIO ? new AudioItem("1", "0", title, null, res)
                : new VideoItem("1", "0", title, null, res);
        String metadata;
        try {
            metadata = new DIDLParser().generate(new DIDLContent().addItem(item));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        execute(new SetAVTransportURI(service(AV_TRANSPORT), url, metadata) {
            @Override
            public void success(ActionInvocation invocation) {
                // Playback starts only after the renderer accepts the URI; the caller's callback
                // reports Play's result, not this action's.
                play(callback);
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse response, String msg) {
                onFailure(callback, invocation, msg);
            }
        });
    }

    public void play(final DLNAControlCallback callback) {
        execute(new Play(service(AV_TRANSPORT)) {
            @Override
            public void success(ActionInvocation invocation) {
                onSuccess(callback, invocation);
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse response, String msg) {
                onFailure(callback, invocation, msg);
            }
        });
    }

    public void pause(final DLNAControlCallback callback) {
        execute(new Pause(service(AV_TRANSPORT)) {
            @Override
            public void success(ActionInvocation invocation) {
                onSuccess(callback, invocation);
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse response, String msg) {
                onFailure(callback, invocation, msg);
            }
        });
    }

    public void stop(final DLNAControlCallback callback) {
        execute(new Stop(service(AV_TRANSPORT)) {
            @Override
            public void success(ActionInvocation invocation) {
                onSuccess(callback, invocation);
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse response, String msg) {
                onFailure(callback, invocation, msg);
            }
        });
    }

    /**
     * @param relTime target position, e.g. "00:02:30"
     */
    public void seekTo(String relTime, final DLNAControlCallback callback) {
        // REL_TIME mode: relTime is measured from the start of the current track.
        execute(new Seek(service(AV_TRANSPORT), SeekMode.REL_TIME, relTime) {
            @Override
            public void success(ActionInvocation invocation) {
                onSuccess(callback, invocation);
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse response, String msg) {
                onFailure(callback, invocation, msg);
            }
        });
    }

    /**
     * Answers with callback.onReceived(invocation, positionInfo).
     */
    public void getPositionInfo(final DLNAControlCallback callback) {
        execute(new GetPositionInfo(service(AV_TRANSPORT)) {
            @Override
            public void received(ActionInvocation<?> invocation, PositionInfo positionInfo) {
                if (callback != null) {
                    callback.onReceived(invocation, positionInfo);
                }
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse response, String msg) {
                onFailure(callback, invocation, msg);
            }
        });
    }

    public void VolumeAdd() {
        changeVolume(VOLUME_STEP);
    }

    public void VolumeLow() {
        changeVolume(-VOLUME_STEP);
    }

    private void changeVolume(final int delta) {
        // Null when the device has no RenderingControl; then the call does nothing.
        final Service rendering = service(RENDERING_CONTROL);
        if (rendering == null) {
            return;
        }
        // The device's current volume is read first, because the change is relative to it.
        execute(new GetVolume(rendering) {
            @Override
            public void received(ActionInvocation<?> invocation, int volume) {
                // Clamped: 98 + 5 gives 100, and 3 - 5 gives 0.
                execute(new SetVolume(rendering, Math.max(0, Math.min(100, volume + delta))) {
                    @Override
                    public void failure(ActionInvocation invocation, UpnpResponse response, String msg) {
                    }
                });
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse response, String msg) {
            }
        });
    }

    /**
     * Subscribes to the renderer's transport state (AVTransport LastChange); replaces the
     * previous subscription, whichever player made it. Only changes are handed on: the initial
     * event of a subscription (sequence 0) is the state as it was when subscribing.
     */
    public void execute(final ControllerCallBack callBack) {
        // Ending the old subscription first keeps at most one active, even when another player
        // created it.
        if (mSubscription != null) {
            mSubscription.end();
        }
        mSubscription = new SubscriptionCallback(service(AV_TRANSPORT)) {
            @Override
            protected void eventReceived(GENASubscription subscription) {
                if (subscription.getCurrentSequence().getValue() == 0) {
                    return;
                }
                // LastChange carries an XML event document and not a plain value.
                StateVariableValue value = (StateVariableValue) subscription.getCurrentValues().get("LastChange");
                if (value == null || value.getValue() == null) {
                    return;
                }
                try {
                    // Uses the parser without schema validation; a malformed document throws and
                    // is caught below.
                    LastChange lastChange = new LastChange(new LastChangeParser(), value.toString());
                    AVTransportVariable.TransportState state =
                            lastChange.getEventedValue(0, AVTransportVariable.TransportState.class);
                    if (state != null) {
                        callBack.playStatusChange(state.getValue());
                    }
                } catch (Exception e) {
                    // A parse failure drops this event and the subscription keeps running.
                    e.printStackTrace();
                }
            }

            @Override
            protected void established(GENASubscription subscription) {
            }

            @Override
            protected void ended(GENASubscription subscription, CancelReason reason, UpnpResponse response) {
            }

            @Override
            protected void eventsMissed(GENASubscription subscription, int numberOfMissedEvents) {
            }

            @Override
            protected void failed(GENASubscription subscription, UpnpResponse response, Exception exception, String msg) {
            }
        };
        // Sent through the shared control point; events start after the renderer accepts the
        // subscription.
        DLNAManager.getInstance().getUpnpService().getControlPoint().execute(mSubscription);
    }

    /**
     * Needs connect first; returns null when the device lacks the service.
     */
    private Service service(UDAServiceType type) {
        return mDeviceInfo.getDevice().findService(type);
    }

    /**
     * Calls with an ActionCallback resolve to this overload, including those inside the anonymous
     * callbacks; the public execute takes a ControllerCallBack instead.
     */
    private static void execute(ActionCallback action) {
        DLNAManager.getInstance().getUpnpService().getControlPoint().execute(action);
    }

    private static void onSuccess(DLNAControlCallback callback, ActionInvocation invocation) {
        if (callback != null) {
            callback.onSuccess(invocation);
        }
    }

    private static void onFailure(DLNAControlCallback callback, ActionInvocation invocation, String msg) {
        if (callback != null) {
            // Uses the UPnP error code from the invocation, or -1 when it carries no failure, e.g.
            // when no response arrived.
            int code = invocation.getFailure() != null ? invocation.getFailure().getErrorCode() : -1;
            callback.onFailure(invocation, code, msg);
        }
    }

    /**
     * The stock parser looks for XSDs the support jar lacks; parse without validation.
     */
    private static class LastChangeParser extends AVTransportLastChangeParser {
        @Override
        protected Source[] getSchemaSources() {
            return null;
        }
    }
}
