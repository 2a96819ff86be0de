/*
 * Keeps image files in a private "cache" folder under the app's files directory, and records each
 * one in the "file_cache" SQLite table keyed by its source fileUri. The table stores only a bare
 * file name in cachePath, which is always resolved against cacheDirectory. insertPendingImage
 * moves an image's original and cropped files into the folder and adds PENDING rows.
 * unlockPendingImages then marks all rows of an entity/task as PROCESSING.
 * postImageProcessingForFile converts a cached file, repoints its row at the new file and deletes
 * the old one. Two cleanup passes drop files of idle entities and files no row refers to.
 */
package com.meltavel.loaddoc.file;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.meltavel.loaddoc.analytics.Log;
import com.meltavel.loaddoc.configurator.Configurator;
import com.meltavel.loaddoc.database.DatabaseHelper;
import com.meltavel.loaddoc.database.FileCacheTable;
import com.meltavel.loaddoc.schema.Image;
import com.meltavel.loaddoc.schema.ImagePostProcessConfig;
import com.meltavel.loaddoc.utils.Serializers;
import com.google.common.base.Preconditions;
import com.google.common.io.Files;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The file cache
 */
@Singleton
public final class FileCache {

    /**
     * The cache directory
     */
    private final File cacheDirectory;

    /**
     * The cache directory name
     */
    private final static String CACHE_DIRECTORY = "cache";
    /**
     * The db helper
     */
    private final DatabaseHelper databaseHelper;
    /**
     * The file manager
     */
    private final FileManager fileManager;
    /**
     * The image post processing
     */
    private final ImagePostProcessing imagePostProcessing;
    /**
     * The configurator
     */
    private final Configurator configurator;

    /**
     * C'tor
     */
    @Inject
    public FileCache(final Context context,
                     final DatabaseHelper databaseHelper,
                     final FileManager fileManager,
                     final ImagePostProcessing imagePostProcessing,
                     final Configurator configurator) {
        // The folder is created here when absent; mkdir makes only this last level, so the files
        // directory must already exist.
        this.cacheDirectory = new File(context.getFilesDir(), CACHE_DIRECTORY);
        if (!this.cacheDirectory.exists()) {
            this.cacheDirectory.mkdir();
        }
        this.imagePostProcessing = imagePostProcessing;
        this.databaseHelper = databaseHelper;
        this.fileManager = fileManager;
        this.configurator = configurator;
    }

    /**
     * Resolves the cached file stored for {@code fileUri}.
     *
     * @param fileUri the file uri
     * @return the cached file or null if none is found
     */
    File resolveFileUri(final String fileUri) {
        // Only the first matching row is used if several rows share the same fileUri.
        final String query = String.format("SELECT * FROM %s WHERE fileUri=?", "file_cache");
        final SQLiteDatabase database = this.databaseHelper.getReadableDatabase();
        final String[] selectionArgs = new String[]{
                fileUri,
        };
        try (Cursor cursor = database.rawQuery(query, selectionArgs);) {
            if (cursor.moveToFirst()) {
                final String name = cursor.getString(cursor.getColumnIndexOrThrow("cachePath"));
                // The returned File is built from the stored name alone, so it may point at a file
                // that no longer exists on disk.
                return new File(this.cacheDirectory, name);
            }
        } catch (final Exception exception) {
            // Any query or column error is logged and turns into a null result, the same as when
            // no row is found.
            Log.error(exception);
        }
        return null;
    }

    /**
     * Post image processing with a json serialized {@code image}.
     *
     * @param fileUri    the file uri
     * @param croppedUri the cropped file uri
     * @param image      the json serialized image
     */
    public File postImageProcessingForFile(final String fileUri, final String croppedUri, final JsonObject image) {
        // Converts the JSON to an Image and delegates, so both overloads behave the same.
        return this.postImageProcessingForFile(fileUri,croppedUri, Serializers.imageFromJson(image));
    }

