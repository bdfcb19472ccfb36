/*
 * Starting the service builds a fresh notifier and hands this service plus the intent's "options"
 * bundle to a DecodeRunnable on a new thread. The service reports status by sending broadcasts
 * whose bundle sits under the "details" extra. A run ends through stopAsync, which sets done,
 * broadcasts action 6 and then calls stopSelf, in that order.
 */
package com.eltaza.OTRDecoder.decoder;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.eltaza.OTRDecoder.notification.DecoderNotifier;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs the decoding in a background thread and broadcasts its status.
 */
public class DecoderService extends Service {
    /**
     * Starts true and is set false only in onDestroy.
     */
    AtomicBoolean m_running = new AtomicBoolean(true);

    private final Binder binder = new DecoderBinder(this);

    DecoderNotifier m_Notification = null;

    boolean done = false;

    boolean decodeEnabled = true;
    boolean m_bVerifyOnly = false;
    /** English messages, handed to DecodeJob as bEnglish; set by setEnglish. */
    boolean m_bEnglish = false;
    boolean m_skipExisting = true;
    boolean m_deleteAfterDecoding = true;
    boolean m_useNewDecoder = false;
    String m_strEMail = "";
    String m_strPwd = "";
    String m_strQuery = "";
    String m_strFileSrc = "";
    String m_strFolderDst = "";
    
    final DecoderCallback m_Callback = new ServiceCallback(this);

    static void markDone(final DecoderService service) {
        service.done = true;
    }

    // broadcasts the status with action 6
    static void broadcastFinished(final DecoderService service) {
        final Bundle bundle = new Bundle();
        bundle.putInt("action", 6);
        service.broadcastStatus(bundle);
    }

	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	// Replaced on every start command, so it belongs to the latest run.
    	m_Notification = new DecoderNotifier(this);
    	
    	// This is null when the intent carries no "options" bundle; it is passed on to the
    	// runnable unchanged.
    	final Bundle extras = intent.getBundleExtra("options");

        // Each start command starts its own thread.
        new Thread(new DecodeRunnable(this, extras)).start();
        // With START_NOT_STICKY, the system does not recreate the service for this run if the
        // process is killed.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        
        m_running.set(false);
    }

    final void setEnglish() {
        m_bEnglish = true;
    }

    /**
     * Ends a run: marks the service done, lets the screen re-enable its buttons and stops the
     * service.
     */
    final void stopAsync() {
        markDone(this);
        broadcastFinished(this);
        stopSelf();
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return binder;
    }
    
	public final void broadcastStatus(final Bundle results) {
		
		final Intent intent = new Intent();
		
		intent.setAction("com.eltaza.OTRDecoder.decoder.DECODER_ACTION");
		// Receivers find the status under "details"; for example, the bundle from
		// broadcastFinished holds only action 6.
		intent.putExtra("details", results);
		
		sendBroadcast(intent);
	}


        
}
