package com.elronor.util.file;

import com.elronor.util.Logger;

import java.io.File;
import java.util.Hashtable;

/**
 * Polls a directory and tells its listener of each file that appears there. A file is reported
 * once; when it is gone and comes back it is reported again.
 */
public class DirectoryMonitor implements Runnable {
	private File _dir;
	private boolean _recursive;
	private long _pollRate;	// In seconds
	private DirectoryMonitorListener _listener;
	private Logger _log;
	private Hashtable _known = new Hashtable();	// [String] path-->[File] reported file
	private Thread _thread = null;

	/**
	 * @param dir the directory to watch
	 * @param recursive whether files in its subdirectories count too
	 * @param start whether polling starts now
	 * @param pollRate seconds between two looks at the directory
	 * @param listener told of each new file
	 * @param log where read failures go
	 */
	public DirectoryMonitor(File dir, boolean recursive, boolean start, long pollRate,
			DirectoryMonitorListener listener, Logger log) {
		_dir = dir;
		_recursive = recursive;
		_pollRate = pollRate;
		_listener = listener;
		_log = log;
		if (start)
			start();
	}

	public synchronized void start() {
		if (_thread == null) {
			_thread = new Thread(this, "DirectoryMonitor " + _dir);
			_thread.start();
		}
	}

	public synchronized void stop() {
		if (_thread != null) {
			_thread.interrupt();
			_thread = null;
		}
	}

	public void run() {
		Thread me = Thread.currentThread();
		while (_thread == me) {
			try {
				poll();
				Thread.sleep(_pollRate * 1000);
			} catch (InterruptedException e) {
				return;
			} catch (Exception e) {
				_log.error(e);
			}
		}
	}

	/**
	 * Looks at the directory once and reports the files that were not there the last time.
	 */
	public void poll() {
		Hashtable present = new Hashtable();
		collect(_dir, present);
		_known.keySet().retainAll(present.keySet());
		java.util.Enumeration e = present.keys();
		while (e.hasMoreElements()) {
			String path = (String)e.nextElement();
			if (!_known.containsKey(path)) {
				_known.put(path, present.get(path));
				_listener.newFile((File)present.get(path));
			}
		}
	}

	private void collect(File dir, Hashtable present) {
		File[] files = dir.listFiles();
		if (files == null) {
			_log.error("Cannot read directory " + dir);
			return;
		}
		for (int i = 0; i < files.length; i++) {
			if (files[i].isFile())
				present.put(files[i].getPath(), files[i]);
			else if (_recursive && files[i].isDirectory())
				collect(files[i], present);
		}
	}
}
