// Stand-in for Minecraft's Language: the en_us translations of every assets/<ns>/lang on the class path.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public final class Language {
    private static Language instance;
    private final Map<String, String> translations = new HashMap<>();

    public static synchronized Language getInstance() {
        if (instance == null) {
            instance = new Language();
            // Reads en_us for every namespace and never another locale. Minecraft's default
            // Language reads only its own en_us file.
            for (Resource file : ResourceManager.CLIENT_RESOURCES.listResources("lang", id -> id.getPath().endsWith("/en_us.json")).values()) {
                try (Reader reader = new InputStreamReader(file.open(), StandardCharsets.UTF_8)) {
                    for (Map.Entry<String, JsonElement> e : new JsonParser().parse(reader).getAsJsonObject().entrySet()) {
                        instance.translations.put(e.getKey(), e.getValue().getAsString());
                    }
                } catch (IOException e) {
                    throw new IllegalStateException("Cannot read a language file", e);
                }
            }
        }
        return instance;
    }

    public String getOrDefault(String key) {
        return translations.getOrDefault(key, key);
    }
}
