/*
 * Downloads the URL in the "url" extra on the IntentService worker thread into a new timestamped
 * PDF under external storage. Progress goes to the ResultReceiver in the "receiver" extra.
 * makeDirectory must run before the output stream opens, because it sets the file field that the
 * stream writes to. Each chunk read sends UPDATE_PROGRESS with "progress" and "filepath". One
 * final bundle with progress 100 and no path follows.
 */
package com.galvetec.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.ResultReceiver;

import androidx.annotation.Nullable;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownLoadFile extends IntentService {

    private File file;
    private File destinationRoot;

    public DownLoadFile() {
        super("DownLoadFile");
    }

    /**
     * Result code put on every bundle this service sends, so the receiver can tell these messages
     * apart from other codes.
     */
    public static final int UPDATE_PROGRESS=8344;

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        String urlToDownload=intent.getStringExtra("url");
        ResultReceiver resultReceiver= intent.getParcelableExtra("receiver");
        try {
            URL url = new URL(urlToDownload);
            URLConnection connection=url.openConnection();
            connection.connect();
            // Returns -1 when the server sends no length, which the progress expression below
            // turns into 0.
            int fileLength=connection.getContentLength();

            makeDirectory();
            try (InputStream inputStream = new BufferedInputStream(connection.getInputStream());
            OutputStream outputStream = new FileOutputStream(file)) {

            byte data[] = new byte[1024];
            long total=0;
            int count;
            while ((count = inputStream.read(data)) != -1) {
                total+=count;
                // writing data to file, before its progress is published: a progress of 100
                // with the path shares the file, so a failed write must come first
                outputStream.write(data, 0, count);
                //publishing progress update.
                //passing int of progress as a result data.
                Bundle resultData=new Bundle();
                // Example: fileLength 2048 and total 1024 gives 1024*100/2048 = 50. total is a
                // long, so the product cannot overflow for large files. An unknown length reports
                // 0 for every chunk.
                resultData.putInt("progress" ,fileLength > 0 ? (int) (total*100/fileLength) : 0);
                resultData.putString("filepath",file.getPath().toString());
                resultReceiver.send(UPDATE_PROGRESS, resultData);
            }

            // flushing output
            outputStream.flush();

            // closing streams
            outputStream.close();
            inputStream.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached even after an IOException is caught, so the receiver always ends on 100. This
        // bundle carries no "filepath" key.
        Bundle resultData=new Bundle();
        resultData.putInt("progress" ,100);
        resultReceiver.send(UPDATE_PROGRESS, resultData);
    }

    private void makeDirectory() {
        // Both branches build the same millisecond-timestamped name; only the first also creates
        // the folder tree. Each download therefore gets its own file unless two start within the
        // same millisecond.
        destinationRoot = new File(Environment.getExternalStorageDirectory() + "/GalveTec/Privacy");
        if(!destinationRoot.exists()){
            destinationRoot.mkdirs();
            String timeStramp= String.valueOf(System.currentTimeMillis());
            file=new File(String.valueOf(destinationRoot+"/DataPrivacyPolicy"+timeStramp+".pdf"));
            if(!file.exists()){
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        else {
            String timeStramp= String.valueOf(System.currentTimeMillis());
            file=new File(String.valueOf(destinationRoot+"/DataPrivacyPolicy"+timeStramp+".pdf"));
            if(!file.exists()){
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
