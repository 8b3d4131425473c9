// Stand-in for Fabric API's CoreShaderRegistrationCallback: mods register core shader programs when shaders load.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_293;
import net.minecraft.class_2960;
import net.minecraft.class_5944;

@FunctionalInterface
public interface CoreShaderRegistrationCallback {
    Event<CoreShaderRegistrationCallback> EVENT = EventFactory.createArrayBacked(CoreShaderRegistrationCallback.class,
            callbacks -> context -> {
                for (CoreShaderRegistrationCallback callback : callbacks) callback.registerShaders(context);
            });

    /** The context the host passes to EVENT: each program is read from the class path and handed to its callback. */
    RegistrationContext CLASS_PATH = (id, vertexFormat, loadCallback) -> loadCallback.accept(load(id));

    void registerShaders(RegistrationContext context) throws IOException;

    @FunctionalInterface
    interface RegistrationContext {
        void register(class_2960 id, class_293 vertexFormat, Consumer<class_5944> loadCallback) throws IOException;
    }

    /** Reads assets/<ns>/shaders/core/<path>.json; its vertex and fragment stages must sit beside it. */
    private static class_5944 load(class_2960 id) throws IOException {
        String text = id.toString();
        String dir = "assets/" + id.method_12836() + "/shaders/core/";
        try (Reader reader = new InputStreamReader(open(dir + text.substring(text.indexOf(':') + 1) + ".json"),
                StandardCharsets.UTF_8)) {
            JsonObject json = new JsonParser().parse(reader).getAsJsonObject();
            // Unlike the game, which compiles both stages, this stub only checks that each file
            // exists.
            open(dir + json.get("vertex").getAsString() + ".vsh").close();
            open(dir + json.get("fragment").getAsString() + ".fsh").close();
            Map<String, Float> uniforms = new LinkedHashMap<>();
            if (json.has("uniforms")) {
                for (JsonElement element : json.getAsJsonArray("uniforms")) {
                    JsonObject uniform = element.getAsJsonObject();
                    // Only the first of a uniform's values is kept and samplers are never read,
                    // whereas the game reads all values.
                    uniforms.put(uniform.get("name").getAsString(), uniform.getAsJsonArray("values").get(0).getAsFloat());
                }
            }
            return new class_5944(uniforms);
        } catch (RuntimeException e) {
            throw new IOException("Invalid shader program " + id, e);
        }
    }

    private static InputStream open(String path) throws IOException {
        InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(path);
        if (in == null) throw new FileNotFoundException(path);
        return in;
    }
}
