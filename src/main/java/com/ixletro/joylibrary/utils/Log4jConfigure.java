/*
 * Sets up log4j to write to a single file, debug_log.txt, in a debug_log folder under
 * MyConfig.BAT_DOCUMENTS_DIR, first creating the folder, subfolder and file if they are missing.
 * Any exception during setup is printed and not rethrown.
 */
package com.ixletro.joylibrary.utils;

import com.ixletro.joylibrary.MyConfig;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import java.io.File;

import org.apache.log4j.Level;

public class Log4jConfigure {
    public static void configure() {
        try {
            LogConfigurator logConfigurator = new LogConfigurator();
            String dir = MyConfig.BAT_DOCUMENTS_DIR;
            // dir is joined without a separator, so BAT_DOCUMENTS_DIR must end with a slash.
            String dir_db = dir + "debug_log/";
            String DebugLogFilePath = dir_db + "debug_log.txt";
            File file = new File(dir);
            File file_db = new File(dir_db);
            File file_up = new File(DebugLogFilePath);
            if (!file.exists()) {
                // mkdir creates one level only, so the parent of this folder must already exist.
                file.mkdir();
            }
            if (!file_db.exists()) {
                file_db.mkdir();
            }
            if (!file_up.exists()) {
                file_up.createNewFile();
            }
            logConfigurator.setFileName(DebugLogFilePath);
            logConfigurator.setRootLevel(Level.DEBUG);
            logConfigurator.setLevel("org.apache", Level.DEBUG);
            logConfigurator.setFilePattern("%d %-5p [%c{2}]-[%L] %m%n");
            logConfigurator.setLogCatPattern("%m%n");
            // The file rolls over at 5 MB and keeps one backup. LogCat output is off, so log4j
            // writes only to the file.
            logConfigurator.setMaxFileSize(1024 * 1024 * 5);//5MB
            logConfigurator.setMaxBackupSize(1);
            logConfigurator.setImmediateFlush(true);
            logConfigurator.setUseLogCatAppender(false);
            logConfigurator.setUseFileAppender(true);
            logConfigurator.setResetConfiguration(true);
            logConfigurator.setInternalDebugging(false);
            logConfigurator.configure();
        } catch (Exception ie) {
            ie.printStackTrace();
        }
    }

}