    /**
     * Post Image Processing for {@code fileUri} (or {@code croppedUri} when cropped images are uploaded).
     * The target type is taken from the extension of {@code image.getName()}.
     *
     * @param fileUri    the file uri
     * @param croppedUri the cropped file uri
     * @param image      the image
     */
    public File postImageProcessingForFile(final String fileUri, final String croppedUri, final Image image) {
        File file=null;
        // sourceUri tracks which URI actually matched a row, so the later update rewrites that row
        // and not the other one.
        String sourceUri = croppedUri;
        // The cropped copy is tried first only when the config asks for cropped uploads;
        // otherwise, or when no cropped row exists, the lookup falls back to fileUri.
        if (configurator.getMobileSettings().getImagePostProcessConfig() != null
                && configurator.getMobileSettings().getImagePostProcessConfig().getUploadImage() == ImagePostProcessConfig.UploadImage.CROPPED)
            file = this.resolveFileUri(croppedUri);
        if (file == null) {
            sourceUri = fileUri;
            file = this.resolveFileUri(fileUri);
        }
        if (file != null) {
            // Extensions are compared without the dot, for example "jpg" from the cached file
            // against "webp" from image.getName().
            final String fileType = Files.getFileExtension(file.getName());
            final String targetType = Files.getFileExtension(image.getName());
            // A matching extension means an earlier run already converted this file, so it is
            // returned as is and nothing is rewritten.
            if (targetType.equals(fileType)) {
                Log.debug("[FileCache.postImageProcessingForFile]:already processed:cacheFile=%s", file.getAbsolutePath());
                return file;
            }
            final SQLiteDatabase database = this.databaseHelper.getWritableDatabase();
            try {
                // For example, cached "IMG_1.jpg" with target "webp" yields
                // "IMG_1_compressed.webp" in the same folder.
                final String newFileName = Files.getNameWithoutExtension(file.getName()) + "_compressed" + "." + targetType;
                final File output = new File(this.cacheDirectory, newFileName);
                final boolean success = this.imagePostProcessing.postImageProcessingForFile(file, output, image);
                // If processing reports failure, the row and the original file stay untouched and
                // the unconverted file is returned at the end.
                if (success) {
                    Log.info("[FileCache.postImageProcessingForFile]:before file=%s,size=%s, after file=%s, size=%s",
                            file.getAbsolutePath(), file.length(), output.getAbsolutePath(), output.length());
                    final ContentValues values = new ContentValues();
                    values.put("type", targetType);
                    values.put("cachePath", output.getName());
                    final String[] whereClause = new String[]{
                            sourceUri
                    };
                    Log.debug("[FileCache.postImageProcessingForFile]:insert into cache table: fileUri=%s,values=%s,%s",
                            whereClause, targetType, output.getName());
                    // The row keeps its fileUri key but now names the converted file and its new
                    // type, so later resolveFileUri calls find the output.
                    database.update("file_cache", values, "fileUri=?", whereClause);
                    Log.debug("[FileCache.postImageProcessingForFile]:deleting original cache:file=%s", file.getAbsolutePath());
                    // The original is deleted only after the row update, so the row never names a
                    // file that was removed first.
                    file.delete();
                    return output;
                }
            } catch (Exception exception) {
                // An exception is logged and the method falls through to return the unconverted
                // file.
                Log.error(exception);
            }
        }
        return file;
    }

    /**
     * Insert pending and move original image to own cache dir.
     *
     * @param entityId the entity id
     * @param taskId   the task id
     * @param image    the image to process
     */
    public void insertPendingImage(final String entityId, final String taskId, final ImageFile image) {
        final SQLiteDatabase database = this.databaseHelper.getWritableDatabase();
        try {
            final String fileId = image.getUniqueId();
            final File original = image.getOriginal();
            final File cropped = image.getCropped();

            // Skipping files that are already in the cache folder keeps a repeat call from moving
            // the file twice or adding a second row.
            if (original != null && !isAlreadyPending(original)) {
                final File cacheFile = moveToCacheDirectory(original);
                insertEntry(database, fileId, entityId, taskId, FileCacheTable.FileCacheStatus.PENDING,
                        FileCacheTable.FileCachePolicy.DO_NOT_DELETE, original, cacheFile
                );
            }
            // A cropped file equal to the original was already handled above, so it is not moved a
            // second time.
            if (cropped != null && !cropped.equals(original) && !isAlreadyPending(cropped)) {
                final File cacheFile = moveToCacheDirectory(cropped);
                // Both rows share the same fileId but differ in fileUri, one for the original path
                // and one for the cropped path.
                insertEntry(database, fileId, entityId, taskId, FileCacheTable.FileCacheStatus.PENDING,
                        FileCacheTable.FileCachePolicy.DO_NOT_DELETE, cropped, cacheFile
                );
            }
        } catch (Exception exception) {
            Log.error(exception);
            // The error is rethrown, so a failed move or insert reaches the caller; rows inserted
            // before the failure remain.
            throw exception;
        }
    }

