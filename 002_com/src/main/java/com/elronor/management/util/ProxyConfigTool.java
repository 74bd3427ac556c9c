/*
 * Command-line tool that rewrites commandserver.properties, found through the system class path,
 * to route the command server through a proxy or to drop the proxy. Both commands set
 * callBackAddress to the given host and port. add also sets commandProxyURL to the proxy's
 * rpcrouter servlet, and remove deletes it.
 */
package com.elronor.management.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Properties;

public class ProxyConfigTool {
    private static File configFile;
    
    public static void main(String[] args) throws Exception {
        if (args.length != 2 || 
            (!args[0].equals("add") && !args[0].equals("remove"))) {
            System.out.println("usage: add/remove hostname-and-port (eg 127.1.1.0:8080)");
            System.out.println("if a proxy is to be added, the hostname-and-port is for the proxy");
            System.out.println("if the proxy is to be removed, the hostname-and-port is for the command server ");
            System.exit(1);
        }
        String cmd = args[0];
        String hd = args[1];
        // The address is trimmed, so surrounding spaces do not end up in the stored values.
        if (cmd.equals("add")) 
            addProxy(hd.trim());
        else
            removeProxy(hd.trim());
    }
    
    private static void addProxy(String hostAndPort) throws Exception{
        Properties props = loadProperties();
        props.setProperty("callBackAddress", hostAndPort);
        String proxyUrl = "http://" + hostAndPort + "/idk/servlet/rpcrouter";
        props.setProperty("commandProxyURL", proxyUrl);
        saveProperties(props);
    }

    private static void removeProxy(String hostAndPort) throws Exception{
        Properties props = loadProperties();
        props.setProperty("callBackAddress", hostAndPort);
        props.remove("commandProxyURL");
        saveProperties(props);
    }

    private static Properties loadProperties() throws Exception {
        String resName = "commandserver.properties";
        URL url = ClassLoader.getSystemResource(resName);
        // Sets the file that saveProperties writes, so loading must come first; the resource has
        // to be a plain file, not an entry inside an archive, for toURI to map to a File.
        configFile = new File(url.toURI());

        Properties toRet = new Properties();
        toRet.load(new FileInputStream(configFile));
        return toRet;
    }
    
    private static void saveProperties(Properties props) throws Exception {
        // Properties.store rewrites the whole file, so comments and key order in the existing file
        // are not kept.
        props.store(new FileOutputStream(configFile), 
                    "Cyclone Command Console Commander Configuration");        
    }
}
