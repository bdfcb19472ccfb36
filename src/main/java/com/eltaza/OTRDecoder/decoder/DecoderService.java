package com.eltaza.OTRDecoder.decoder;

import android.app.Service;
import android.content.Context;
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
    AtomicBoolean running = new AtomicBoolean(true);

    private final Binder binder = new DecoderBinder(this);

    DecoderNotifier controller = null;

    boolean done = false;

    boolean decodeEnabled = true;
    boolean skipExisting = true;
    boolean deleteAfterDecoding = true;
    boolean debug = false;
    String email = "";
    String password = "";
    String query = "";
    String inputPath = "";
    String outputFolder = "";
    
    final DecoderCallback callback = new ServiceCallback(this);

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
    	controller = new DecoderNotifier(this);
    	
    	final Bundle extras = intent.getBundleExtra("options");

        new Thread(new DecodeRunnable(this, extras)).start();
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        
        running.set(false);
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return binder;
    }
    
	public final void broadcastStatus(final Bundle results) {
		
		final Intent intent = new Intent();
		
		intent.setAction("com.eltaza.OTRDecoder.decoder.DECODER_ACTION");
		intent.putExtra("details", results);
		
		final Context context = this;
		
		context.sendBroadcast(intent);
	}


        
}
