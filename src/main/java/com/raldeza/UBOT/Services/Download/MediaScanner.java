/*
 * Registers one file with the media store. The constructor connects, the connection callback
 * requests a scan of the file path, and scan completion disconnects.
 */
package com.raldeza.UBOT.Services.Download;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

public class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
	private MediaScannerConnection connection;
    private File file;
    
    public MediaScanner(Context context, File file) {
    	this.file = file;
    	this.connection = new MediaScannerConnection(context, this);
    	this.connection.connect();
    }

	@Override
	public void onMediaScannerConnected() {
		// A null MIME type lets the scanner infer the type from the file extension.
		this.connection.scanFile(this.file.getAbsolutePath(), null);
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		this.connection.disconnect();
	}
}
