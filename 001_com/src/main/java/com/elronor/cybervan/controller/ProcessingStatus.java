package com.elronor.cybervan.controller;

/**
 * ProcessingStatus holds a subset of the processing status codes.
 */
public interface ProcessingStatus {
	/*
	 * Status code for a processed item.
	 */
	 final int PROCESSED = 3;

	/*
	 * Status code for a failed item.
	 */
	 final int FAILED = 6;
}
