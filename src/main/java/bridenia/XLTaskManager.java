/*
 * Wraps the Xunlei download SDK with one process-wide instance. It creates P2SP, eMule, magnet and
 * BT tasks, reports task status, and maps a task's file to a local URL for the player. Task
 * methods are synchronized on the instance. selectedFileName carries the file chosen by
 * createBtTask into getLocalPlayUrl until releaseTask clears it. A magnet that names a torrent is
 * waited on, stopped and turned into a BT task limited to video files.
 */
package bridenia;

import android.content.Context;
import android.text.TextUtils;

import com.xunlei.downloadlib.XLDownloadManager;
import com.xunlei.downloadlib.parameter.BtIndexSet;
import com.xunlei.downloadlib.parameter.BtTaskParam;
import com.xunlei.downloadlib.parameter.EmuleTaskParam;
import com.xunlei.downloadlib.parameter.GetFileName;
import com.xunlei.downloadlib.parameter.GetTaskId;
import com.xunlei.downloadlib.parameter.MagnetTaskParam;
import com.xunlei.downloadlib.parameter.P2spTaskParam;
import com.xunlei.downloadlib.parameter.TorrentFileInfo;
import com.xunlei.downloadlib.parameter.TorrentInfo;
import com.xunlei.downloadlib.parameter.XLTaskInfo;
import com.xunlei.downloadlib.parameter.XLTaskLocalUrl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import my.app.engine.BaseActivity;
import my.app.engine.c.StoragePaths;
import my.app.engine.utils.FileUtils;

public class XLTaskManager {
	/**
	 * volatile makes the double-checked locking in getInstance publish a fully built instance.
	 */
	private static volatile XLTaskManager instance = null;
	/**
	 * Holds the application context, so the singleton does not keep an activity alive.
	 */
	private Context context;

	private String downloadDir;

	/**
	 * When set, this overrides the fileName argument of getLocalPlayUrl. It is shared across
	 * tasks, so the last BT task created decides it.
	 */
	String selectedFileName;
	// 创建任务序列号, 从0开始
	private AtomicInteger seqCounter = new AtomicInteger(0);

	private XLTaskManager(Context applicationContext) {
		this.context = applicationContext;
		downloadDir = StoragePaths.getSpDir();
	}

	/**
	 * Only the first caller's context is used, as its application context. Later context arguments
	 * are ignored.
	 */
	public static XLTaskManager getInstance(Context context) {
		if (instance == null) {
			synchronized (XLTaskManager.class) {
				if (instance == null) {
					instance = new XLTaskManager(context.getApplicationContext());
				}
			}
		}
		return instance;
	}

	/**
	 * Reads the torrent and returns the SDK file indexes of sub-files that FileUtils.isVideoFile
	 * accepts, in torrent order. It returns null when the torrent info or its file list is
	 * missing, and an empty array when no file is a video.
	 */
	private int[] getSelectedFileIndexes(String torrentFileFullPath) {
		int[] selectedFileIndexes = null;
		TorrentInfo torrentInfo = getTorrentInfo(torrentFileFullPath);

		if (null != torrentInfo && null != torrentInfo.mSubFileInfo) {

			List<Integer> _indexes = new ArrayList<Integer>();

			for (int i = 0; i < torrentInfo.mSubFileInfo.length; i++) {
				TorrentFileInfo subFileInfo = torrentInfo.mSubFileInfo[i];
				// 只保留可播放的文件
				if (!FileUtils.isVideoFile(subFileInfo.mFileName)) {
					continue;
				}
				// mFileIndex is stored rather than i, so the result holds the SDK's own indexes.
				_indexes.add(subFileInfo.mFileIndex);
			}

			selectedFileIndexes = new int[_indexes.size()];
			int start = 0;
			for (int index : _indexes) {
				selectedFileIndexes[start++] = index;
			}

		}
		return selectedFileIndexes;
	}

