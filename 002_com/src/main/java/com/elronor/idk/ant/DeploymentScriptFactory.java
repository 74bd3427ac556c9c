/*
 * An Ant task that writes a Windows batch or Unix shell script which, when run, deploys each file
 * found in a descriptor directory through the Apache SOAP ServiceManagerClient against a host
 * passed as the script's first argument. Ant calls the setters with build-file attributes before
 * calling execute, which picks the DOS or Unix writer from the type attribute. Both writers check
 * the same attributes, create the output directory if needed, and write one deploy line per
 * descriptor. Contract failures and I/O errors are all rethrown as BuildException.
 */
package com.elronor.idk.ant;

import com.elronor.contract.AssertionViolation;
import com.elronor.contract.Assertions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class DeploymentScriptFactory extends Task {

    /**
     * Build-time directory that is scanned; only the names of its entries reach the script.
     */
    private String ddDir = null;
    private String outDir = null;
    private String classpath = null;
    /**
     * Defaults to DOS, so a build file that omits the type attribute gets a batch script.
     */
    private String type = "DOS";
    /**
     * Base path written into each deploy line; it is only checked for null, so unlike the other
     * attributes an empty value passes.
     */
    private String installTimeDeploymentDescriptorPath = null;
    private String filename = null;

    public void execute() throws BuildException {
        // Null is reachable only through an explicit setType(null), since the field starts as
        // "DOS".
        if (type == null) {
            throw new BuildException("Script type is null.");
        } else if (type.toLowerCase().equals("dos")) {
            createDOSScript();
        } else if (type.toLowerCase().equals("unix")) {
            createUnixScript();
        } else {
            throw new BuildException("Script type " + type + " not yet supported.");
        }
    }

    /**
     * Ant binds build-file attributes to setters by name, so this one receives the descriptorsdir
     * attribute.
     */
    public void setDescriptorsdir(String ddDir) {
        this.ddDir = ddDir;
    }

    public void setOutputdir(String outDir) {
        this.outDir = outDir;
    }

    public void setFile(String filename) {
        this.filename = filename;
    }

    public void setClasspath(String classpath) {
        this.classpath = classpath;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setInstalleddescriptorsdir(String installTimeDeploymentDescriptorPath) {
        this.installTimeDeploymentDescriptorPath = installTimeDeploymentDescriptorPath;
    }

    private void createDOSScript() throws BuildException {
        try {
            // All attribute checks run before any filesystem work, so a missing attribute fails
            // the build without creating directories.
            Assertions.check(outDir != null && outDir.length() > 0, "Attribute outdir was not set.");
            Assertions.check(filename != null && filename.length() > 0, "Attribute file was not set.");
            Assertions.check(ddDir != null && ddDir.length() > 0, "Attribute descriptorsdir was not set.");
            Assertions.check(classpath != null && classpath.length() > 0, "Attribute classpath was not set.");

            Assertions.check(installTimeDeploymentDescriptorPath != null, "Attribute installeddescriptorsdir was not set.");

            File out = new File(outDir);
            File dd = new File(ddDir);
            if (!out.exists()) out.mkdirs();
            // The result of mkdirs is ignored; this check catches both a failed creation and an
            // outdir that names an existing plain file.
            Assertions.check(out.isDirectory(), "Attribute outdir is not a directory.");
            Assertions.check(dd.exists() && dd.isDirectory(), "Attribute descriptorsdir is not an existing directory.");
            File[] files = dd.listFiles();
            // listFiles returns null on an I/O error; subdirectories are listed too and each gets
            // a deploy line.
            Assertions.check(files != null && files.length > 0, "No deployment descriptor files found.");

            File outfile = new File(out, filename);
            if (!outfile.exists()) outfile.createNewFile();

            // FileOutputStream truncates an existing file, so every run rewrites the script from
            // scratch.
            PrintWriter pw = new PrintWriter(new FileOutputStream(outfile));
            // The classpath is stored once in a batch variable; %cp% and the host argument %1
            // expand only when the script runs.
            pw.println("set cp=" + classpath);

            File installTime = new File(installTimeDeploymentDescriptorPath); 
            for (int i = 0; i < files.length; i++) {
                // Only the scanned file's name is kept and joined to the install-time path, e.g.
                // "C:\dd" and "a.xml" give "C:\dd\a.xml" on Windows.
                File f = new File(installTime, files[i].getName());
                pw.println("java -classpath %cp% org.apache.soap.server.ServiceManagerClient http://%1/idk/servlet/rpcrouter deploy " + f.getPath());
            }
            pw.flush();
            pw.close();
        } catch (AssertionViolation aFailure) {
            throw new BuildException(aFailure.getMessage());
        } catch (Exception e) {
            throw new BuildException(e.getMessage(), e);
        }
    }    

    private void createUnixScript() throws BuildException {
        try {
            Assertions.check(outDir != null && outDir.length() > 0, "Attribute outdir was not set.");
            Assertions.check(filename != null && filename.length() > 0, "Attribute file was not set.");
            Assertions.check(ddDir != null && ddDir.length() > 0, "Attribute descriptorsdir was not set.");
            Assertions.check(classpath != null && classpath.length() > 0, "Attribute classpath was not set.");

            Assertions.check(installTimeDeploymentDescriptorPath != null, "Attribute installeddescriptorsdir was not set.");

            File out = new File(outDir);
            File dd = new File(ddDir);
            if (!out.exists()) out.mkdirs();
            Assertions.check(out.isDirectory(), "Attribute outdir is not a directory.");
            Assertions.check(dd.exists() && dd.isDirectory(), "Attribute descriptorsdir is not an existing directory.");
            File[] files = dd.listFiles();
            Assertions.check(files != null && files.length > 0, "No deployment descriptor files found.");

            File outfile = new File(out, filename);
            if (!outfile.exists()) outfile.createNewFile();

            PrintWriter pw = new PrintWriter(new FileOutputStream(outfile));
            // Each line ends with an explicit '\n' instead of println, so the script gets LF
            // endings even when built on Windows.
            pw.print("#!/bin/sh"); pw.write('\n');
            pw.print("# Try to figure out where tomcat lives"); pw.write('\n');
            // The generated header resolves TOMCAT_HOME: if unset, it follows $0 through symlinks
            // and accepts the parent directory when it has a conf subdirectory.
            pw.print("if [ \"$TOMCAT_HOME\" = \"\" ] ; then"); pw.write('\n');
            pw.print("  ## resolve links - $0 may be a link to  home"); pw.write('\n');
            pw.print("  PRG=$0"); pw.write('\n');
            pw.print("  progname=`basename $0`"); pw.write('\n');
            pw.print("while [ -h \"$PRG\" ] ; do"); pw.write('\n');
            pw.print("    ls=`ls -ld \"$PRG\"`"); pw.write('\n');
            // Pulls the link target from the text after "-> " in the ls -ld output.
            pw.print("    link=`expr \"$ls\" : '.*-> \\(.*\\)$'`"); pw.write('\n');
            pw.print("    if expr \"$link\" : '.*/.*' > /dev/null; then"); pw.write('\n');
            pw.print("        PRG=\"$link\""); pw.write('\n');
            pw.print("    else"); pw.write('\n');
            pw.print("        PRG=\"`dirname $PRG`/$link\""); pw.write('\n');
            pw.print("    fi"); pw.write('\n');
            pw.print("  done"); pw.write('\n');
            pw.print("TOMCAT_HOME_1=`dirname \"$PRG\"`/.."); pw.write('\n');
            pw.print("  echo \"Guessing TOMCAT_HOME from tomcat.sh to ${TOMCAT_HOME_1}\""); pw.write('\n');
            pw.print("    if [ -d ${TOMCAT_HOME_1}/conf ] ; then"); pw.write('\n');
            pw.print("        TOMCAT_HOME=${TOMCAT_HOME_1}"); pw.write('\n');
            pw.print("        echo \"Setting TOMCAT_HOME to $TOMCAT_HOME\""); pw.write('\n');
            pw.print("    fi"); pw.write('\n');
            pw.print("fi"); pw.write('\n');
            pw.print("if [ \"$TOMCAT_HOME\" = \"\" ] ; then"); pw.write('\n');
            pw.print("  # try to find tomcat"); pw.write('\n');
            pw.print("  if [ -d ${HOME}/opt/tomcat/conf ] ; then"); pw.write('\n');
            pw.print("    TOMCAT_HOME=${HOME}/opt/tomcat"); pw.write('\n');
            pw.print("    echo \"Defaulting TOMCAT_HOME to $TOMCAT_HOME\""); pw.write('\n');
            pw.print("  fi"); pw.write('\n');
            // Checked after the home-directory location, so /opt/tomcat wins when both exist.
            pw.print("if [ -d /opt/tomcat/conf ] ; then"); pw.write('\n');
            pw.print("    TOMCAT_HOME=/opt/tomcat"); pw.write('\n');
            pw.print("    echo \"Defaulting TOMCAT_HOME to $TOMCAT_HOME\""); pw.write('\n');
            pw.print("  fi"); pw.write('\n');
            pw.print("# Add other \"standard\" locations for tomcat"); pw.write('\n');
            pw.print("fi"); pw.write('\n');
            // The script stops with exit status 1 if no location was found.
            pw.print("if [ \"$TOMCAT_HOME\" = \"\" ] ; then"); pw.write('\n');
            pw.print("    echo TOMCAT_HOME not set, you need to set it or install in a standard location"); pw.write('\n');
            pw.print("    exit 1"); pw.write('\n');
            pw.print("fi"); pw.write('\n');

            // Converts a Windows-style classpath, e.g. "lib\a.jar;lib\b.jar" becomes
            // "lib/a.jar:lib/b.jar".
            pw.print("cp=" + classpath.replace('\\', '/').replace(';', ':')); pw.write('\n');
            File installTime = new File(installTimeDeploymentDescriptorPath); 
            for (int i = 0; i < files.length; i++) {
                File f = new File(installTime, files[i].getName());
                // ${1} is the host given as the script's first argument; backslashes in the
                // descriptor path become forward slashes, matching the classpath conversion above.
                pw.print("java -classpath ${cp} org.apache.soap.server.ServiceManagerClient http://${1}/idk/servlet/rpcrouter deploy " + f.getPath().replace('\\','/'));
                pw.write('\n');
            }
            pw.flush();
            pw.close();
        } catch (AssertionViolation aFailure) {
            throw new BuildException(aFailure.getMessage());
        } catch (Exception e) {
            throw new BuildException(e.getMessage(), e);
        }
    }
    
}
