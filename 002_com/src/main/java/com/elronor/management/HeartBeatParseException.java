package com.elronor.management;

	/**
	 * <p>
	 * Class to wrap the heartbeat parse exceptions.
	 * </p>
	 */
	public class HeartBeatParseException extends Exception {
		public HeartBeatParseException() {
			super();
		}

		/**
		 * Takes only a message; no constructor accepts an underlying cause.
		 */
		public HeartBeatParseException(String reason) {
			super(reason);
		}
	}