	/*************************************************************************************
	 * 下载xxx:开头的地址任务(除了下载磁力链接外，其他所有任务)
	 * 
	 * @param downloadUrl
	 * @param storePath
	 * @param fileName
	 *            remark 下载完成后文件的名字，可为null
	 * @return 任务ID
	 */
	public synchronized long createDownloadTask(String downloadUrl, String storePath, String fileName) throws Exception {
		if (downloadUrl.startsWith("thunder://")) {
			downloadUrl = XLDownloadManager.getInstance().parserThunderUrl(downloadUrl);
		}

		GetTaskId mGetTaskId = new GetTaskId();

		// With no name given, the SDK derives one from the URL.
		if (TextUtils.isEmpty(fileName)) {
			GetFileName mGetFileName = new GetFileName();
			XLDownloadManager.getInstance().getFileNameFromUrl(downloadUrl, mGetFileName);
			fileName = mGetFileName.getFileName();
		}
		// The "http" prefix also covers https. ftp, http and https become P2SP tasks, ed2k becomes
		// an eMule task, and anything else throws.
		if (downloadUrl.startsWith("ftp://") || downloadUrl.startsWith("http") || downloadUrl.startsWith("https")) {// 下载p2sp(ftp,http,https)
			P2spTaskParam mP2spTaskParam = new P2spTaskParam();
			mP2spTaskParam.setCreateMode(1);
			mP2spTaskParam.setFileName(fileName);
			mP2spTaskParam.setFilePath(storePath);
			mP2spTaskParam.setUrl(downloadUrl);
			// Each task takes the next sequence number, so the first task created gets 1.
			mP2spTaskParam.setSeqId(seqCounter.incrementAndGet());
			mP2spTaskParam.setCookie("");
			mP2spTaskParam.setRefUrl("");
			mP2spTaskParam.setUser("");
			mP2spTaskParam.setPass("");

			XLDownloadManager.getInstance().createP2spTask(mP2spTaskParam, mGetTaskId);

		} else {
			if (downloadUrl.startsWith("ed2k://")) {
				// 4.1 创建emule任务
				EmuleTaskParam mEmuleTaskParam = new EmuleTaskParam();
				mEmuleTaskParam.setFilePath(storePath);
				mEmuleTaskParam.setFileName(fileName);
				mEmuleTaskParam.setUrl(downloadUrl);
				mEmuleTaskParam.setSeqId(seqCounter.incrementAndGet());
				mEmuleTaskParam.setCreateMode(1);
				XLDownloadManager.getInstance().createEmuleTask(mEmuleTaskParam, mGetTaskId);
			} else {
				throw new Exception("url illegal.");
			}
		}

		// 来源设置
		XLDownloadManager.getInstance().setDownloadTaskOrigin(mGetTaskId.getTaskId(), "out_app/out_app_paste");

		// The same user-agent string is attached to every P2SP and eMule task.
		String useragent = "AndroidDownloadManager/4.4.4 (Linux; U; Android 4.4.4; Build/KTU84Q)";
		XLDownloadManager.getInstance().setOriginUserAgent(mGetTaskId.getTaskId(), useragent);

		XLDownloadManager.getInstance().startTask(mGetTaskId.getTaskId(), false);
		XLDownloadManager.getInstance().setTaskLxState(mGetTaskId.getTaskId(), 0, 1);
		XLDownloadManager.getInstance().startDcdn(mGetTaskId.getTaskId(), 0, "", "", "");
		// The returned id is what getTaskInfo, getLocalPlayUrl's caller and releaseTask work with.
		return mGetTaskId.getTaskId();
	}

