// Stand-in for Minecraft 1.21.1 (host stand-in, not the game): a text with a colour, formats and siblings.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class MutableComponent implements Component {
    final String text;
    final List<Component> siblings = new ArrayList<>();
    final EnumSet<ChatFormatting> formats = EnumSet.noneOf(ChatFormatting.class);
    ChatFormatting color;

    MutableComponent(String text) {
        this.text = text;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent withStyle(ChatFormatting formatting) {
        if (formatting == ChatFormatting.RESET) {
            color = null;
            formats.clear();
        } else if (formatting.isColor()) {
            color = formatting;
        } else {
            formats.add(formatting);
        }
        return this;
    }

    public MutableComponent withStyle(ChatFormatting... formattings) {
        for (ChatFormatting formatting : formattings) withStyle(formatting);
        return this;
    }

    @Override
    public String getString() {
        StringBuilder builder = new StringBuilder(text);
        siblings.forEach(sibling -> builder.append(sibling.getString()));
        return builder.toString();
    }
}
