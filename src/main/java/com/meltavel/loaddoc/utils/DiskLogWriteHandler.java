/*
 * Appends each message string posted to it onto a rotating set of CSV log files in one folder, on
 * the looper thread it was built with. handleMessage asks getLogFile for a target and then appends
 * through writeLog. getLogFile keeps reusing the newest file in the folder until it reaches
 * maxFileSize bytes. After that it starts a new timestamped file and prunes the oldest files
 * beyond maxNumLogs. An IOException during a write is caught, and that message is not written.
 */
package com.meltavel.loaddoc.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.meltavel.loaddoc.analytics.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;

import static com.google.common.base.Preconditions.checkNotNull;

public class DiskLogWriteHandler extends Handler {
    private final String folder;
    private final int maxNumLogs;
    private final int maxFileSize;

    public DiskLogWriteHandler(Looper looper, String folder,
                               int maxFileSize,  // bytes
                               int maxNumLogs) {
        super(checkNotNull(looper));
        this.folder = checkNotNull(folder);
        this.maxFileSize = maxFileSize;
        this.maxNumLogs = maxNumLogs;
    }

    @Override
    public void handleMessage(Message msg) {
        // msg.obj must be a String; any other object throws ClassCastException here on the looper
        // thread.
        String message = (String) msg.obj;
        File file = getLogFile(this.folder, "log");
        FileWriter writer = null;
        try {
            // Opened in append mode so earlier lines in a reused file are kept.
            writer = new FileWriter(file, true);
            writeLog(writer, message);
            writer.flush();
            writer.close();
        } catch (IOException e) {
            // If the FileWriter constructor failed, writer is still null and there is nothing to
            // close; otherwise the writer is closed so the handle is released even when the append
            // failed.
            if (writer != null) {
                try {
                    writer.flush();
                    writer.close();
                } catch (IOException ex) {
                }
            }
        }
    }

    private void writeLog(FileWriter fileWriter, String msg) throws IOException {
        checkNotNull(fileWriter);
        checkNotNull(msg);
        fileWriter.append(msg);
    }

    /**
     * Only the name-order last entry of the folder is checked, so every file in the folder,
     * whatever its name, takes part in the ordering and in pruning.
     */
    private File getLogFile(String folderName, String fileName) {
        checkNotNull(folderName);
        checkNotNull(fileName);

        File folder = new File(folderName);
        if (!folder.exists()) {
            //TODO: What if folder is not created, what happens then?
            folder.mkdirs();
        }

        // The timestamp is fixed-width with the most significant field first, e.g.
        // "log_2403151430.csv". Name order therefore matches time order, and Arrays.sort on File
        // puts the newest last. A name already taken in the same minute gets "_1" added before
        // ".csv", which still sorts after the taken name.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyMMddHHmm");
        String timestamp = simpleDateFormat.format(TrueTimeUtils.now());
        File newFile = new File(folder, String.format("%s_%s.csv", fileName, timestamp));

        // listFiles returns null when the folder cannot be listed, which leads to the final branch
        // returning newFile.
        File[] files = folder.listFiles();
        File existingFile = null;
        if (files != null && files.length > 0) {
            Arrays.sort(files);
            existingFile = files[files.length - 1];
        }
        if (existingFile != null) {
            // With maxFileSize 1048576, a newest file of 1048576 bytes or more triggers rotation
            // and anything smaller is appended to; the check runs before the write, so a file can
            // pass the limit by one message.
            if (existingFile.length() >= maxFileSize) {
                // Repeats while the name is taken, so a third file in the same minute becomes
                // "..._1_1.csv".
                while (newFile.exists()) {
                    String name = newFile.getName();
                    newFile = new File(folder,
                            name.substring(0, name.length() - ".csv".length()) + "_1.csv");
                }
                // check if we have any extra logs
                if (files.length > maxNumLogs) {
                    //delete oldest
                    for (int i = 0; i <= files.length - maxNumLogs; i++) {
                        // Over the sorted array, oldest first, i runs from 0 to files.length -
                        // maxNumLogs inclusive: with 12 files and maxNumLogs 10 it deletes indices
                        // 0, 1 and 2, leaving nine old files plus the new one about to be written.
                        Log.debug("Deleting log " + files[i].getAbsolutePath());
                        files[i].delete();
                    }
                }
                return newFile;
            } else {
                // The newest file is still under the size limit, so it receives this message too.
                return existingFile;
            }
        } else {
            // An empty or unlistable folder starts a fresh timestamped file.
            return newFile;
        }
    }
}