	/*************************************************************************************
	 * 创建磁力链接任务; 若得到的是种子文件, 则等待其下载后再创建BT任务
	 * 
	 * @param magnetUrl
	 * @param storePath
	 * @param torrentFileName
	 * @param spIndex
	 * @return 任务ID
	 */
	public synchronized long createMagnetTask(String magnetUrl, String storePath, String torrentFileName, int spIndex) throws Exception {

		// Only magnet:? links are accepted; anything else throws before the SDK is called.
		if (!magnetUrl.startsWith("magnet:?")) {
			throw new Exception("url illegal.");
		}

		// 1.获取下载url的文件名
		GetFileName mGetFileName = new GetFileName();
		XLDownloadManager.getInstance().getFileNameFromUrl(magnetUrl, mGetFileName);
		// This name decides the path below: a name ending in .torrent leads to a BT task, and any
		// other name returns the magnet task.
		String _fileName = mGetFileName.getFileName();

		// 2.封装创建任务参数
		MagnetTaskParam mMagnetTaskParam = new MagnetTaskParam();
		mMagnetTaskParam.setFileName(_fileName);
		mMagnetTaskParam.setFilePath(storePath);
		mMagnetTaskParam.setUrl(magnetUrl);

		GetTaskId mGetTaskId = new GetTaskId();
		XLDownloadManager.getInstance().createBtMagnetTask(mMagnetTaskParam, mGetTaskId);
		XLDownloadManager.getInstance().setTaskLxState(mGetTaskId.getTaskId(), 0, 1);
		XLDownloadManager.getInstance().startDcdn(mGetTaskId.getTaskId(), 0, "", "", "");
		XLDownloadManager.getInstance().startTask(mGetTaskId.getTaskId(), false);
		if (_fileName.endsWith(".torrent")) {
			XLTaskInfo mXLTaskInfo = XLTaskManager.getInstance(BaseActivity.getAppContext()).getTaskInfo(mGetTaskId.getTaskId());
			// The loop sleeps 300 ms per pass and breaks once the counter drops below 0, which
			// takes 11 passes, about 3.3 s at most. Status 2 or 3 ends it early.
			int timeout = 10;
			while (mXLTaskInfo.mTaskStatus != 2) {

				mXLTaskInfo = XLTaskManager.getInstance(BaseActivity.getAppContext()).getTaskInfo(mGetTaskId.getTaskId());
				// 任务结束
				if (mXLTaskInfo.mTaskStatus == 2 || mXLTaskInfo.mTaskStatus == 3) {
					break;
				}
				Thread.sleep(300);
				timeout--;
				if (timeout < 0) {
					break;
				}

			}

			// The magnet task is stopped whether or not the torrent arrived. The torrent path is
			// storePath and _fileName joined directly, so storePath needs a trailing separator.
			XLDownloadManager.getInstance().stopTask(mGetTaskId.getTaskId());
			File torrentFile = new File(storePath + _fileName);
			// The BT task saves to SpDir, not storePath, and its id is returned in place of the
			// magnet task's.
			return createBtTask(torrentFile.getAbsolutePath(), StoragePaths.getSpDir(), getSelectedFileIndexes(torrentFile.getAbsolutePath()), spIndex);
		}
		// A magnet that does not name a torrent returns the magnet task id itself.
		return mGetTaskId.getTaskId();

	}

