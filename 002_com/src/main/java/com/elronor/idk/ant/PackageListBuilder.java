/*
 * Ant task that turns the relative paths of files matched by nested filesets into dotted package
 * names. Ant calls addFileset once per nested element, and execute then resolves each set against
 * the project. The names accumulate in a HashSet, so duplicates collapse and their order is
 * unspecified. toString gives the space-separated result and is empty until execute has run.
 */
package com.elronor.idk.ant;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.FileSet;

public class PackageListBuilder extends Task {

    private LinkedList filesets = new LinkedList();    
    private Set packages = new HashSet();

    public void execute() throws BuildException {
        // Resolve all filesets and build up a set of packages.
        for (int i = 0; i < filesets.size(); i++) {
            FileSet set = (FileSet)filesets.get(i);
            DirectoryScanner ds = set.getDirectoryScanner(project);
            String[] files = ds.getIncludedFiles();
            if (files != null) {
                for (int j = 0; j < files.length; j++) {
                    File file = new File(files[j]);
                    // The parent of a relative path gives the package, e.g.
                    // "com/elronor/idk/Foo.java" becomes "com.elronor.idk"; files at the fileset
                    // root have a null parent and are skipped.
                    String path = file.getParent();
                    if (path != null && path.length() > 0) {
                        path = path.replace('/', '.');
                        path = path.replace('\\', '.');
                        packages.add(path);
                    }
                }
            }
        }
    }

    public String toString() {
        String str = "";
        Iterator i = packages.iterator();
        while (i.hasNext()) {
            String s = (String)i.next();
            // Every name is followed by a space, so a non-empty result ends with a trailing space.
            str = str + s + " ";
        }
        return str;
    }

    public void addFileset(FileSet fileset) {
        filesets.add(fileset);
    }

}
