package com.lo.lo.gui;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Whether the player has agreed to the AI terms, kept in config/lo-consent.json so that it holds across restarts.
 */
public class ConsentData {
    private static boolean agreed = false;

    private static Path getFile() {
        return FMLPaths.CONFIGDIR.get().resolve("lo-consent.json");
    }

    /**
     * No file, or one that cannot be read, means not agreed.
     */
    public static void load() {
        try {
            Path file = getFile();
            agreed = Files.exists(file) && JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8))
                    .getAsJsonObject().get("agreed").getAsBoolean();
        } catch (Exception e) {
            System.err.println("[Lo] 同意書讀取失敗: " + e.getMessage());
            agreed = false;
        }
    }

    public static boolean hasAgreed() {
        return agreed;
    }

    /**
     * Only the consent screen's "Agree and start" calls this.
     */
    public static void setAgreed() {
        agreed = true;
        JsonObject json = new JsonObject();
        json.addProperty("agreed", true);
        try {
            Files.createDirectories(getFile().getParent());
            Files.writeString(getFile(), json.toString(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            System.err.println("[Lo] 同意書儲存失敗: " + e.getMessage());
        }
    }
}
