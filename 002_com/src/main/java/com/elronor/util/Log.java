package com.elronor.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;

/**
 This is a simple logger facility.
 By default log lines are written to System.out.
 By default the timestamp includes seconds only, without milliseconds.
 The lines can be displayed on a console at the same time they are written to the logs.
 The log levels are FATAL (least), ERROR, INFO, and DEBUG (most).  Messages above the
 configured level are filtered out.
 Properties used:
 LogFile: The file to log into.
 LogKeepErrors: Path of a separate log file into which error messages are extracted.
 LogLevel: Sets the log level filter.
 LogHighestWrapNum: The highest wrap number appended to the log file name.
 LogMaxFileLines: The number of lines after which the next log file is used.
 LogUseClassName: 'Y' cause each line to include the class name of the logger.
 LogUseConsole: 'Y' causes log lines to be sent to the console too.
 LogUseMilliseconds: 'Y' will show the milliseconds (i.e. hh:mm:ss.n).  Default is false.
 LogUseThreadName: 'Y' will cause the Thread's name to be listed at the beginning of each log entry.
 LogUseTimeStamp: 'Y' will cause the time stamp to be listed at the beginning of each log entry.
 */
public class Log implements Logger
 {
	/** Debug logging depth level */
	public static final int LOG_DEBUG = 4;
	/** Information logging depth level */
	public static final int LOG_INFO = 3;
	/** Error logging depth level */
	public static final int LOG_ERROR = 2;
	/** Fatal logging depth level */
	public static final int LOG_FATAL = 1;
	/* Holds a static reference until we get an additional reference we can store */
	private static Log _log = null;
	/* This includes all the logs we have created (so hopefully there aren't too many) */
	private static Hashtable _logs = new Hashtable();
	/* This is the base log name without the extension of the wrap number */
	private File _baseLogFile = null;
	/*This is the base error log name without the extension of the wrap number */
	private File _baseErrorLogFile = null;
	/*This is the current log file name */
	private File _logFile = null;
	/*This is the current error log file name */
	private File _errorLogFile = null;
	/*Specifies a java.io.OutputStream to which the logger will write */
	private OutputStream _outputStream = null;
	/* Use the console for display */
	private boolean _useConsole = true;
	/* Use a log file */
	private boolean _useFile = false;
	/*Write to the output stream */
	private boolean _useStream = false;
	/*include name of thread or not */
	private boolean _useThreadName = false;
	/*include timestamp or not */
	private boolean _useTimeStamp = true;
	/*determines if milliseconds are displayed with timestamp */
	private boolean _useMilliseconds = false;
	/*include name of class or not */
	private boolean _useClassName = false;
	/*pull out error messages into another file */
	private boolean _keepErrors = false;
	/*filter levels */
	private int _logLevel = LOG_INFO;
	/*File stream (text) */
	private PrintWriter _printWriter = null;
	/*Number to add onto log file base name.  This is to prevent a huge permanent log file */
	private int _wrapNum = 0;
	/**Error log wrap of file  */
	private int _errorWrapNum = 0;
	/*Number of lines in log file */
	private int _fileLinesWritten = 0;
	/*Number of lines in error file*/
	private int _errorFileLinesWritten = 0;
	/*the number of lines allowed in the log or error log file */
	private int _maxFileLines = 50000;
	/*the max number of files to leave around, if it wraps that many times it
	 * will start over writing the oldest ones first
	 */
	private int _highestWrapNum = 2;

	/** Create a new instance.  No file or stream logging is done until a file or stream is set. */
	public Log() {
	}//end Log

	/**
	 Constructs a new instance of the Log class.
	 @param logFile The File object to which output will be logged
	 */
	public Log(File logFile) {
		// The file is opened at once and any existing file at that path is overwritten, because
		// openFile does not append.
		initializeFile(logFile);
	}//end Log

	/**
	 Creates a new instance of the Log class.
	 @param logFile the file in which to log
	 @param outputStream the output stream to send logs to
	 */
	public Log(File logFile, OutputStream outputStream) {
		initializeFile(logFile);
		// Stream output stays off until useStream(true) is called; supplying the stream only makes
		// that call take effect.
		_outputStream = outputStream;
	}//end Log

	/**
	 * Creates a new instance of the Log class.
	 * 
	 * @param outputStream the output stream to send logs to
	 * 
	 */
	public Log(OutputStream outputStream) {
		// As with the two-argument constructor, nothing reaches this stream until useStream(true)
		// is called.
		_outputStream = outputStream;
	}

	/**
	 Populates the necessary variables from a given configuration properties object.
	 Look at those configuration properties if you wish to tweak anything beyond the defaults.
	 @param props Properties
	 */
	public Log(Properties props) {
		//---get the log file name and initialize the log file as necessary---
		String logFileStr = props.getProperty("LogFile");
		if (null != logFileStr) {
			// The file is opened before the remaining properties are read. LogMaxFileLines still
			// applies because the limit is checked on every write.
			initializeFile(new File(logFileStr));
		} //if

		//---get the error log name and initialize if necessary---
		String errorLogFileStr = props.getProperty("LogKeepErrors");
		if (null != errorLogFileStr) {
			// This only records the path. The error file is opened for append on each error
			// message, so it is not created until the first one.
			keepErrors(new File(errorLogFileStr));
		} //if

		String logLevelStr = props.getProperty("LogLevel");
		if (null != logLevelStr) {
			// An unrecognized level name falls back to INFO.
			setLogLevel(logLevelStr);
		} //if

		String hightestWrapNumStr = props.getProperty("LogHighestWrapNum");
		if (null != hightestWrapNumStr) {
			try
			 {
				// A non-numeric value is ignored and the default of 2 is kept.
				setHighestWrapNum(Integer.parseInt(hightestWrapNumStr));
			}
			catch (NumberFormatException e) {
				;
			}
		} //if

		String maxFileLinesStr = props.getProperty("LogMaxFileLines");
		if (null != maxFileLinesStr) {
			try
			 {
				// A non-numeric value is ignored and the default of 50000 is kept.
				setMaxFileLines(Integer.parseInt(maxFileLinesStr));
			}
			catch (NumberFormatException e) {
				;
			}
		} //if

		String useClassNameStr = props.getProperty("LogUseClassName");
		if (null != useClassNameStr) {
			// Only the first character of the value is read: "Yes" and "true" enable the option,
			// while "No" or "false" disable it.
			useClassName(yesNoToBool(useClassNameStr));
		} //if

		String useConsoleStr = props.getProperty("LogUseConsole");
		if (null != useConsoleStr) {
			useConsole(yesNoToBool(useConsoleStr));
		} //if

		String useThreadNameStr = props.getProperty("LogUseThreadName");
		if (null != useThreadNameStr) {
			useThreadName(yesNoToBool(useThreadNameStr));
		} //if

		String useTimeStampStr = props.getProperty("LogUseTimeStamp");
		if (null != useTimeStampStr) {
			useTimeStamp(yesNoToBool(useTimeStampStr));
		} //if

		String useMsStr = props.getProperty("LogUseMilliseconds");
		if (null != useMsStr) {
			useMilliseconds(yesNoToBool(useMsStr));
		} //if
	} //Log

	/** Close a log file */
	public void closeFile() {
		// Does nothing while file logging is off. After closing, log lines go only to the other
		// outputs.
		if (false == _useFile) {
			return;
		}		
		_printWriter.close();
		_useFile = false;
	}//end closeFile

	/** 
	 Create an instance per properties file path.
	 A new Log instance will be created only if one doesn't already exist for that path.
	 @param propertyFile File
	 @return Log
	 @throws IOException
	 @throws FileNotFoundException 
	 */
	public static synchronized Log createInstance(File propertyFile) throws FileNotFoundException, IOException {
		//---return the existing instance if there is one---
		String key = propertyFile.getPath();
		// The key is the path exactly as given, so two different spellings of the same file get
		// separate instances.
		Log result = (Log) _logs.get(key);
		if (null != result) {
			return result;
		} //if

		//---when no path is provided look in CLASSPATH---
		boolean useClassPath = (null == propertyFile.getParent());
		InputStream is;
		// A bare file name with no directory part is looked up through the system class loader
		// instead of the working directory.
		if (useClassPath) {
			is = ClassLoader.getSystemResourceAsStream(key);
			if (null == is) {
				throw new IOException("Properties file not found in CLASSPATH: " + key);
			} //if
		}
		else {
			is = new FileInputStream(key);
		}

		//---create a new instance---
		Properties props = new Properties();
		try {
			props.load(is);
		}
		finally {
			is.close();
		}
		result = new Log(props);

		// An instance is cached only after its properties loaded. Entries are never removed, so
		// every later call with the same path returns this instance.
		_logs.put(key, result);
		return result;
	} //createInstance

	/** 
	 Create an instance per key.
	 A new Log instance will be created only if one doesn't already exist for that key.
	 @return Log
	 @param props 
	 @param key 
	 */
	public static synchronized Log createInstance(Properties props, String key) {
		//---return the existing instance if there is one---
		Log result = (Log) _logs.get(key);
		// When the key is already cached, the props argument is ignored, even if it differs from
		// the one first used.
		if (null != result) {
			return result;
		} //if

		//---create a new instance, using the given properties object---
		result = new Log(props);

		_logs.put(key, result);
		return result;
	} //createInstance

	/** 
	 Logs a throwable (i.e. an exception) to the debug log level.
	 @param t
	 */
	public void debug(Throwable t) {
		debug(getStackTrace(t));
	} //debug

	/** 
	 Logs a string (i.e. a message) to the debug log level.
	 @param msg 
	 */
	public void debug(String msg) {
		log(LOG_DEBUG, msg);
	}//debug

	/** 
	 Logs a throwable (i.e. an exception) to the error log level.
	 @param t
	 */
	public void error(Throwable t) {
		error(getStackTrace(t));
	} //error

	/** 
	 Logs a string (i.e. a message) to the error log level.
	 @param msg 
	 */
	public void error(String msg) {
		log(LOG_ERROR, msg);
	}//error

	/** 
	 Logs a throwable (i.e. an exception) to the fatal log level.
	 @param t
	 */
	public void fatal(Throwable t) {
		fatal(getStackTrace(t));
	} //fatal

	/** 
	 Logs a string (i.e. a message) to the fatal log level.
	 @param msg 
	 */
	public void fatal(String msg) {
		log(LOG_FATAL, msg);
	}//fatal

	/** 
	 Once the highest wrap number is reached, the file is truncated and starts over at 1 again. 
	 @return int 
	 */
	public int getHighestWrapNum() {
		// This is the last suffix used before the wrap number cycles back to 1.
		return _highestWrapNum;
	} //getHighestWrapNum

	/** 
	 Gets the shared instance.  May be null.
	 @return Log  
	 */
	public static Log getInstance() {
		//this is only here in case the Log will be used in a situation where it
		//does not have access to any other Log instance to set at some point.
		return _log;
	} //getInstance

	/** 
	 When the file reaches this many lines, it will cycle to the next file.  
	 @return int 
	 */
	public int getMaxFileLines() {
		return _maxFileLines;
	} //getMaxFileLines

	/** 
	 Increments the wrap number of the error log file and sets the error log file to the new name. 
	 */
	private void getNextErrorLogName() {
		// The wrap number cycles 1..highest. With base "err.log" and highest 2, the files used are
		// err.log, err.log_1, err.log_2, then err.log_1 again. The unsuffixed base file is used
		// only for the first segment.
		_errorWrapNum++;
		if (_errorWrapNum > _highestWrapNum) {
			_errorWrapNum = 1;
		} //if
		_errorLogFile = new File(_baseErrorLogFile + "_" + _errorWrapNum);
	} //getNextErrorLogName

	/** 
	 Increments the wrap number of the log file and sets the log file to the new name.  
	 */
	private void getNextLogName() {
		// Cycles like the error log: the base file first, then base_1 up to base_N, then back to
		// base_1. A highest wrap number of 0 or less uses base_1 every time.
		_wrapNum++;
		if (_wrapNum > _highestWrapNum) {
			_wrapNum = 1;
		} //if
		// Concatenating a File uses its path, so the suffix is appended after any extension, as in
		// "app.log_1".
		_logFile = new File(_baseLogFile + "_" + _wrapNum);
	} //getNextLogName

	/** 
	 Returns the stack trace.
	 @param t The Throwable for which to format a stack trace
	 @return The stack trace associated with a Throwable object
	 */
	private String getStackTrace(Throwable t) {
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		// A stack trace spans several text lines but is written through one log call, so it counts
		// as a single line toward the file limit.
		t.printStackTrace(printWriter);
		return writer.toString();
	} //getStackTrace

	/** 
	 Get the current date and time in a formatted string.
	 @return String The current timestamp in yy.MMM.dd HH:mm:ss format
	 */
	public String getTimestamp() {
		return getTimeStamp();
	}//end getTimestamp

	/** 
	 Get the current date and time in a formatted string.
	 @return String The current timestamp in yy.MMM.dd HH:mm:ss format
	 */
	public String getTimeStamp() {
		DateFormat formatter;
		// Because a new formatter is built on every call, no SimpleDateFormat instance is shared
		// between threads. "S" prints milliseconds without padding, so 7 ms appears as ".7" and
		// 250 ms as ".250".
		if (_useMilliseconds) {
			formatter = new SimpleDateFormat("yy.MMM.dd HH:mm:ss.S");
		}
		else {
			formatter = new SimpleDateFormat("yy.MMM.dd HH:mm:ss");
		} //if
		return formatter.format(new Date());
	}//end getTimeStamp()

	/** 
	 Logs a throwable (i.e. an exception) to the info log level.
	 @param t
	 */
	public void info(Throwable t) {
		info(getStackTrace(t));
	} //info

	/** 
	 Logs a string (i.e. a message) to the info log level.
	 @param msg 
	 */
	public void info(String msg) {
		log(LOG_INFO, msg);
	}//info

	/* Creates the log directory if needed and opens the log file */
	private void initializeFile(File logFile) {
		// If mkdirs fails, this is only reported on stdout; openFile then fails too and file
		// logging is left off.
		String logPath = logFile.getParent();
		if (null != logPath) {
			File logPathFile = new File(logPath);
			if (!logPathFile.exists()) {
				if (!logPathFile.mkdirs()) {
					System.out.println("Unable to create log directory: " + logPathFile);
				} //if
			} //if
		} //if
		_logFile = logFile;
		// The base name is kept separately so later wrap names are built from it, not from the
		// current suffixed file.
		_baseLogFile = logFile;
		openFile();
	} //initializeFile

	/**Specifies a log file for pulling out error messages into another log file.*/
	public void keepErrors(File errorLogFile) {
		_keepErrors = true;
		// The error wrap number is not reset here, so calling this again resumes the previous
		// suffix sequence.
		_errorFileLinesWritten = 0;
		_errorLogFile = errorLogFile;
		_baseErrorLogFile = errorLogFile;
	}//end keepErrors

	/**Writes messages */
	private synchronized void log(int logLevel, String msg) {
		//---filter out by log level---
		if (logLevel > _logLevel) {
			return;
		} //if

		//---get the name of the thread---
		String threadName = "";
		if (_useThreadName) {
			threadName = Thread.currentThread().getName() + " ";
		} //if

		//---get the name of the logger class---
		String className = "";
		if (_useClassName) {
			// This is the name of the logger's own class (Log or a subclass), not the class that
			// called it.
			className = getClass().getName() + " ";
		} //if

		//---get the time stamp---
		String ts = "";
		if (_useTimeStamp) {
			ts = getTimestamp() + ' ';
		} //if

		String log = ts + threadName + className + msg;

		//---output the message to a console---
		if (_useConsole) {
			System.out.println(log);
		}//end if

		//---log the message in the log file as necessary---
		if (_useFile) {

			logToFile(log);
		}//end if

		//---log the message in the error log as necessary---
		if ((_keepErrors) && (logLevel <= LOG_ERROR)) {
			logToErrorFile(log);
		}//end if
		
		
		//---log the message to the stream if necessary---
		if (_useStream) {
			logToStream(log);
		}//end if
	}//end log

	/** 
	 Log to an error file
	 @param log 
	 */
	private void logToErrorFile(String log) {
		if (_errorFileLinesWritten >= _maxFileLines) {
			getNextErrorLogName();
			_errorLogFile.delete();
			_errorFileLinesWritten = 0;
		} //if

		PrintWriter errlog = null;
		try {
			// The error file is opened in append mode and closed for each message, so no handle
			// stays open between errors.
			FileOutputStream out = new FileOutputStream(_errorLogFile.getPath(), true);
			errlog = new PrintWriter(out);
		}
		catch (IOException ie) {
			// If the error file cannot be opened, the line is printed to stdout instead and the
			// line count is not advanced.
			System.out.println(ie.toString());
			System.out.println(log);
			return;
		}
		errlog.println(log);
		errlog.close();
		_errorFileLinesWritten++;
	} //logToErrorFile

	/** 
	 Log a string to a file
	 @param log 
	 */
	private void logToFile(String log) {
		if (_fileLinesWritten >= _maxFileLines) {
			// Rotation happens before the write that would exceed the limit. Reopening truncates
			// the next wrap file and resets the line count.
			closeFile();
			getNextLogName();
			openFile();
			if (null == _printWriter) {
				return;
			} //if
		} //if
		_printWriter.println(log);
		_fileLinesWritten++;
	} //logToFile

	/** 
	 Log to an output stream
	 @param log 
	 */
	private void logToStream(String log) {
		StringBuffer sb = new StringBuffer(log);
		sb.append('\n');
		// The text is encoded with the platform default charset and ends with '\n' on every
		// platform. The stream is not flushed here.
		byte[] byts = sb.toString().getBytes();
		try {
			_outputStream.write(byts);
		}
		catch (IOException e) {
			System.out.println(e.toString());
			// After one failed write the stream is dropped for good; useStream(true) cannot turn
			// it back on because the stream is now null.
			_outputStream = null;
			_useStream = false;
		} //try
	} //logToStream

	/** 
	 Opens a new log file.
	 */
	private void openFile() {
		// Set before the try so the failure path below can clear it again.
		_useFile = true;
		_fileLinesWritten = 0;
		try {
			// This constructor truncates an existing file. Autoflush makes each println reach the
			// file immediately.
			FileOutputStream out = new FileOutputStream(_logFile);
			_printWriter = new PrintWriter(out, true);
		}
		catch (IOException ie) {
			System.out.println(ie.toString());
			_printWriter = null;
			_useFile = false;
			return;
		} //catch
	} //openFile

	/** 
	 Set the log file explicitly.
	 Once set it cannot be changed.
	 @param f 
	 */
	public void setFile(File f) {
		// Only the first file is accepted, including one set through a constructor or the LogFile
		// property.
		if (null != _baseLogFile) {
			System.out.println("Cannot change log file once it has been set");
			return;
		} //if
		initializeFile(f);
	} //setFile

	/** 
	 Once the highest wrap number is reached, the file is truncated and starts over at 1 again. 
	 @param highestWrapNum  
	 */
	public void setHighestWrapNum(int highestWrapNum) {
		// Takes effect at the next rotation. If the current wrap number is already above the new
		// limit, it restarts at 1 then.
		_highestWrapNum = highestWrapNum;
	} //setHighestWrapNum

	/** 
	 Sets the shared instance.
	 @param log 
	 */
	public static void setInstance(Log log) {
		_log = log;
	} //setInstance

	/**Sets the level.*/
	private void setLogLevel(int level) {
		_logLevel = level;
	}//end setLogLevel

	/** 
	 Sets the level.  Unknown names select INFO.
	 @param level 
	 @return boolean false if the level name was not recognized
	 */
	public boolean setLogLevel(String level) {
		boolean rc = true;
		// Trimming and upper-casing let " debug " match DEBUG.
		level = level.trim().toUpperCase();
		int newLevel;
		if (level.equals("FATAL")) {
			newLevel = LOG_FATAL;
		}
		else if (level.equals("ERROR")) {
			newLevel = LOG_ERROR;
		}
		else if (level.equals("INFO")) {
			newLevel = LOG_INFO;
		}
		else if (level.equals("DEBUG")) {
			newLevel = LOG_DEBUG;
		}
		else {
			newLevel = LOG_INFO;
			rc = false;
		}
		setLogLevel(newLevel);
		return rc;
	}//end setLogLevel

	/** 
	 When the file reaches this many lines, it will cycle to the next file.  
	 @param maxFileLines  
	 */
	public void setMaxFileLines(int maxFileLines) {
		// A value of 0 or less makes every write start a new file, because the line count is
		// always at or above it.
		_maxFileLines = maxFileLines;
	} //setMaxFileLines

	/**Enabled/disabled display of the logger's class name */
	public boolean useClassName() {
		return _useClassName;
	}//end useClassName

	/**Enabled/disabled display of the logger's class name */
	public void useClassName(boolean useBacktrace) {
		_useClassName = useBacktrace;
	}//end useClassName

	/**Enabled/disabled console feature*/
	public boolean useConsole() {
		return _useConsole;
	}//end useConsole

	/**Enabled/disabled console feature*/
	public void useConsole(boolean toConsole) {
		_useConsole = toConsole;
	}//end useConsole

	/**Enabled/disabled file feature */
	public boolean useFile() {
		return _useFile;
	}//end useFile

	/**Enabled/disabled file feature */
	public void useFile(boolean toFile) {
		// Ignored until a file has been opened, so this cannot enable file logging on an instance
		// that has none.
		if (null == _printWriter) {
			return;
		}
		_useFile = toFile;
	}//end useFile

	/**Enabled/disabled display of milliseconds feature */
	public boolean useMilliseconds() {
		return _useMilliseconds;
	} //useMilliseconds

	/**Enabled/disabled display milliseconds feature.  Default is disabled. */
	public void useMilliseconds(boolean useMs) {
		_useMilliseconds = useMs;
	} //useMilliseconds

	/**Enabled/disabled stream feature */
	public boolean useStream() {
		return _useStream;
	}//end useStream

	/**Enabled/disabled stream feature */
	public void useStream(boolean toStream) {
		// Ignored when no output stream has been supplied. This is the only way to switch stream
		// output on.
		if (null == _outputStream) {
			return;
		}		
		_useStream = toStream;
	}//end useStream

	/** Show/Hide thread name feature */
	public boolean useThreadName() {
		return _useThreadName;
	}//end useThreadName

	/** Show/Hide thread name feature */
	public void useThreadName(boolean useThread) {
		_useThreadName = useThread;
	}//end useThreadName

	/** Show/Hide timestamp feature */
	public boolean useTimeStamp() {
		return _useTimeStamp;
	}//end useTimeStamp

	/** Show/Hide timestamp feature */
	public void useTimeStamp(boolean useTimeStamp) {
		_useTimeStamp = useTimeStamp;
	}//end useTimeStamp

	/** 
	 Convert Y/T to true, anything else is false.
	 Case is ignored.
	 @param s 
	 @return boolean  
	 */
	private static boolean yesNoToBool(String s) {
		// Only the first character is tested; the remaining characters have no effect.
		if (0 == s.length()) {
			return false;
		} //if
		char c = s.charAt(0);
		c = Character.toUpperCase(c);
		return (('Y' == c) || ('T' == c));
	} //yesNoToBool
}//end class Log
