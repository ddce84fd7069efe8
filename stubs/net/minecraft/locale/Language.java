// Stand-in for the game's language table (Minecraft is not served here): the game's own few texts that the
// mod uses, plus every assets/<namespace>/lang/en_us.json found in a class-path folder.
package net.minecraft.locale;

import java.io.IOException;
import java.io.Reader;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public final class Language {
    private static Language instance;
    private final Map<String, String> texts = new HashMap<>(Map.of("gui.done", "Done", "options.on", "ON", "options.off", "OFF"));

    private Language() {
    }

    public static Language getInstance() {
        if (instance == null) {
            instance = new Language();
            instance.load();
        }
        return instance;
    }

    public String getOrDefault(String key) {
        return texts.getOrDefault(key, key);
    }

    private void load() {
        try {
            for (URL assets : Collections.list(Language.class.getClassLoader().getResources("assets"))) {
                // Asset folders inside a jar are skipped, so only language files on disk load,
                // unlike the game, which reads them from every resource pack.
                if (!"file".equals(assets.getProtocol())) {
                    continue;
                }
                try (DirectoryStream<Path> namespaces = Files.newDirectoryStream(Path.of(assets.toURI()))) {
                    for (Path namespace : namespaces) {
                        Path file = namespace.resolve("lang").resolve("en_us.json");
                        if (Files.isRegularFile(file)) {
                            read(file);
                        }
                    }
                }
            }
        } catch (IOException | URISyntaxException exception) {
            throw new IllegalStateException("Cannot read the language files", exception);
        }
    }

    private void read(Path file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            for (Map.Entry<String, JsonElement> entry : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                texts.put(entry.getKey(), entry.getValue().getAsString());
            }
        }
    }
}
