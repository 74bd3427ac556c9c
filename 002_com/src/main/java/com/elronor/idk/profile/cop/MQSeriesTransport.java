package com.elronor.idk.profile.cop;

/**
 * This class represents a COP MQSeries transport.
 * 
 */
public class MQSeriesTransport extends AbstractTransport {

	private String host = null;
	private int port = 0;
	private String userName = null;
	private String password = null;
	private String queueManager = null;
	private String queue = null;
	private String channel = null;

	public MQSeriesTransport() {
		super();
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getHost() {
		return host;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public int getPort() {
		return port;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPassword() {
		return password;
	}

	public void setQueueManager(String queueManager) {
		this.queueManager = queueManager;
	}

	public String getQueueManager() {
		return queueManager;
	}

	public void setQueue(String queue) {
		this.queue = queue;
	}

	public String getQueue() {
		return queue;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getChannel() {
		return channel;
	}
}