    /**
     * Unlock pending images for {@code entityId} and {@code taskId}.
     *
     * @param entityId the entity id
     * @param taskId   the task id
     */
    public void unlockPendingImages(final String entityId, final String taskId) {
        final SQLiteDatabase database = this.databaseHelper.getWritableDatabase();
        try {
            final ContentValues contentValues = new ContentValues();
            contentValues.put("time", System.currentTimeMillis());
            // Every row of the entity/task is switched, whatever its current status, and its time
            // is refreshed.
            contentValues.put("status", FileCacheTable.FileCacheStatus.PROCESSING.getValue());
            contentValues.put("policy", FileCacheTable.FileCachePolicy.SYSTEM_MANAGED.getValue());
            database.update("file_cache", contentValues,
                    "entityId=? AND taskId=?",
                    new String[]{entityId, taskId,}
            );
        } catch (Exception exception) {
            Log.error(exception);
        }
    }

    /**
     * Remove cached files of non-pending entries whose entity is idle.
     */
    public void removeFilesFromIdleEntries() {
        final ArrayList<String> ids = new ArrayList<>();
        // The join keeps only files whose entity row in entity_cache has status "idle", and skips
        // rows still PENDING.
        final String query = String.format("SELECT * FROM %s as fileCache INNER JOIN %s as entityCache ON fileCache.entityId = entityCache.id " +
                        "WHERE fileCache.status <> ? AND entityCache.status = ?",
                "file_cache",
                "entity_cache");
        final String[] selectionArgs = {
                Integer.toString(FileCacheTable.FileCacheStatus.PENDING.getValue()),
                "idle",
        };
        final SQLiteDatabase database = this.databaseHelper.getReadableDatabase();
        try (Cursor cursor = database.rawQuery(query, selectionArgs);) {
            // An empty result ends the method early, so no write transaction is opened.
            if (!cursor.moveToFirst()) {
                return;
            }
            do {
                final String fileId = cursor.getString(cursor.getColumnIndexOrThrow("fileUri"));
                final String cacheFileName = cursor.getString(cursor.getColumnIndexOrThrow("cachePath"));
                final File cacheFile = new File(this.cacheDirectory, cacheFileName);
                // Files are deleted while reading, and their fileUri keys are gathered so the rows
                // can be removed afterwards in one batch.
                cacheFile.delete();
                Log.debug("[FileCache.removeFilesFromIdleEntries]:delete cache file: cacheFile=%s", cacheFile);
                ids.add(fileId);
            }
            while (cursor.moveToNext());
        } catch (Exception exception) {
            // On a read error, the keys gathered before the failure are still removed from the
            // table below.
            Log.error(exception);
        }
        final SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();
        // The deletes run in one transaction, so either all gathered rows go or, if one delete
        // throws, none do.
        sqLiteDatabase.beginTransaction();
        try {
            for (String fileUri : ids) {
                Log.debug("[removeFilesFromIdleEntries:delete from cache table] cacheFile=%s", fileUri);
                sqLiteDatabase.delete("file_cache",
                        "fileUri = ?",
                        new String[]{fileUri});
            }
            sqLiteDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            Log.error(e);
        } finally {
            sqLiteDatabase.endTransaction();
        }
    }

