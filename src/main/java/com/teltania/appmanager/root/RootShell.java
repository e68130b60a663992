/*
 * Static helpers for root access. hasSuBinary looks for an su file on PATH. isRootGranted then
 * runs "su -c id" and checks for uid=0. runAsRoot pipes one command into an su shell and logs the
 * output it reads back with readStream. Constants holds the action strings, ids and paths that the
 * action callbacks use.
 */
package com.teltania.appmanager.root;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class RootShell
{

    /**
     * Reads to end of stream in 1024-byte chunks and decodes once as UTF-8, so a multibyte
     * character split across chunks stays intact; an empty stream yields "".
     */
    public static String readStream(InputStream in) throws IOException
    {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int i = in.read(buffer);

        while(i != -1)
        {
            bo.write(buffer, 0, i);
            i = in.read(buffer);
        }

        return bo.toString("UTF-8");
    }

    /**
     * Runs one command line in a fresh su shell. Checked IOException and InterruptedException are
     * rethrown as RuntimeException, so callers see only unchecked exceptions.
     */
    public static void runAsRoot(String command)
    {
        try
        {
            Process process = Runtime.getRuntime().exec("su");
            DataOutputStream os = new DataOutputStream(process.getOutputStream());
            InputStream in = process.getInputStream();

            os.writeBytes(command + "\n");
            os.flush();
            // The exit ends the su shell; without it waitFor would block. Output is read to its
            // end first, so a full pipe cannot stall the shell before it exits.
            os.writeBytes("exit\n");
            os.flush();

            String response = readStream(in);
            process.waitFor();

            Log.d("Jordan", "response= " + response);
            // Closes the process's streams.
            process.destroy();
        }
        catch(IOException e)
        {
            throw new RuntimeException(e);
        }
        catch(InterruptedException f)
        {
            throw new RuntimeException(f);
        }
    }

    public static boolean isRootGranted()
    {

        // Checking for su first means devices without it never spawn a process.
        if (hasSuBinary())
        {

            Process process = null;

            try
            {

                process = Runtime.getRuntime().exec(new String[] {
                    "su", "-c", "id"
                });

                BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
                // Only the first output line is checked. For example, "uid=0(root) gid=0(root)"
                // passes, and lowercasing also accepts "UID=0".
                String output = in.readLine();

                if ((output != null) && (output.toLowerCase().contains("uid=0")))
                {
                    return true;
                }

                return false;

            }
            catch (Exception e)
            {
                // Any exception, such as su being refused, is logged and falls through to return
                // false.
                e.printStackTrace();
            }
            finally
            {
                // Runs on every path, including after return true, so the su process never
                // outlives the check.
                if (process != null)
                {
                    process.destroy();
                }
            }

            return false;
        }

        return false;

    }

    public static boolean hasSuBinary()
    {

        // For example, PATH "/sbin:/system/bin" checks /sbin/su and then /system/bin/su, stopping
        // at the first that exists.
        for (String pathDir : System.getenv("PATH").split(":"))
        {
            if (new File(pathDir, "su").exists())
            {
                return true;
            }
        }
        return false;
    }

	public static class Constants
    {
        public static int foregroundId = 1;
        public static String mainAction = "com.apptreak.foregroundservice.action.main";
        public static String uninstallAction = "com.apptreak.foregroundservice_uninstall.action.startforeground";
        public static String backupAction = "com.apptreak.foregroundservice_backup.action.startforeground";
		public static String installAction = "com.apptreak.foregroundservice_install.action.startforeground";
		/**
		 * Built from the external storage root, a separator, and Android/Data/.
		 */
		public static final String dataDirectory = Environment.getExternalStorageDirectory().toString() + File.separator + "Android/Data/";
        public static int foregroundRequestCode = 101;
		/**
		 * No value is given here; BackupActionCallback reads it in its constructor, so it must be
		 * assigned before then.
		 */
		public static String backupPath;
	}
}
