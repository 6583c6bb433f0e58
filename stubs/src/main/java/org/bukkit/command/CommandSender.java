// Stand-in for the Paper server API.
package org.bukkit.command;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

public interface CommandSender {
    void sendMessage(String message);

    default void sendMessage(Component message) {
        // Flattens the component to §-coded text; Paper keeps the component.
        sendMessage(LegacyComponentSerializer.legacySection().serialize(message));
    }

    String getName();
}