	/*************************************************************************************
	 * 创建BT任务
	 * 
	 * @param torrentFileFullPath
	 * @param storePath
	 * @param selectedFileIndexes
	 */
	public synchronized long createBtTask(String torrentFileFullPath, String storePath, int[] selectedFileIndexes, int spIndex) {
		// 1.获取种子任务信息
		TorrentInfo mTorrentInfo = new TorrentInfo();
		// When the SDK leaves mSubFileInfo null or empty, no sub-file is selected and the task
		// starts as created.
		XLDownloadManager.getInstance().getTorrentInfo(torrentFileFullPath, mTorrentInfo);
		TorrentFileInfo[] torrentFileInfos = mTorrentInfo.mSubFileInfo;

		// 2.封装创建bt任务参数
		BtTaskParam mBtTaskParam = new BtTaskParam();
		mBtTaskParam.setCreateMode(1);
		mBtTaskParam.setFilePath(storePath);
		mBtTaskParam.setMaxConcurrent(3);
		mBtTaskParam.setSeqId(seqCounter.incrementAndGet());
		mBtTaskParam.setTorrentPath(torrentFileFullPath);

		GetTaskId mGetTaskId = new GetTaskId();
		// 3.创建bt任务
		XLDownloadManager.getInstance().createBtTask(mBtTaskParam, mGetTaskId);

		// 4.设置下载在种子中的文件索引集合
		if (null != torrentFileInfos && torrentFileInfos.length > 0) {

			if (null != selectedFileIndexes && selectedFileIndexes.length > 0) {
				// The set holds one entry, because the loop stores the first index and breaks. For
				// indexes {2, 5}, only 2 is selected.
				BtIndexSet mBtIndexSet = new BtIndexSet(1);
				int start = 0;
				for (int index : selectedFileIndexes) {
					mBtIndexSet.mIndexSet[start] = index;
					// index and spIndex are used as positions in torrentFileInfos, so they must
					// lie within it. A non-negative spIndex only changes the name given to
					// getLocalPlayUrl, not the file selected.
					if (spIndex < 0)
						selectedFileName = torrentFileInfos[index].mFileName;
					else
						selectedFileName = torrentFileInfos[spIndex].mFileName;
					start++;
					break;
				}

				XLDownloadManager.getInstance().selectBtSubTask(mGetTaskId.getTaskId(), mBtIndexSet);
			}

		}

		// 5.启动任务
		XLDownloadManager.getInstance().setTaskLxState(mGetTaskId.getTaskId(), 0, 1);
		XLDownloadManager.getInstance().startTask(mGetTaskId.getTaskId(), false);
		// The BT task id is what the magnet path returns to its caller.
		return mGetTaskId.getTaskId();

	}

	/*************************************************************************************
	 * 根据种子文件，返回种子信息
	 * 
	 * @param torrentFileFullPath
	 * @return
	 */
	public synchronized TorrentInfo getTorrentInfo(String torrentFileFullPath) {

		// 1.new出种子文件参数对象
		TorrentInfo mTorrentInfo = new TorrentInfo();

		// 2.调用SDK接口，返回种子信息
		XLDownloadManager.getInstance().getTorrentInfo(torrentFileFullPath, mTorrentInfo);

		return mTorrentInfo;
	}

	/**
	 * Each call fills a fresh XLTaskInfo. Callers poll it, as createMagnetTask does in its wait
	 * and SpeedUpdateRunnable does for the speed label.
	 */
	public synchronized XLTaskInfo getTaskInfo(long mTaskId) {
		// new一个下载任务信息实例
		XLTaskInfo mXLTaskInfo = new XLTaskInfo();
		// 根据任务ID,调用获取任务信息接口,并传入赋值
		XLDownloadManager.getInstance().getTaskInfo(mTaskId, 1, mXLTaskInfo);
		return mXLTaskInfo;
	}

	/*************************************************************************************
	 * 获取本地播放地址
	 * 
	 * @param downDir
	 * @param fileName
	 * @return
	 */
	public synchronized String getLocalPlayUrl(String downDir, String fileName) {
		XLTaskLocalUrl localUrl = new XLTaskLocalUrl();
		// The path is downDir and fileName joined directly, so downDir needs a trailing separator.
		if (selectedFileName != null) {
			fileName = selectedFileName;
		}
		XLDownloadManager.getInstance().getLocalUrl(downDir + fileName, localUrl);
		// ResolvePlayUrlRunnable treats a null result as no address and closes the player.
		return localUrl.mStrUrl;
	}

	/*************************************************************************************
	 * 释放任务
	 * 
	 * @param taskId
	 */
	public synchronized void releaseTask(long taskId) {
		// The name is cleared so the next non-BT task's lookup uses its own file name, and the
		// task is stopped before it is released.
		selectedFileName = null;
		XLDownloadManager.getInstance().stopTask(taskId);
		XLDownloadManager.getInstance().releaseTask(taskId);
	}
}
