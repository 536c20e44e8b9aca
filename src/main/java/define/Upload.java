/*
 * Shared upload state held in public static fields: file-name lists by outcome, lists of failed
 * and selected files, a queue of shot lookups and a completion counter.
 */
package define;

import controller.GetShotIdByShotIdAsync;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import model.SelectedFile;

public class Upload {

    /**
     * ArrayList is not synchronized, so code that touches these lists from several threads must
     * coordinate its own access.
     */
    public static ArrayList<String> mAlSuccessFileName = new ArrayList<String>();
    public static ArrayList<String> mAlFailedFileName = new ArrayList<String>();
    public static ArrayList<String> mAlDuplicatedFileName = new ArrayList<String>();
    public static ArrayList<String> mAlDuplicatedFileTotalSize = new ArrayList<String>();
    public static ArrayList<SelectedFile> mAlFailedUploadingFile = new ArrayList<SelectedFile>();
    public static ArrayList<SelectedFile> mAlSelectedFile = new ArrayList<SelectedFile>();
    public static BlockingQueue<GetShotIdByShotIdAsync> mBqQueue = new LinkedBlockingQueue<GetShotIdByShotIdAsync>();

    public static int completed = 0;
}
