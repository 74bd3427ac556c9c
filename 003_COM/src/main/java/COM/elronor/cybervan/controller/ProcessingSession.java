/*
 * Carries the state of one processing run: an application document adapter, a live vector of
 * documents, a start timestamp and a RetryBackoff instance exposed as metrics.
 */
package com.elronor.cybervan.controller;

import com.elronor.cybervan.api.DefaultDocument;
import com.elronor.packager.framework.ApplicationDocumentAdapter;

import java.util.Vector;

public class ProcessingSession implements ControllerConstants {
	private ApplicationDocumentAdapter adapter;
	private Vector documents = new Vector();
	private long startTime;
	private RetryBackoff metrics = new RetryBackoff();
	  
	public ProcessingSession() {}
	
	
	public long getStartTime()
	{
		return this.startTime;
	}
	
	/**
	 * Records the start time on the first call.
	 */
	public void start()
	{
		// Zero means not started, so only the first call records the time and later calls keep the
		// original start.
		if (startTime == 0)
		{
			startTime = System.currentTimeMillis();
		}
	}
	
	public RetryBackoff getMetrics()
	{
		return metrics;
	}
	
	public void setAdapter(ApplicationDocumentAdapter x)
	{
		this.adapter = x;
	}

	public ApplicationDocumentAdapter getAdapter()
	{
		return this.adapter;
	}
	
	public void addDocument(DefaultDocument doc)
	{
		// Appends to whichever vector is current, including one supplied through setDocuments;
		// after setDocuments(null) this call throws.
		getDocuments().addElement(doc);
	}
	
	public void setDocuments(Vector docs)
	{
		this.documents = docs;
	}
	
	public Vector getDocuments()
	{
		return documents;
	}
	
	public void release()
	{
	}
	
}
