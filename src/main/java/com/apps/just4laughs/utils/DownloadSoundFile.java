/*
 * Runs one download per execute call, with the URL taken from urls[0]. The result is true only
 * when the server answers 200, the copy completes and the rename succeeds. Any other status or an
 * I/O error gives false. On every path the finally block closes the streams, disconnects and
 * removes a leftover part file.
 */
package com.apps.just4laughs.utils;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a sound URL in the background into AppHelper.getSoundFile(<last path segment>), where
 * the sound tests look for a local copy. The data goes to a ".part" file that is renamed when
 * complete, so an interrupted download never looks like a cached sound.
 */
public class DownloadSoundFile extends AsyncTask<String, Void, Boolean> {

    private static final String TAG = "DownloadSoundFile::";
    private final DebugLogManager logManager = DebugLogManager.getInstance();

    @Override
    protected Boolean doInBackground(String... urls) {
        String audioUrl = urls[0];
        // For a URL ending in /s/laugh.mp3 the name is laugh.mp3; a query string after the last
        // '/' stays in the name.
        String filename = audioUrl.substring(audioUrl.lastIndexOf('/') + 1);
        File file = AppHelper.getInstance().getSoundFile(filename);
        File partFile = new File(file.getPath() + ".part");
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            connection = (HttpURLConnection) new URL(audioUrl).openConnection();
            connection.connect();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                logManager.logsForError(TAG, "download failed, code " + connection.getResponseCode() + " for " + audioUrl);
                return false;
            }
            in = connection.getInputStream();
            out = new FileOutputStream(partFile);
            AppHelper.getInstance().copyFile(in, out);
            out.flush();
            // Closed before the rename so all bytes are written first; setting out to null keeps
            // finally from closing it a second time.
            out.close();
            out = null;
            boolean saved = partFile.renameTo(file);
            logManager.logsForDebugging(TAG, "downloaded " + audioUrl + " to " + file.getPath() + " : " + saved);
            return saved;
        } catch (IOException e) {
            logManager.logsForError(TAG, "download failed for " + audioUrl + " : " + e.getMessage());
            return false;
        } finally {
            try {
                if (out != null)
                    out.close();
                if (in != null)
                    in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (connection != null)
                connection.disconnect();
            // After a successful rename the part file no longer exists, so this removes only what
            // a failed copy or rename left behind.
            if (partFile.exists())
                partFile.delete();
        }
    }
}
