package com.obvotia.sccpsmods.utils;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.progress.ProgressMonitor;

import java.io.File;
import java.io.IOException;

public class Zip4jUtil {

    private Zip4jUtil() {
    }

    /**
     * Receives the live progress of an unzip, so that the caller can poll it until it reaches 100.
     */
    public interface CallbackUnzipMonitor {
        void setMonitor(ProgressMonitor monitor);
    }

    /**
     * Unpacks zip into destDir, handing its progress monitor to the callback before the work
     * starts. With runInThread zip4j works in its own thread and this returns at once; with
     * deleteZip the zip is removed once unpacked (only when not run in a thread).
     */
    public static void unZipFileWithProgress(File zip, String destDir, CallbackUnzipMonitor callback,
                                             boolean deleteZip, boolean runInThread) throws ZipException {
        // The progress monitor belongs to this ZipFile, so the same instance must do the
        // extraction.
        ZipFile zipFile = new ZipFile(zip);
        zipFile.setRunInThread(runInThread);
        // Hand the monitor over before extractAll. With runInThread the call returns at once and
        // the caller polls from there.
        callback.setMonitor(zipFile.getProgressMonitor());
        zipFile.extractAll(destDir);
        // In a thread the zip is still being read when extractAll returns. Deleting it here would
        // cut the extraction short.
        if (deleteZip && !runInThread) {
            zip.delete();
        }
    }

    /**
     * Removes what the zip unpacked into dir, with each folder of an entry that is left empty,
     * then the zip itself. An entry that resolves outside dir was never unpacked, so it is skipped.
     */
    public static void deleteZipFile(File zip, String dir) throws ZipException {
        File base = new File(dir);
        // The trailing separator stops a sibling from passing as inside: "/d/mod_1/" is not a
        // prefix of "/d/mod_10/x/".
        String basePath = canonicalDir(base);
        for (FileHeader header : new ZipFile(zip).getFileHeaders()) {
            File file = new File(dir, header.getFileName());
            // An entry like "../escaped.txt" resolves beside dir and is skipped, so a file of the
            // same name there stays.
            if (!canonicalDir(file).startsWith(basePath)) {
                continue;
            }
            // delete() fails on a folder that still holds files, so the climb stops at the first
            // parent still in use and never at or above base.
            while (!file.equals(base) && file.delete()) {
                file = file.getParentFile();
            }
        }
        // The zip goes last because its headers list what to remove.
        zip.delete();
    }

    private static String canonicalDir(File file) throws ZipException {
        try {
            return file.getCanonicalPath() + File.separator;
        } catch (IOException e) {
            throw new ZipException(e);
        }
    }
}
