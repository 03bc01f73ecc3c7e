// Stand-in for Minecraft's ResourceManager: reads assets/ or data/ files from the class path.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;

public final class ResourceManager {
    public static final ResourceManager CLIENT_RESOURCES = new ResourceManager("assets");
    public static final ResourceManager SERVER_DATA = new ResourceManager("data");
    private final String root;

    private ResourceManager(String root) {
        this.root = root;
    }

    /** The file at {@code <root>/<namespace>/<path>}. */
    public Optional<Resource> getResource(Identifier id) {
        // Searches the whole class path, the first entry winning; Minecraft searches only loaded
        // packs, the top one winning.
        URL url = ClassLoader.getSystemClassLoader().getResource(root + "/" + id.getNamespace() + "/" + id.getPath());
        return Optional.ofNullable(url).map(Resource::new);
    }

    /** The file at {@code <root>/<namespace>/<path>} in every class path entry that has it, in class path order. */
    public List<Resource> getResourceStack(Identifier id) {
        try {
            return java.util.Collections.list(ClassLoader.getSystemClassLoader().getResources(root + "/" + id.getNamespace() + "/" + id.getPath()))
                    .stream().map(Resource::new).toList();
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + id, e);
        }
    }

    /** Every file under {@code <root>/<any namespace>/<directory>/}, keyed by namespace and path. */
    public Map<Identifier, Resource> listResources(String directory, Predicate<Identifier> filter) {
        Map<Identifier, Resource> found = new TreeMap<>();
        try {
            Enumeration<URL> roots = ClassLoader.getSystemClassLoader().getResources(root);
            while (roots.hasMoreElements()) {
                for (String relative : filesUnder(roots.nextElement())) {
                    int slash = relative.indexOf('/');
                    if (slash < 0 || !relative.startsWith(directory + "/", slash + 1)) {
                        continue;
                    }
                    Identifier id = Identifier.fromNamespaceAndPath(relative.substring(0, slash), relative.substring(slash + 1));
                    if (filter.test(id)) {
                        getResource(id).ifPresent(resource -> found.put(id, resource));
                    }
                }
            }
        } catch (IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException("Cannot list " + root + "/*/" + directory, e);
        }
        return found;
    }

    /** Paths below the root, relative to it, of one class path entry (a directory or a jar). */
    private List<String> filesUnder(URL rootUrl) throws IOException, java.net.URISyntaxException {
        List<String> files = new ArrayList<>();
        if (rootUrl.getProtocol().equals("jar")) {
            JarURLConnection connection = (JarURLConnection) rootUrl.openConnection();
            connection.setUseCaches(false);
            try (JarFile jar = connection.getJarFile()) {
                for (JarEntry entry : java.util.Collections.list(jar.entries())) {
                    if (!entry.isDirectory() && entry.getName().startsWith(root + "/")) {
                        files.add(entry.getName().substring(root.length() + 1));
                    }
                }
            }
        } else {
            Path base = Paths.get(rootUrl.toURI());
            try (Stream<Path> walk = Files.walk(base)) {
                walk.filter(Files::isRegularFile).forEach(p -> files.add(base.relativize(p).toString().replace('\\', '/')));
            }
        }
        return files;
    }
}
