/*
 * Converts ampersand color codes to section-sign codes, then either sends a prefixed string to a
 * command sender or parses the text into an Adventure component with the legacy section
 * serializer.
 */
package de.jalratia.multipleLivesPlugin.utils;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.command.CommandSender;

public final class Msg {
    private Msg(){}

    private static final String PREFIX_RAW = "&f[&6&l\u029c\u1d07\u029f\u1d05\u1d07\u0274&f] ";

    /**
     * Null yields an empty string, and every '&' is replaced, including literal ones, so "&6Hi"
     * becomes "§6Hi".
     */
    public static String color(String s){ return s==null?"":s.replace('&','\u00A7'); }

    public static String withPrefix(String s){ return color(PREFIX_RAW + s); }

    public static void send(CommandSender to, String s){ to.sendMessage(withPrefix(s)); }
    /**
     * Colors first so the section serializer sees its own code character.
     */
    public static Component comp(String s){ return LEGACY.deserialize(color(s)); }

    private static final LegacyComponentSerializer LEGACY = LegacyComponentSerializer.legacySection();
}
