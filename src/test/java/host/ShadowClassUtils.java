/*
 * Replaces ARouter's ClassUtils.getFileNameByPackageName under Robolectric; the context argument
 * is ignored. It asks the class loader for every class-path location of the package directory and
 * collects the classes directly inside it, whether that location is a jar or a plain folder.
 * Subpackages are left out, and a class name found in several locations appears once in the set.
 */
package host;

import android.content.Context;

import com.alibaba.android.arouter.utils.ClassUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;

/**
 * The host's part of ARouter's start: on a device ARouter lists its route classes by reading the
 * app's dex files, which Robolectric has none of; this lists the package's classes on the class path.
 */
@Implements(ClassUtils.class)
public class ShadowClassUtils {

    @Implementation
    public static Set<String> getFileNameByPackageName(Context context, String packageName) throws IOException {
        Set<String> classNames = new HashSet<>();
        // Resource paths use slashes, so com.a.b becomes com/a/b.
        String path = packageName.replace('.', '/');
        // One URL is returned per class-path root holding the package, so classes split over
        // several jars or output folders are all found.
        Enumeration<URL> urls = ShadowClassUtils.class.getClassLoader().getResources(path);
        while (urls.hasMoreElements()) {
            URL url = urls.nextElement();
            if ("jar".equals(url.getProtocol())) {
                Enumeration<JarEntry> entries = ((JarURLConnection) url.openConnection()).getJarFile().entries();
                while (entries.hasMoreElements()) {
                    String name = entries.nextElement().getName();
                    // Keeps only entries directly under the package: with path com/a,
                    // com/a/X.class has no slash from index 4 on and passes, while
                    // com/a/sub/Y.class has one at 9 and is dropped.
                    if (name.startsWith(path + "/") && name.endsWith(".class") && name.indexOf('/', path.length() + 1) < 0) {
                        // Removes the six-character .class suffix and turns the slashes back into
                        // dots.
                        classNames.add(name.substring(0, name.length() - 6).replace('/', '.'));
                    }
                }
            } else {
                try {
                    // list gives only direct children, so classes in subfolders are not reached.
                    for (String name : new File(url.toURI()).list()) {
                        if (name.endsWith(".class")) {
                            classNames.add(packageName + "." + name.substring(0, name.length() - 6));
                        }
                    }
                } catch (URISyntaxException e) {
                    // Wrapped as IOException to fit the declared signature.
                    throw new IOException(e);
                }
            }
        }
        return classNames;
    }
}