    /**
     * Remove image files that have no entry in the file cache table.
     */
    public void removeOrphanedImageFiles() {
        final Set<String> imageNames = new HashSet<>();
        final String query = String.format("SELECT * FROM %s as fileCache", "file_cache");
        final SQLiteDatabase database = this.databaseHelper.getReadableDatabase();
        try (Cursor cursor = database.rawQuery(query, null);) {
            if (cursor.moveToFirst()) {
                do {
                    final String filePath = cursor.getString(cursor.getColumnIndexOrThrow("fileUri"));
                    final String fileName = new File(filePath).getName();
                    imageNames.add(fileName);
                } while (cursor.moveToNext());
            }
        } catch (Exception exception) {
            // If the query fails, the set stays empty and every listed file is then passed to
            // deleteImageByFile.
            Log.error(exception);
        }
        final File[] fileList = this.fileManager.getFilesList();
        // Each file from the file manager whose name is not among the row names is deleted through
        // the file manager.
        for (final File file : fileList) {
            // check if existing file, is in database
            if (!imageNames.contains(file.getName())) {
                this.fileManager.deleteImageByFile(file);
            }
        }
    }

    /**
     * Inserts or replaces an entry in the file cache table.
     *
     * @param database  the database
     * @param fileId    the file id
     * @param entityId  the entity id
     * @param taskId    the task id
     * @param status    the status
     * @param policy    the policy
     * @param original  the original File
     * @param cacheFile the cacheFile
     */
    private void insertEntry(final SQLiteDatabase database, final String fileId,
                             final String entityId, final String taskId,
                             final FileCacheTable.FileCacheStatus status, final FileCacheTable.FileCachePolicy policy,
                             final File original, final File cacheFile) {
        final ContentValues values = new ContentValues();
        // The key is the file URI of the file's path before it was moved, which is what
        // resolveFileUri later looks up.
        values.put("fileUri", Uri.fromFile(original).toString());
        values.put("cachePath", cacheFile.getName());
        values.put("fileId", fileId);
        values.put("entityId", entityId);
        values.put("taskId", taskId);
        values.put("time", System.currentTimeMillis());
        // type and size are read from the moved file, so size is its length once it sits in the
        // cache folder.
        values.put("type", Files.getFileExtension(cacheFile.getAbsolutePath()));
        values.put("size", cacheFile.length());
        values.put("status", status.getValue());
        values.put("policy", policy.getValue());
        // SQLite's REPLACE deletes any row that conflicts on a unique constraint before inserting;
        // other failures throw.
        database.replaceOrThrow("file_cache", null, values);
    }

    /**
     * Checks if a file is already pending.
     *
     * @param image the image to check if already pending
     * @return true if already in pending state
     */
    private boolean isAlreadyPending(final File image) {
        // "a.jpg" counts as pending when the source is missing, or when the cache folder already
        // holds "a.jpg" or "a_compressed.webp".
        final File cacheFile = new File(this.cacheDirectory, image.getName());
        final String newFileName = Files.getNameWithoutExtension(image.getName()) + "_compressed" + "." + "webp";
        final File output = new File(this.cacheDirectory, newFileName);
        return image == null
                || !image.exists()
                || cacheFile.exists()
                || output.exists();
    }

    /**
     * Move file {@code name} to own cache directory.
     *
     * @param name the file name
     */
    private File moveToCacheDirectory(final File name) {
        // A missing source fails here with IllegalArgumentException before any move is tried.
        Preconditions.checkArgument(name.exists(), "File=%s does not exists", name.getAbsolutePath());
        try {
            final File dest = new File(this.cacheDirectory, name.getName());
            // Guava's move renames the file, or copies and then deletes it when a rename fails;
            // any IOException is wrapped as unchecked.
            Files.move(name, dest);
            return dest;
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }
    }

    /**
     * Reports whether the cache folder already holds this file's name, either unchanged or as its
     * "_compressed.webp" form, without checking the source file or the table.
     */
    public boolean isFileProcessed(File file) {
        final File cacheFile = new File(this.cacheDirectory, file.getName());
        final String newFileName = Files.getNameWithoutExtension(file.getName()) + "_compressed" + "." + "webp";
        final File output = new File(this.cacheDirectory, newFileName);
        return cacheFile.exists() || output.exists();
    }
}
