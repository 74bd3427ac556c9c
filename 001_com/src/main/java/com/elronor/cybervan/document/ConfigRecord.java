package com.elronor.cybervan.document;

/**
 * An integration configuration record (FTP, MQSeries, JMS), named by its host.
 */
public interface ConfigRecord
{
    public String getHost();
}
