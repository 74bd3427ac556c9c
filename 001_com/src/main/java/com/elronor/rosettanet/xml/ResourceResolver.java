package com.elronor.rosettanet.xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.URIResolver;
import javax.xml.transform.stream.StreamSource;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * ResourceResolver resolves a <code>publicID</code> and resolves a <code>systemID</code>.
 * For each <code>systemID</code>, a resource stream is returned.
 *
 */

public class ResourceResolver implements EntityResolver, URIResolver {

  public String publicId = null;
  public String systemId = null;

  /**
   * resolves a system id into an InputSource that points to a file or resource
   */
  public InputSource resolveEntity(String pubid, String sysid) {
    InputSource src = null;
    publicId = pubid;
    systemId = sysid;

    try {
      if (sysid != null) {
        // first attempt the file system
        File f = null;
        try {
          URL u = new URL(sysid);
          f = new File(u.getFile());
        }
        catch (MalformedURLException mue) {
          f = new File(sysid);
        }
        if (f.exists()) {
          src = new InputSource(new FileInputStream(f));
        }
        else {
          // doesn't exist; attempt stream open
          InputStream in = openResourceStream(sysid);
          if (in != null) {
            src = new InputSource(in);
          }
        }
      }
    }
    catch (Exception e) {
    }
    // if everything failed, don't throw a fit...return a dummy input stream
    if (src == null) {
      StringReader sr = new StringReader("");
      src = new InputSource(sr);
    }
    src.setSystemId(sysid);
    src.setPublicId(pubid);
    return src;
  }

  // tries to get a file first, then tries to get a stream, then gets the suffix
  // (filename) of the resource and tries to get a stream from that
  /**
   * Resolves <code>href</code>, also relative to <code>base</code>, to a source object.
   */
  public Source resolve(String href, String base) throws TransformerException {
    Source src = null;
    File f = null;
    URL url = null;
    try {
      try {
        url = new URL(href);
        f = new File(url.getFile());
      }
      catch (MalformedURLException mue) {
        f = new File(href);
      }
      if (f.exists()) {
        src = new StreamSource(new FileInputStream(f));
      }
    }
    catch (Exception e) {
    } // swallow any errors
    if (src == null && base != null) {
      try {
        url = new URL(new URL(base), href);
        f = new File(url.getFile());
        if (f.exists()) {
          src = new StreamSource(new FileInputStream(f));
        }
      }
      catch (Exception e) {
      }
    }
    if (src == null) {
      File target = new File(href);
      if (target.exists()) {
        src = new StreamSource(target);
      }
    }
    if (src == null) {
      InputStream in = openResourceStream(href);
      if (in != null) {
        src = new StreamSource(in);
      }
    }
    return src;
  }

  private InputStream openResourceStream(String name) {
    ClassLoader cl = null;
    InputStream in = null;
    try {
      // first try the name itself, without a leading separator
      String resName = name;
      char c = resName.charAt(0);
      if ((c == '/') || (c == '\\')) {
        resName = resName.substring(1);
      }
      cl = getClassLoader();
      in = cl.getResourceAsStream(resName);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    // if in isn't opened, try again with the file part of the URL
    try {
      if (in == null) {
        String resName = new URL(name).getFile();
        char c = resName.charAt(0);
        if ((c == '/') || (c == '\\')) {
          resName = resName.substring(1);
        }
        cl = getClassLoader();
        in = cl.getResourceAsStream(resName);
        if (in == null) {
          in = cl.getResourceAsStream(new File(resName).getName());
        }
      }
    }
    catch (Exception e) {
    }
    return in;
  }

  private ClassLoader getClassLoader() {
    ClassLoader cl = null;
    cl = getClass().getClassLoader();
    return cl;
  }

}
