// Stand-in for Minecraft 1.21.1 (host stand-in, not the game).
package net.minecraft.network.codec;

import net.minecraft.network.FriendlyByteBuf;

public interface ByteBufCodecs {
    StreamCodec<FriendlyByteBuf, Integer> INT = StreamCodec.of(FriendlyByteBuf::writeInt, FriendlyByteBuf::readInt);
    StreamCodec<FriendlyByteBuf, String> STRING_UTF8 = stringUtf8(32767);

    static StreamCodec<FriendlyByteBuf, String> stringUtf8(int maxLength) {
        return StreamCodec.of((buffer, text) -> buffer.writeUtf(text, maxLength), buffer -> buffer.readUtf(maxLength));
    }
}
