// Stand-in for Minecraft's DynamicRegistryManager (registry/DynamicRegistryManager): the registries loaded with
// the server's data; here the damage_type registry: the vanilla types in use, then every
// data/<namespace>/damage_type/<name>.json found beside a fabric.mod.json on the class path.
package net.minecraft;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public class class_5455 {
    private static final Pattern DAMAGE_TYPE_FILE = Pattern.compile("data/([^/]+)/damage_type/(.+)\\.json");
    private final Map<class_5321<?>, class_2378<?>> registries = new HashMap<>();

    public class_5455() {
        class_2378.Simple<class_8110> damageTypes = new class_2378.Simple<>(class_7924.field_42534);
        // Only these six vanilla types come built in here; the game loads many more from its own
        // data.
        damageTypes.add(class_8111.GENERIC.method_29177(), new class_8110("generic", 0.0F));
        damageTypes.add(class_8111.field_42345.method_29177(), new class_8110("fall", 0.0F));
        damageTypes.add(class_8111.OUT_OF_WORLD.method_29177(), new class_8110("outOfWorld", 0.0F));
        damageTypes.add(class_8111.ON_FIRE.method_29177(), new class_8110("onFire", 0.0F));
        damageTypes.add(class_8111.PLAYER_ATTACK.method_29177(), new class_8110("player", 0.1F));
        damageTypes.add(class_8111.MOB_ATTACK.method_29177(), new class_8110("mob", 0.1F));
        try {
            Enumeration<URL> roots = ClassLoader.getSystemResources("fabric.mod.json");
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if (url.openConnection() instanceof JarURLConnection jar) {
                    try (JarFile file = new JarFile(Paths.get(jar.getJarFileURL().toURI()).toFile())) {
                        for (JarEntry e : Collections.list(file.entries())) {
                            if (!DAMAGE_TYPE_FILE.matcher(e.getName()).matches()) continue;
                            try (InputStream in = file.getInputStream(e)) { addDamageType(damageTypes, e.getName(), in); }
                        }
                    }
                } else {
                    Path root = Paths.get(url.toURI()).getParent();
                    if (!Files.isDirectory(root.resolve("data"))) continue;
                    try (Stream<Path> files = Files.walk(root.resolve("data"))) {
                        for (Path p : (Iterable<Path>) files::iterator) {
                            String name = root.relativize(p).toString().replace('\\', '/');
                            if (!DAMAGE_TYPE_FILE.matcher(name).matches()) continue;
                            try (InputStream in = Files.newInputStream(p)) { addDamageType(damageTypes, name, in); }
                        }
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Could not read the damage types", e);
        }
        registries.put(class_7924.field_42534, damageTypes);
    }

    private static void addDamageType(class_2378.Simple<class_8110> registry, String path, InputStream in) {
        Matcher m = DAMAGE_TYPE_FILE.matcher(path);
        m.matches();
        class_2960 id = new class_2960(m.group(1), m.group(2));
        // An id already present keeps its first entry, so a file cannot replace one of the six
        // above or an earlier file; in the game a later data pack overrides.
        if (registry.method_10223(id) != null) return;
        JsonObject json = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        // Only message_id and exhaustion are read here; the game's codec also requires scaling and
        // reads effects and a death message type.
        registry.add(id, new class_8110(json.get("message_id").getAsString(),
                json.has("exhaustion") ? json.get("exhaustion").getAsFloat() : 0.0F));
    }

    /** The registry under that key; a key with no registry fails, as in the game. */
    @SuppressWarnings("unchecked")
    public <E> class_2378<E> method_30530(class_5321<? extends class_2378<? extends E>> key) { // get
        class_2378<?> registry = registries.get(key);
        if (registry == null) throw new IllegalStateException("Missing registry: " + key);
        return (class_2378<E>) registry;
    }
}
